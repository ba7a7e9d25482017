/*
 * Complex-number specialisation of Expression. It tells the shared parser which characters make up
 * numbers, turns numeric and named tokens into complex constants or complex-only operators, and
 * creates real constants and sub-expressions of its own type. parseToken returns true only when it
 * has appended an entry, so tokens it does not recognise are left unclaimed.
 */
package me.dravino.expressionlib;

import java.util.List;
import java.util.Map;

public class ComplexExpression extends Expression<Complex> {

	public ComplexExpression(String expression, Map<String, Variable<Complex>> variables) throws ExpressionParserException {
		super(expression, variables);
	}

	private ComplexExpression(List<Token> tokens, Map<String, Variable<Complex>> variables) throws ExpressionParserException {
		super(tokens, variables);
	}

	@Override
	protected boolean isNumericChar(char c) {
		// The letter i is accepted so that a trailing imaginary unit can be part of a number,
		// which parseToken expects.
		return "0123456789.i".indexOf(c) != -1;
	}

	@Override
	protected boolean parseToken(Token token, List<ValueOrOperator> kinds, List<Value<Complex>> values, List<Operator<Complex>> operators) throws ExpressionParserException {
		// Comparing this size with the size at the end tells the caller whether this token was
		// recognised.
		int s = kinds.size();

		switch (token.type) {
		case NUMERIC:
			double re;
			double im;
			int l = token.text.length();
			try {
				// A trailing i marks a pure imaginary literal: 3i becomes 0+3i, while 3 becomes
				// 3+0i.
				if (token.text.charAt(l - 1) != 'i') {
					re = Double.parseDouble(token.text);
					im = 0;
				} else {
					re = 0;
					im = Double.parseDouble(token.text.substring(0, l - 1));
				}
				
			} catch (NumberFormatException e) {
				throw new ExpressionParserException("Illegal number", token);
			}

			kinds.add(ValueOrOperator.VALUE);
			values.add(new Constant<Complex>(new Complex(re, im)));

			break;

		case ALPHANUMERIC:
			{
				// Names are matched case-insensitively, and an unknown name adds nothing, so the
				// method returns false for it.
				String t = token.text.toLowerCase();
				if (t.equals("i")) {
					kinds.add(ValueOrOperator.VALUE);
					values.add(new Constant<Complex>(Complex.I));

				} else if (t.equals("re")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new Re());

				} else if (t.equals("im")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new Im());

				} else if (t.equals("conj") || t.equals("conjugate")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new Conjugate());

				} else if (t.equals("modsquared")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new ModSquared());

				} else if (t.equals("arg")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new Arg());

				} else if (t.equals("euler")) {
					kinds.add(ValueOrOperator.OPERATOR);
					operators.add(new Euler());
				}
				break;
			}
		default:
			break;
		}

		return kinds.size() > s;
	}

	@Override
	protected Complex createT(double n) {
		return new Complex(n, 0);
	}

	@Override
	protected Expression createExpression(List<Token> tokens, Map<String, Variable<Complex>> variables) throws ExpressionParserException {
		return new ComplexExpression(tokens, variables);
	}

}
