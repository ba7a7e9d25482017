/*
 * Number type for real expressions, backed by a double. Each operation wraps the matching Math
 * call or formula in a new Real and leaves the operands unchanged. Comparisons return 1 or 0 as a
 * Real, so their results can feed further arithmetic; for example "(2<3)*5" gives 5.
 */
package me.dravino.expressionlib;

import java.math.BigInteger;

public class Real implements RealOrComplex<Real> {
    /**
     * Never reassigned, so a Real cannot change once built.
     */
    private final double value;

    public Real(double value) {
        this.value = value;
    }

    public Real add(Real other) {
        return new Real(this.value + other.value);
    }

    public Real subtract(Real other) {
        return new Real(this.value - other.value);
    }

    public Real negate() {
        // Zero maps to positive zero, so negating 0 or -0.0 yields 0.0 rather than -0.0.
        return new Real(this.value != 0 ? -this.value : 0);
    }

    public Real multiply(Real other) {
        return new Real(this.value * other.value);
    }

    public Real divide(Real other) {
        return new Real(this.value / other.value);
    }

    @Override
    public Real log() {
        return new Real(Math.log(value));
    }

    @Override
    public Real exp() {
        return new Real(Math.exp(value));
    }

    @Override
    public Real pow(Real other) {
        return new Real(Math.pow(value, other.value));
    }

    public Real sqrt() {
        return new Real(Math.sqrt(value));
    }

    @Override
    public Real mod() {
        return new Real(Math.abs(value));
    }

    @Override
    public Real factorial() {
        return new Real(factorial(value));
    }

    /**
     * Returns NaN below zero. Whole numbers up to 170 are multiplied exactly as BigInteger and
     * then converted: 5 gives 5*4*3*2*1 = 120, and 0 gives 1 because the loop never runs. Above
     * 170 the result is NaN, because 171! exceeds the double range.
     */
    public static double factorial(double n) {
        if (n < 0) {
            return Double.NaN;
        } else if (n % 1 == 0) {
            if (n > 170) {
                return Double.NaN;
            }
            BigInteger x = BigInteger.valueOf((long)n);
            BigInteger result = BigInteger.ONE;
            while (!x.equals(BigInteger.ZERO)) {
                result = result.multiply(x);
                x = x.subtract(BigInteger.ONE);
            }
            return result.doubleValue();
        } else {
            // Gosper's approximation for non-integer arguments
            return Math.pow(n / Math.E, n) * Math.sqrt((2 * n + 1.0 / 3) * Math.PI);
        }
    }

    public Real sin() {
        return new Real(Math.sin(value));
    }

    public Real cos() {
        return new Real(Math.cos(value));
    }

    public Real tan() {
        return new Real(Math.tan(value));
    }

    public Real arcsin() {
        return new Real(Math.asin(value));
    }

    public Real arccos() {
        return new Real(Math.acos(value));
    }

    public Real arctan() {
        return new Real(Math.atan(value));
    }

    public Real sinh() {
        return new Real(Math.sinh(value));
    }

    public Real cosh() {
        return new Real(Math.cosh(value));
    }

    public Real tanh() {
        return new Real(Math.tanh(value));
    }

    public Real arcsinh() {
        return new Real(Math.log(value + Math.sqrt((value * value) + 1)));
    }

    /**
     * For any value below 1 the square root or the logarithm has a negative argument, so the
     * result is NaN.
     */
    public Real arccosh() {
        return new Real(Math.log(value + Math.sqrt((value * value) - 1)));
    }

    /**
     * At 1 the quotient is 2/0, which is Infinity, so the result is Infinity.
     */
    public Real arctanh() {
        return new Real(0.5d * Math.log((value + 1) / (1 - value)));
    }

    public Real equal(Real other) {
        return new Real(value == other.value ? 1d : 0d);
    }

    public Real notEqual(Real other) {
        return new Real(value != other.value ? 1d : 0d);
    }

    public Real less(Real other) {
        return new Real(value < other.value ? 1d : 0d);
    }

    public Real lessOrEqual(Real other) {
        return new Real(value <= other.value ? 1d : 0d);
    }

    public Real greater(Real other) {
        return new Real(value > other.value ? 1d : 0d);
    }

    public Real greaterOrEqual(Real other) {
        return new Real(value >= other.value ? 1d : 0d);
    }

    public double value() {
        return value;
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}
