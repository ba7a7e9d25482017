/*
 * Unary operator that returns the argument's hyperbolic cosine, with priority 5.
 */
package me.dravino.expressionlib;

class Cosh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.cosh();
	}

	@Override
	public int priority() {
		return 5;
	}
}
