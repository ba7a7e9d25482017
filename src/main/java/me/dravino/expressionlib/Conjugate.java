/*
 * Complex-only unary operator that returns the argument's conjugate, with priority 5.
 */
package me.dravino.expressionlib;

class Conjugate extends UnaryOperator<Complex> {
	@Override
	public Complex execute(Complex arg) {
		return arg.conjugate();
	}

	@Override
	public int priority() {
		return 5;
	}
}
