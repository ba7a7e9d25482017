/*
 * Value holding a fixed result; binary operators push their outputs back onto the stack wrapped in
 * this class.
 */
package me.dravino.expressionlib;

class Constant<T> implements Value<T> {
	private T value;

	public Constant(T value) {
		this.value = value;
	}
	
	@Override
	public T value() throws ExpressionExecutionException {
		return value;
	}
}
