/*
 * Checks NumberFormat's text output. Real and imaginary parts are joined by their sign, a unit
 * imaginary coefficient is dropped, and zero parts are left out. Infinite values are reported as
 * out of range, with the side named for reals. NaN reads undefined.
 */
package me.dravino.complexsequences;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import me.dravino.expressionlib.Complex;

public class NumberFormatTest {

    @Test
    public void complexValuesReadAsTheyAreWritten() {
        assertEquals("0", NumberFormat.format(Complex.ZERO));
        assertEquals("2 - i", NumberFormat.format(new Complex(2, -1)));
        assertEquals("i", NumberFormat.format(Complex.I));
        assertEquals("-0.5 - 2.5i", NumberFormat.format(new Complex(-0.5, -2.5)));
        assertEquals("1.25e8", NumberFormat.format(new Complex(1.25e8, 0)));
        // Outside float range the double's own text is used.
        assertEquals("1.0e-50i", NumberFormat.format(new Complex(0, 1e-50)));
        // An infinite part outweighs a NaN part; a NaN beside a finite part reads undefined
        // instead.
        assertEquals("out of range", NumberFormat.format(new Complex(Double.POSITIVE_INFINITY, Double.NaN)));
        assertEquals("undefined", NumberFormat.format(new Complex(1, Double.NaN)));
    }

    @Test
    public void realValuesNameTheSideOutOfRange() {
        assertEquals("out of range (+ve)", NumberFormat.format(Double.POSITIVE_INFINITY));
        assertEquals("out of range (-ve)", NumberFormat.format(Double.NEGATIVE_INFINITY));
        assertEquals("undefined", NumberFormat.format(Double.NaN));
        assertEquals("-3", NumberFormat.format(-3.0));
    }
}
