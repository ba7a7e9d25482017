/*
 * Unary operator that returns the argument's inverse hyperbolic cosine, with priority 5.
 */
package me.dravino.expressionlib;

class Arccosh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arccosh();
	}

	@Override
	public int priority() {
		return 5;
	}
}
