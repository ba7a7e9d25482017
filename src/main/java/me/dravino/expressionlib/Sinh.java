/*
 * Prefix operator for sinh, returning the operand's sinh() at unary priority 5.
 */
package me.dravino.expressionlib;

class Sinh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.sinh();
    }

    @Override
    public int priority() {
        return 5;
    }
}
