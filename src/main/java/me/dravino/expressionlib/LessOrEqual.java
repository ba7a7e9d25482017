/*
 * Binary operator for <=, returning lessOrEqual() of the two operands at comparison priority 1.
 */
package me.dravino.expressionlib;

class LessOrEqual<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) throws ExpressionExecutionException {
        return lhs.lessOrEqual(rhs);
    }

    @Override
    public int priority() {
        return 1;
    }
}
