/*
 * Contract every operator meets: a priority for ordering and an execute that acts on the value
 * stack.
 */
package me.dravino.expressionlib;

import java.util.Stack;

interface Operator<T> {
    int priority();
    void execute(Stack<Value<T>> values) throws ExpressionExecutionException;
}
