/*
 * Unary operator that returns the argument's cosine, with priority 5.
 */
package me.dravino.expressionlib;

class Cos<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.cos();
	}

	@Override
	public int priority() {
		return 5;
	}
}
