/*
 * Binary operator that adds its two operands using the type's own add, with priority 2.
 */
package me.dravino.expressionlib;

class Add<T extends RealOrComplex<T>> extends BinaryOperator<T> {
	@Override
	public T execute(T arg1, T arg2) {
		return arg1.add(arg2);
	}

	@Override
	public int priority() {
		return 2;
	}
}
