package me.dravino.expressionlib;

/**
 * Definition of the tanh function for number of type T.
 */
class Tanh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T a) {
        return a.tanh();
    }

    @Override
    public int priority() {
        // Shares priority 5 with Tan; subtract uses 2.
        return 5;
    }
}
