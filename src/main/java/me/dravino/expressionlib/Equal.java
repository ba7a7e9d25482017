/*
 * Binary operator that returns the type's 1-or-0 equality result, with priority 1, below Add's 2.
 */
package me.dravino.expressionlib;

class Equal<T extends RealOrComplex<T>> extends BinaryOperator<T> {
	@Override
	public T execute(T arg1, T arg2) {
		return arg1.equal(arg2);
	}

	@Override
	public int priority() {
		return 1;
	}
}
