package me.dravino.expressionlib;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Implementation of Operator for unary operators.
 * This class implements the Operator.execute method so that it pops one operand from the stack
 * and pushes one value onto it.
 * Subclasses must implement execute(operand) to perform the actual operator.
 */
abstract class UnaryOperator<T> implements Operator<T> {
    @Override
    @SuppressWarnings("unchecked")
    public void execute(Stack<Value<T>> stack) throws ExpressionExecutionException {
        T a;
        try {
            // An empty stack is reported as ExpressionExecutionException, so callers handle one
            // error type.
            a = stack.pop().value();
        } catch (EmptyStackException e) {
            throw new ExpressionExecutionException("Unary operator requires 1 value on stack");
        }
        // One value popped and one pushed, so stack depth stays unchanged.
        stack.push(new Constant<T>(execute(a)));
    }

    /**
     * Performs the operator on operand a and returns the result.
     */
    public abstract T execute(T a)
        throws ExpressionExecutionException;
}
