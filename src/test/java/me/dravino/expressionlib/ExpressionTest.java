/*
 * Tests ComplexExpression and RealExpression by building each from text against the shared
 * variables map and evaluating it. Values are compared per part to within 1e-9. Parse errors,
 * thrown by the constructor, are checked for their message and token. Execution errors, thrown by
 * value(), are checked for their message. One test changes the static Complex arg settings, and
 * the @After method restores them after every test.
 */
package me.dravino.expressionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ExpressionTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty map.
     */
    private final Map<String, Variable<Complex>> variables = new HashMap<>();

    @After
    public void resetArgSettings() {
        // These are static and outlive the test instance; without the reset, the changed arg
        // settings would leak into later tests.
        Complex.argZeroEqualsZero = false;
        Complex.argZeroLimit = Double.NaN;
    }

    private Complex value(String text) throws Exception {
        return new ComplexExpression(text, variables).value();
    }

    private static void assertComplex(double re, double im, Complex z) {
        assertEquals(re, z.re(), 1e-9);
        assertEquals(im, z.im(), 1e-9);
    }

    /**
     * The error must come from the constructor; if parsing succeeds, the test fails with the text
     * shown.
     */
    private ExpressionParserException parseError(String text) throws Exception {
        try {
            new ComplexExpression(text, variables);
        } catch (ExpressionParserException e) {
            return e;
        }
        throw new AssertionError("parsed: " + text);
    }

    private String executionError(String text) throws Exception {
        try {
            value(text);
        } catch (ExpressionExecutionException e) {
            return e.getMessage();
        }
        throw new AssertionError("evaluated: " + text);
    }

    @Test
    public void aCallerGetsTheValuesOfComplexAndRealExpressionsWithNamedVariables() throws Exception {
        Variable<Complex> n = new Variable<>();
        n.setValue(new Complex(4, 0));
        variables.put("n", n);
        double angle = Math.PI / 40;
        // i^(1/20) has modulus 1 and angle (π/2)/20 = π/40, so the product is 4·0.99 at angle
        // π/40.
        assertComplex(4 * 0.99 * Math.cos(angle), 4 * 0.99 * Math.sin(angle), value("n*i^(1/20)*0.99"));

        Variable<Real> x = new Variable<>();
        x.setValue(new Real(3));
        Map<String, Variable<Real>> realVariables = new HashMap<>();
        realVariables.put("x", x);
        assertEquals(10.0, new RealExpression("x^2 + 1", realVariables).value().value(), 0.0);
    }

    @Test
    public void operatorsFollowTheirPrioritiesAndEqualOnesGoLeftToRight() throws Exception {
        assertComplex(18, 0, value("2*3^2"));
        assertComplex(16, 0, value("2^3*2"));
        // 1<2<3 groups as (1<2)<3 = 1<3 = 1, with true read as 1; 3>2>1 is (3>2)>1 = 1>1 = 0.
        assertComplex(1, 0, value("1<2<3"));
        assertComplex(0, 0, value("3>2>1"));
        assertComplex(2, 0, value("8/2/2"));
        assertComplex(-3, 0, value("-1-2"));
        assertComplex(1, 0, value("2*2 >= 4"));
        // Unary minus can be repeated, and the two cancel.
        assertComplex(2, 0, value("--2"));
    }

    @Test
    public void imaginaryLiteralsIAndNamesInAnyCase() throws Exception {
        assertComplex(1, 2.5, value("1 + 2.5i"));
        assertComplex(-1, 0, value("I*i"));
        assertComplex(Math.PI, 0, value("PI"));
        assertComplex(1, 0, value("Cos(0) + SIN(0)"));
        assertComplex(3, -4, value("conj(3+4i)"));
        assertComplex(25, 0, value("modsquared(3+4i)"));
    }

    @Test
    public void whitespaceEndsAToken() throws Exception {
        // fact 3 * 2 = 3!·2 = 12, so the function takes 3 before the multiplication happens.
        assertComplex(12, 0, value("fact 3 * 2"));
        Variable<Complex> n = new Variable<>();
        n.setValue(new Complex(Math.PI / 2, 0));
        variables.put("n", n);
        assertComplex(1, 0, value("sin n"));
        assertComplex(1, 0, value("2 <= 3"));
    }

    @Test
    public void parseErrorsNameTheirMessageAndToken() throws Exception {
        ExpressionParserException e = parseError("1 + foo");
        assertEquals("Unknown token", e.getMessage());
        assertEquals("foo", e.token.text);
        // 4 is the position of the f in "1 + foo".
        assertEquals(4, e.token.index);

        e = parseError("2(3)");
        assertEquals("Unknown binary operator", e.getMessage());
        assertEquals("(", e.token.text);

        e = parseError("2*(1+(2)");
        assertEquals("Missing closing parenthesis for token", e.getMessage());
        // The outer parenthesis at index 2 is reported, because the inner one at 5 has its closing
        // match.
        assertEquals(2, e.token.index);

        e = parseError(")");
        assertEquals("Missing opening parenthesis for token", e.getMessage());

        e = parseError("()");
        assertEquals("Empty parentheses at token", e.getMessage());

        e = parseError("*2");
        assertEquals("Unknown unary operator", e.getMessage());

        e = parseError("1.2.3");
        assertEquals("Illegal number", e.getMessage());
        // The whole malformed number forms a single token.
        assertEquals("1.2.3", e.token.text);
    }

    @Test
    public void evaluationErrors() throws Exception {
        // Blank input parses, but evaluating it leaves nothing to return.
        assertEquals("No values on stack", executionError(" "));
        assertEquals("Too many values on stack", executionError("2 3"));
        assertEquals("Binary operator requires 2 values on stack", executionError("2 +"));
        assertEquals("Unary operator requires 1 value on stack", executionError("sin"));

        variables.put("x", new Variable<Complex>());
        assertEquals("Variable has no value", executionError("x"));

        Variable<Complex> a = new Variable<>();
        Variable<Complex> b = new Variable<>();
        variables.put("a", a);
        variables.put("b", b);
        a.setExpression(new ComplexExpression("b + 1", variables));
        // a = b + 1 and b = a refer to each other through the map.
        b.setExpression(new ComplexExpression("a", variables));
        assertEquals("Variable circular reference", executionError("a"));
        // A failed evaluation leaves no variable stuck as "being calculated".
        b.setValue(Complex.ONE);
        // With b as a plain value of 1, a = 1 + 1 = 2.
        assertComplex(2, 0, value("a"));
    }

    @Test
    public void argOfZeroFollowsTheSettings() throws Exception {
        assertTrue(Double.isNaN(value("arg 0").re()));
        assertComplex(Math.PI / 2, 0, value("arg i"));

        // With only the limit set, a modulus of 1e-9 still gives NaN; turning the flag on makes
        // both it and exact zero give 0.
        Complex.argZeroLimit = 1e-6;
        assertTrue(Double.isNaN(value("arg(0.000000001)").re()));
        Complex.argZeroEqualsZero = true;
        assertComplex(0, 0, value("arg(0.000000001)"));
        assertComplex(0, 0, value("arg 0"));
    }
}
