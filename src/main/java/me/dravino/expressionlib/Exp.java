/*
 * Unary operator that returns e raised to the argument, with priority 5.
 */
package me.dravino.expressionlib;

class Exp<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.exp();
	}

	@Override
	public int priority() {
		return 5;
	}
}
