/*
 * Unary operator on Complex that returns the operand's modSquared() at priority 5.
 */
package me.dravino.expressionlib;

class ModSquared extends UnaryOperator<Complex> {
    @Override
    public Complex execute(Complex value) {
        return value.modSquared();
    }

    @Override
    public int priority() {
        return 5;
    }
}
