/*
 * Unary operator on Complex that builds a new Complex from the operand's im() and 0.
 */
package me.dravino.expressionlib;

class Im extends UnaryOperator<Complex> {
    @Override
    public Complex execute(Complex value) {
        return new Complex(value.im(), 0);
    }

    @Override
    public int priority() {
        return 5;
    }
}
