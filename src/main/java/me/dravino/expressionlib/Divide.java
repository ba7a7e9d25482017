/*
 * Binary operator that divides the first operand by the second, with priority 3, above Add's 2.
 */
package me.dravino.expressionlib;

class Divide<T extends RealOrComplex<T>> extends BinaryOperator<T> {
	@Override
	public T execute(T arg1, T arg2) throws ExpressionExecutionException {
		return arg1.divide(arg2);
	}

	@Override
	public int priority() {
		return 3;
	}
}
