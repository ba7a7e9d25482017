/*
 * Unary operator on Complex that builds a new Complex from the operand's re() and 0.
 */
package me.dravino.expressionlib;

class Re extends UnaryOperator<Complex> {
    @Override
    public Complex execute(Complex value) {
        return new Complex(value.re(), 0);
    }

    @Override
    public int priority() {
        return 5;
    }
}
