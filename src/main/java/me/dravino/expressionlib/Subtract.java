package me.dravino.expressionlib;

/**
 * Definition of the subtract operator (-) for numbers of type T.
 */
class Subtract<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T a, T b) {
        // Not commutative: swapping a and b changes the result.
        return a.subtract(b);
    }

    @Override
    public int priority() {
        return 2;
    }
}
