/*
 * Binary operator for >=, delegating to greaterOrEqual() at comparison priority 1, the lowest
 * priority used.
 */
package me.dravino.expressionlib;

class GreaterOrEqual<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) throws ExpressionExecutionException {
        return lhs.greaterOrEqual(rhs);
    }

    @Override
    public int priority() {
        return 1;
    }
}
