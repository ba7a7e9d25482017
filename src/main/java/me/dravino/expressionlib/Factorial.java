/*
 * Prefix operator, written fact or factorial, that applies the operand's factorial() at top
 * priority 5.
 */
package me.dravino.expressionlib;

class Factorial<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.factorial();
    }

    @Override
    public int priority() {
        return 5;
    }
}
