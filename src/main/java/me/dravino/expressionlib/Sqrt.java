/*
 * Prefix operator for sqrt, returning the operand's sqrt() at unary priority 5.
 */
package me.dravino.expressionlib;

class Sqrt<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.sqrt();
    }

    @Override
    public int priority() {
        return 5;
    }
}
