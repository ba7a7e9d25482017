/*
 * Binary operator for * and ×, at priority 3: below Pow and above the comparisons.
 */
package me.dravino.expressionlib;

class Multiply<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) {
        return lhs.multiply(rhs);
    }

    @Override
    public int priority() {
        return 3;
    }
}
