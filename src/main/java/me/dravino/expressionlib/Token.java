package me.dravino.expressionlib;

/**
 * A piece of the input as split by Expression.tokenize. index is the position of its first
 * character in the input, kept so that a parse error can point at it.
 */
public class Token {
    public enum Type {
        UNDEFINED,
        NUMERIC,
        ALPHANUMERIC,
        SYMBOLIC
    }

    public final Type type;
    public final int index;
    public final String text;

    public Token(Type type, int index, String text) {
        this.type = type;
        this.index = index;
        this.text = text;
    }
}
