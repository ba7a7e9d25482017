/*
 * Signals parse failures and carries the Token where parsing stopped, whose start index locates
 * the error.
 */
package me.dravino.expressionlib;

public class ExpressionParserException extends Exception {
    public final Token token;
    
    public ExpressionParserException(String message, Token token) {
        super(message);
        this.token = token;
    }
}
