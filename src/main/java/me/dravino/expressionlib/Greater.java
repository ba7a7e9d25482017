/*
 * Binary operator for >, delegating to greater() at priority 1, so Multiply and Pow bind tighter.
 */
package me.dravino.expressionlib;

class Greater<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) throws ExpressionExecutionException {
        return lhs.greater(rhs);
    }

    @Override
    public int priority() {
        return 1;
    }
}
