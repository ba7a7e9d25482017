/*
 * Prefix operator for log, returning the operand's log() at unary priority 5.
 */
package me.dravino.expressionlib;

class Log<T extends RealOrComplex<T>> extends UnaryOperator<T> {
    @Override
    public T execute(T value) {
        return value.log();
    }

    @Override
    public int priority() {
        return 5;
    }
}
