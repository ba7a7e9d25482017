/*
 * Complex-only unary operator that maps a real angle t to cos t + i sin t, with priority 5.
 */
package me.dravino.expressionlib;

class Euler extends UnaryOperator<Complex> {
	@Override
	public Complex execute(Complex arg) throws ExpressionExecutionException {
		return Complex.euler(arg);
	}

	@Override
	public int priority() {
		return 5;
	}
}
