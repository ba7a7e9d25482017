/*
 * Complex-only unary operator that returns the argument's angle from Complex.arg as a real
 * Complex, with priority 5.
 */
package me.dravino.expressionlib;

class Arg extends UnaryOperator<Complex> {
	@Override
	public Complex execute(Complex arg) throws ExpressionExecutionException {
		return arg.arg();
	}

	@Override
	public int priority() {
		return 5;
	}
}
