/*
 * Binary operator for <, returning less() of the two operands at comparison priority 1.
 */
package me.dravino.expressionlib;

class Less<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) throws ExpressionExecutionException {
        return lhs.less(rhs);
    }

    @Override
    public int priority() {
        return 1;
    }
}
