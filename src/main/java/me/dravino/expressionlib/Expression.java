/*
 * Turns a text expression into a flat, ordered list of values and operators, then evaluates that
 * list with a stack that runs operators by priority. The public constructor tokenizes the string
 * first, while the protected one takes tokens directly and serves parenthesized groups. parse maps
 * each token to a Constant, Variable, nested Expression or Operator. It gives subclasses first
 * pick through parseToken and uses createT to build the pi and e constants. value() replays the
 * recorded order, running operators by priority until one value remains. The three lists are
 * filled only during construction and are only read afterwards.
 */
package me.dravino.expressionlib;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

/**
 * Because it implements Value, an Expression can sit in another expression's values list, which is
 * how parenthesized groups nest.
 */
public abstract class Expression<T extends RealOrComplex<T>> implements Value<T> {
    /**
     * Tags each parsed item so value() knows whether to take the next entry from values or from
     * operators.
     */
    protected enum ValueOrOperator {
        VALUE,
        OPERATOR
    }

    /**
     * Order of the items as parsed. Its VALUE entries match values one to one, and its OPERATOR
     * entries match operators, in the same order, so every add here must be paired with an add to
     * the matching list.
     */
    private List<ValueOrOperator> valueOrOperators;
    private List<Value<T>> values;
    private List<Operator<T>> operators;

    /**
     * A null variables map is accepted; every name that is not built in then fails with Unknown
     * token.
     */
    public Expression(String expression, Map<String, Variable<T>> variables) throws ExpressionParserException {
        List<Token> tokens = tokenize(expression);
        parse(tokens, variables);
    }
    
    /**
     * Builds from tokens that were already split out, such as the contents of a parenthesis pair;
     * the variables map is passed down unchanged.
     */
    protected Expression(List<Token> tokens, Map<String, Variable<T>> variables) throws ExpressionParserException {
        parse(tokens, variables);
    }
    
    /**
     * Subclass hook run before the built-in handling of each token; it returns true when it
     * consumed the token. It must append to valueOrOperators together with values or operators so
     * the lists stay aligned. The base code does nothing with NUMERIC tokens, so number literals
     * exist only if this hook parses them.
     */
    protected abstract boolean parseToken(Token token, List<ValueOrOperator> valueOrOperators, List<Value<T>> values, List<Operator<T>> operators) throws ExpressionParserException;
    /**
     * Converts a double into the number type; used for the pi and e constants.
     */
    protected abstract T createT(double value);
    /**
     * Builds a child expression of the same kind from the tokens between a pair of parentheses.
     */
    protected abstract Expression createExpression(List<Token> tokens, Map<String, Variable<T>> variables) throws ExpressionParserException;
    /**
     * Decides which characters may continue a number that began with a digit; the first character
     * is always tested with Character.isDigit instead.
     */
    protected abstract boolean isNumericChar(char c);

    /**
     * Splits the input with a small state machine whose state is the type of the token being
     * built. A character that doesn't fit ends that token without being consumed, so it is read
     * again as the start of the next one. Example: "12+x" gives NUMERIC "12" at 0, SYMBOLIC "+" at
     * 2 and ALPHANUMERIC "x" at 3.
     */
    private List<Token> tokenize(String input) {
        List<Token> result = new ArrayList<>();
        Token.Type type = Token.Type.UNDEFINED;
        int len = input.length();
        int index = 0;
        String token = "";
        int startIndex = 0;

        while (index < len) {
            char c = input.charAt(index);

            // Whitespace is skipped between tokens; inside one, the cases below end the token at
            // it, so "fact 3" is two tokens.
            if (Character.isWhitespace(c) && type == Token.Type.UNDEFINED) {
                index++;
                continue;
            }

            switch (type) {
                // The first character picks the token type; anything that is neither a digit nor a
                // letter, including parentheses and operator signs, is symbolic.
                case UNDEFINED:
                    startIndex = index;
                    if (Character.isDigit(c)) {
                        type = Token.Type.NUMERIC;
                    } else if (Character.isAlphabetic(c)) {
                        type = Token.Type.ALPHANUMERIC;
                    } else {
                        type = Token.Type.SYMBOLIC;
                    }
                    token += c;
                    index++;
                    break;

                case NUMERIC:
                    // The index isn't advanced here, so the character that ended the number is
                    // examined again in the UNDEFINED state.
                    if (!isNumericChar(c)) {
                        result.add(new Token(type, startIndex, token));
                        type = Token.Type.UNDEFINED;
                        token = "";
                    } else {
                        token += c;
                        index++;
                    }
                    break;

                case ALPHANUMERIC:
                    if (!Character.isAlphabetic(c) && !Character.isDigit(c)) {
                        result.add(new Token(type, startIndex, token));
                        type = Token.Type.UNDEFINED;
                        token = "";
                    } else {
                        token += c;
                        index++;
                    }
                    break;

                case SYMBOLIC:
                    // Symbolic tokens are one character long except for the two-character forms
                    // <=, >= and <>. A second character is taken only when it completes one of
                    // these, so "<=" is one token while "=<" stays two.
                    if ((c == '=' && (token.equals("<") || token.equals(">"))) || (c == '>' && token.equals("<"))) {
                        token += c;
                        index++;
                    }
                    result.add(new Token(type, startIndex, token));
                    type = Token.Type.UNDEFINED;
                    token = "";
                    break;
            }
        }
        // Flushes a token that ran to the end of the input; without this, a trailing name or
        // number would be lost.
        if (type != Token.Type.UNDEFINED) {
            result.add(new Token(type, startIndex, token));
        }
        return result;
    }

