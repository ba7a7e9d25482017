/*
 * Turns complex numbers and real doubles into short display strings: non-finite values become
 * fixed words, and finite parts go through formatFiniteValue, which prints at float precision and
 * trims a trailing ".0".
 */
package me.dravino.complexsequences;

import me.dravino.expressionlib.Complex;

public class NumberFormat {

    private NumberFormat() {
    }

    public static String format(Complex x) {

        double re = x.re();
        double im = x.im();

        if (Double.isInfinite(re) || Double.isInfinite(im)) {
            return "out of range";
        }

        if (Double.isNaN(re) || Double.isNaN(im)) {
            return "undefined";
        }

        // The real part is written unless it is zero while the imaginary part is not, so 3-2i
        // gives "3 - 2i", 0-1i gives "-i" and 0+0i gives "0".
        boolean appendMainText = re != 0.0 || im == 0.0;

        StringBuilder resultBuilder = new StringBuilder();

        if (appendMainText) {
            resultBuilder.append(formatFiniteValue(re));
        }

        if (im != 0.0) {
            if (im >= 0.0 && appendMainText) {
                resultBuilder.append(" + ");
            } else if (im < 0.0) {
                resultBuilder.append(appendMainText ? " - " : "-");
            }

            im = Math.abs(im);

            // A unit coefficient is omitted, giving "i" rather than "1i".
            if (im != 1.0) {
                resultBuilder.append(formatFiniteValue(im));
            }

            resultBuilder.append('i');
        }

        return resultBuilder.toString();
    }

    public static String format(double x) {

        if (x == Double.POSITIVE_INFINITY) {
            return "out of range (+ve)";
        }

        if (x == Double.NEGATIVE_INFINITY) {
            return "out of range (-ve)";
        }

        if (Double.isNaN(x)) {
            return "undefined";
        }

        return formatFiniteValue(x);
    }

    private static String formatFiniteValue(double x) {

        if (x == 0.0) {
            return "0";
        }

        final double absX = Math.abs(x);
        // Values inside the float range print via Float.toString for fewer digits, e.g. 1/3 as
        // "0.33333334"; outside it Double.toString avoids a float result of 0 or Infinity.
        String result = (absX < Float.MIN_VALUE || absX > Float.MAX_VALUE)
            ? Double.toString(x)
            : Float.toString((float) x);
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }

        return result.replace('E', 'e');
    }
}
