/*
 * Binary operator for ^, at priority 4, so it runs before Multiply and the comparisons.
 */
package me.dravino.expressionlib;

class Pow<T extends RealOrComplex<T>> extends BinaryOperator<T> {
    @Override
    public T execute(T lhs, T rhs) throws ExpressionExecutionException {
        return lhs.pow(rhs);
    }

    @Override
    public int priority() {
        return 4;
    }
}
