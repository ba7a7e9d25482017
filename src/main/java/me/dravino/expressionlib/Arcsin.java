/*
 * Unary operator that returns the argument's arcsin, with priority 5.
 */
package me.dravino.expressionlib;

class Arcsin<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arcsin();
	}

	@Override
	public int priority() {
		return 5;
	}
}
