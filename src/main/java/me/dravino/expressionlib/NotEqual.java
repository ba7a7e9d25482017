/*
 * Binary operator for <>, returning notEqual() of both operands at comparison priority 1.
 */
package me.dravino.expressionlib;

class NotEqual<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) {
        return lhs.notEqual(rhs);
    }

    @Override
    public int priority() {
        return 1;
    }
}
