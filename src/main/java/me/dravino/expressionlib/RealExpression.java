/*
 * Real-number version of Expression: it parses number literals into Real constants and builds Real
 * child expressions, while every other token goes through the shared parser.
 */
package me.dravino.expressionlib;

import java.util.List;
import java.util.Map;

public class RealExpression extends Expression<Real> {
    public RealExpression(String expression, Map<String, Variable<Real>> variables) throws ExpressionParserException {
        super(expression, variables);
    }

    /**
     * Reached only through createExpression, for the tokens inside parentheses.
     */
    private RealExpression(List<Token> tokens, Map<String, Variable<Real>> variables) throws ExpressionParserException {
        super(tokens, variables);
    }

    @Override
    protected boolean isNumericChar(char c) {
        // A dot is accepted anywhere after the first digit, so "1.2.3" forms one token that
        // parseDouble rejects, which is reported as Illegal number.
        return "0123456789.".indexOf(c) != -1;
    }

    @Override
    protected boolean parseToken(Token token, List<Expression.ValueOrOperator> valueOrOperators, List<Value<Real>> values, List<Operator<Real>> operators) throws ExpressionParserException {
        int size = valueOrOperators.size();

        switch (token.type) {
            case NUMERIC:
                double value;
                try {
                    value = Double.parseDouble(token.text);
                } catch (NumberFormatException e) {
                    throw new ExpressionParserException("Illegal number", token);
                }
                valueOrOperators.add(ValueOrOperator.VALUE);
                values.add(new Constant<>(new Real(value)));
                break;
        }

        // Reports the token as handled only if an entry was appended, which here happens only for
        // NUMERIC tokens; all others fall through to the base parser.
        return valueOrOperators.size() > size;
    }

    @Override
    protected Real createT(double value) {
        return new Real(value);
    }

    @Override
    protected Expression createExpression(List<Token> tokens, Map<String, Variable<Real>> variables) throws ExpressionParserException {
        return new RealExpression(tokens, variables);
    }
}
