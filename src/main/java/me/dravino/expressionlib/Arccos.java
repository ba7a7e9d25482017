/*
 * Unary operator that returns the argument's arccos, with priority 5.
 */
package me.dravino.expressionlib;

class Arccos<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arccos();
	}

	@Override
	public int priority() {
		return 5;
	}
}
