/*
 * Prefix operator for mod, taking the operand's mod(), which for Real is the absolute value.
 */
package me.dravino.expressionlib;

class Mod<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.mod();
    }

    @Override
    public int priority() {
        return 5;
    }
}
