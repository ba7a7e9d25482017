package me.dravino.expressionlib;

/**
 * Represents a variable whose value can be set to a constant or to an expression.
 */
public class Variable<T extends RealOrComplex<T>> implements Value<T> {
    private T value;
    private Expression<T> expr;
    /**
     * True only while the expression is evaluated; a read during that time is circular.
     */
    private boolean beingCalculated;

    /**
     * Sets the value of the variable.
     * The variable is cleared and any other value or expression previously set is discarded.
     */
    public void setValue(T value) {
        this.value = value;
        this.expr = null;
    }

	/**
     * Sets the expression for calculating value of the variable.
     * The variable is cleared and any value previously set is discarded.
     */
    public void setExpression(Expression<T> expr) {
        this.value = null;
        this.expr = expr;
    }

    /**
     * Return the value of the variable, or calculates and returns the value of
     * the set expression.
     * Recursive calculation of the expression attempting to access its variable
     * will cause an ExpressionExecutionException to be thrown.
     * Once an expression is calculated and its value is used during variable reference,
     * the expression is discarded and its value converted into a constant.
     */
    @Override
    public T value() throws ExpressionExecutionException {
        if (expr != null) {
            if (beingCalculated) {
				throw new ExpressionExecutionException("Variable circular reference");
            }
            beingCalculated = true;
            // The flag is cleared in finally so a failed evaluation does not leave later reads
            // reported as circular.
            try {
                value = expr.value();
                // The expression is dropped only on success; after a failure it is evaluated again
                // on the next read.
                expr = null;
            } finally {
                beingCalculated = false;
            }
        } else if (value == null) {
            throw new ExpressionExecutionException("Variable has no value");
        }
        return value;
    }
}
