/*
 * Unary operator that returns the argument's inverse hyperbolic tangent, with priority 5.
 */
package me.dravino.expressionlib;

class Arctanh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arctanh();
	}

	@Override
	public int priority() {
		return 5;
	}
}
