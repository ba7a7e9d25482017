/*
 * Unary operator that returns the argument's arctan, with priority 5.
 */
package me.dravino.expressionlib;

class Arctan<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arctan();
	}

	@Override
	public int priority() {
		return 5;
	}
}
