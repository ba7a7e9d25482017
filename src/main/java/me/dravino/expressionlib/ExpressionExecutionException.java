/*
 * Signals evaluation failures, such as a value stack left empty or holding several values.
 */
package me.dravino.expressionlib;

public class ExpressionExecutionException extends Exception {
    public ExpressionExecutionException(String message) {
        super(message);
    }
}
