/*
 * Unary operator that returns the argument's inverse hyperbolic sine, with priority 5.
 */
package me.dravino.expressionlib;

class Arcsinh<T extends RealOrComplex<T>> extends UnaryOperator<T> {
	@Override
	public T execute(T arg) {
		return arg.arcsinh();
	}

	@Override
	public int priority() {
		return 5;
	}
}