    /**
     * Walks the tokens once and turns each into entries in the three lists. The iterator is shared
     * with the parenthesis scan below, which advances it past the whole group, so the outer loop
     * resumes after the matching close parenthesis.
     */
    private void parse(List<Token> tokens, Map<String, Variable<T>> variables) throws ExpressionParserException {
        valueOrOperators = new ArrayList<>();
        values = new ArrayList<>();
        operators = new ArrayList<>();
        ListIterator<Token> iterator = tokens.listIterator();
        while (iterator.hasNext()) {
            Token token = iterator.next();
            if(parseToken(token, valueOrOperators, values, operators)) {
                continue;
            }
            switch (token.type) {
                // Numbers are left to parseToken; a NUMERIC token that reaches this case adds no
                // entry.
                case NUMERIC:
                    break;

                case ALPHANUMERIC:
                    // Names are matched case-insensitively, so SIN and Pi work. Built-in names are
                    // tried first, so a variable called e or log is never reached.
                    String lower = token.text.toLowerCase();
                    if (lower.equals("pi") || lower.equals("π")) {
                        valueOrOperators.add(ValueOrOperator.VALUE);
                        values.add(new Constant<T>(this.createT(Math.PI)));
                    } else if (lower.equals("e")) {
                        valueOrOperators.add(ValueOrOperator.VALUE);
                        values.add(new Constant<T>(this.createT(Math.E)));
                    } else if (lower.equals("log")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Log());
                    } else if (lower.equals("exp")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Exp());
                    } else if (lower.equals("sqrt")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Sqrt());
                    } else if (lower.equals("mod")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Mod());
                    } else if (lower.equals("fact") || lower.equals("factorial")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Factorial());
                    } else if (lower.equals("sin")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Sin());
                    } else if (lower.equals("cos")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Cos());
                    } else if (lower.equals("tan")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Tan());
                    } else if (lower.equals("arcsin")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arcsin());
                    } else if (lower.equals("arccos")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arccos());
                    } else if (lower.equals("arctan")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arctan());
                    } else if (lower.equals("sinh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Sinh());
                    } else if (lower.equals("cosh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Cosh());
                    } else if (lower.equals("tanh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Tanh());
                    } else if (lower.equals("arcsinh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arcsinh());
                    } else if (lower.equals("arccosh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arccosh());
                    } else if (lower.equals("arctanh")) {
                        valueOrOperators.add(ValueOrOperator.OPERATOR);
                        operators.add(new Arctanh());
                    }
                    else if (variables != null && variables.get(lower) != null) {
                        Variable<T> variable = variables.get(lower);
                        valueOrOperators.add(ValueOrOperator.VALUE);
                        values.add(variable);
                    }
                    else {
                        throw new ExpressionParserException("Unknown token", token);
                    }
                    break;

                case SYMBOLIC:
                    // A symbol is in unary position at the start or right after an operator,
                    // including a function name such as sin. So in "sin(x)" the parenthesis opens
                    // a group, and in "2*-3" the minus negates.
                    boolean isUnary =
                            valueOrOperators.isEmpty() ||
                                    valueOrOperators.get(valueOrOperators.size() - 1) == ValueOrOperator.OPERATOR;
                    if (isUnary) {
                        if (token.text.equals("-")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Negate());
                        } else if (token.text.equals("+")) {
                            // Do nothing
                        } else if (token.text.equals("(")) {
                            // Collects the tokens up to the matching close parenthesis, counting
                            // nested pairs and leaving the closing one out. Example: "(1+(2))"
                            // yields 1 + ( 2 ), and the count goes 1, 2, 1, 0.
                            int parenCount = 1;
                            List<Token> localTokens = new ArrayList<>();
                            while (iterator.hasNext()) {
                                Token localToken = iterator.next();
                                if (localToken.type == Token.Type.SYMBOLIC) {
                                    if (localToken.text.equals("(")) {
                                        parenCount++;
                                    } else if (localToken.text.equals(")")) {
                                        parenCount--;
                                        if (parenCount == 0) {
                                            break;
                                        }
                                    }
                                }
                                localTokens.add(localToken);
                            }
                            // Running out of tokens with the count still above zero means the
                            // group never closed.
                            if (parenCount != 0) {
                                throw new ExpressionParserException("Missing closing parenthesis for token", token);
                            }
                            if (localTokens.size() > 0) {
                                // The group becomes a single child Expression stored as a value,
                                // so its contents evaluate before any operator outside it.
                                Expression expression = createExpression(localTokens, variables);
                                valueOrOperators.add(ValueOrOperator.VALUE);
                                values.add(expression);
                            } else {
                                throw new ExpressionParserException("Empty parentheses at token", token);
                            }
                        } else if (token.text.equals(")")) {
                            // Matched close parentheses are consumed by the scan above, so one
                            // reaching this branch has no open group. A close parenthesis after a
                            // value goes to the binary branch and fails there as Unknown binary
                            // operator.
                            throw new ExpressionParserException("Missing opening parenthesis for token", token);
                        } else {
                            throw new ExpressionParserException("Unknown unary operator", token);
                        }
                    } else {
                        // After a value, symbols are binary operators; an opening parenthesis
                        // here, as in "2(3)", is rejected as an unknown binary operator.
                        if (token.text.equals("+")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Add());
                        } else if (token.text.equals("-")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Subtract());
                        } else if (token.text.equals("*") || token.text.equals("×")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Multiply());
                        } else if (token.text.equals("/") || token.text.equals("÷")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Divide());
                        } else if (token.text.equals("^")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Pow());
                        } else if (token.text.equals("=")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Equal());
                        } else if (token.text.equals("<>")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new NotEqual());
                        } else if (token.text.equals("<")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Less());
                        } else if (token.text.equals("<=")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new LessOrEqual());
                        } else if (token.text.equals(">")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new Greater());
                        } else if (token.text.equals(">=")) {
                            valueOrOperators.add(ValueOrOperator.OPERATOR);
                            operators.add(new GreaterOrEqual());
                        } else {
                            throw new ExpressionParserException("Unknown binary operator", token);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Evaluates by operator precedence: values go on one stack and operators on another. An
     * incoming binary operator first runs every stacked operator of equal or higher priority.
     * Example "2^3*4": Pow waits, then Multiply arrives, so Pow (4) runs first and gives 8, and
     * Multiply runs at the end to give 32. In "2*3^2" Pow is higher, so it is stacked over
     * Multiply, giving 9 and then 18. Fresh stacks are built on each call.
     */
    @Override
    public T value() throws ExpressionExecutionException {
        Stack<Value<T>> valueStack = new Stack<>();
        Stack<Operator<T>> operatorStack = new Stack<>();
        ListIterator<Value<T>> valueIterator = values.listIterator();
        ListIterator<Operator<T>> operatorIterator = operators.listIterator();
        for (ValueOrOperator valueOrOperator : valueOrOperators) {
            switch (valueOrOperator) {
                case VALUE:
                    valueStack.push(valueIterator.next());
                    break;

                case OPERATOR:
                    Operator<T> operator = operatorIterator.next();

                    // A prefix operator's operand is still to come, so it runs nothing pending:
                    // "--2" is -(-2).
                    while (operatorStack.size() > 0 && !(operator instanceof UnaryOperator)) {
                        Operator<T> op = operatorStack.peek();
                        // Equal priorities run the earlier operator first. Unary operators sit at
                        // 5, so one pending before a binary operator runs first: "-2*3" negates 2,
                        // then multiplies, giving -6.
                        if (op.priority() >= operator.priority()) {
                            operatorStack.pop();
                            op.execute(valueStack);
                        } else {
                            break;
                        }
                    }

                    operatorStack.push(operator);
                    break;
            }
        }

        // Operators still waiting run latest first once every item has been read.
        while (operatorStack.size() > 0) {
            operatorStack.pop().execute(valueStack);
        }

        // Exactly one value must remain; an empty expression, for example, leaves none and throws.
        int size = valueStack.size();
        if (size == 0) {
            throw new ExpressionExecutionException("No values on stack");
        } else if (size > 1) {
            throw new ExpressionExecutionException("Too many values on stack");
        }
        // The result comes from the remaining Value, which may be a Constant, a Variable or a
        // nested Expression that is evaluated at this point.
        return valueStack.peek().value();
    }
}
