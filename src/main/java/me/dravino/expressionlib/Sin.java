/*
 * Prefix operator for sin, returning the operand's sin() at unary priority 5.
 */
package me.dravino.expressionlib;

class Sin<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.sin();
    }

    @Override
    public int priority() {
        return 5;
    }
}
