package me.dravino.expressionlib;

/**
 * Definition of the tan function for number of type T.
 */
class Tan<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T a) {
        return a.tan();
    }

    @Override
    public int priority() {
        // Shares priority 5 with Tanh; subtract uses 2.
        return 5;
    }
}
