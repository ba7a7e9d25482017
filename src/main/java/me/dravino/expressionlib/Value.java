package me.dravino.expressionlib;

/**
 * Represents a value that can be calculated.
 */
interface Value<T> {
    /**
     * Returns the value.
     */
    T value() throws ExpressionExecutionException;
}
