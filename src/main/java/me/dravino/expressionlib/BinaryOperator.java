/*
 * Base for two-operand operators: it takes both operands from the value stack, applies the
 * subclass's execute, and pushes the result back as a Constant.
 */
package me.dravino.expressionlib;

import java.util.EmptyStackException;
import java.util.Stack;

abstract class BinaryOperator<T> implements Operator<T> {
	public abstract T execute(T arg1, T arg2) throws ExpressionExecutionException;
	
	@Override
	public void execute(Stack<Value<T>> values) throws ExpressionExecutionException {
		T arg2;
		T arg1;

		try {
			// The right operand is on top, so it is popped first; swapping these pops would
			// reverse non-commutative operators such as Divide.
			arg2 = values.pop().value();
			arg1 = values.pop().value();
		} catch (EmptyStackException e) {
			throw new ExpressionExecutionException("Binary operator requires 2 values on stack");
		}

		values.push(new Constant<T>(execute(arg1, arg2)));
	}
}
