/*
 * Prefix minus, used when - appears in unary position, at priority 5 so it runs before following
 * binary operators.
 */
package me.dravino.expressionlib;

class Negate<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.negate();
    }

    @Override
    public int priority() {
        return 5;
    }
}
