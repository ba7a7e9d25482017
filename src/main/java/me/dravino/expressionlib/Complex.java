/*
 * Immutable complex number with double parts, supplying the arithmetic, transcendental and
 * comparison operations that expressions evaluate. Most functions are built from exp, log and pow
 * through standard complex identities, so their branches follow from log, which uses arg. The two
 * static settings are shared by every instance and change what arg, and through it log, pow and
 * the inverse functions, return near the origin.
 */
package me.dravino.expressionlib;

public class Complex implements RealOrComplex<Complex> {
	/**
	 * When true, arg of zero, or of a value inside argZeroLimit, returns ZERO instead of NaN.
	 */
	public static boolean argZeroEqualsZero;
	/**
	 * NaN turns the near-zero test in arg off; otherwise both parts must be smaller than this in
	 * magnitude to count as zero.
	 */
	public static double argZeroLimit = Double.NaN;

	private static final Complex HALF		= new Complex(0.5, 0);
	private static final Complex HALF_PI	= new Complex(Math.PI / 2, 0);
    private static final Complex TWO		= new Complex(2, 0);
    private static final Complex MINUS_I	= new Complex(0, -1);
    private static final Complex HALF_I		= new Complex(0, 0.5);
    private static final Complex TWO_I		= new Complex(0, 2);
    
	private static final Complex NAN = new Complex(Double.NaN, 0);

	public static final Complex ZERO	= new Complex(0, 0);
	public static final Complex ONE		= new Complex(1, 0);
	public static final Complex I		= new Complex(0, 1);

	private final double real;
	private final double imag;

	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	@Override
	public Complex add(Complex arg) {
		return new Complex(real + arg.real, imag + arg.imag);
	}

	@Override
	public Complex subtract(Complex arg) {
		return new Complex(real - arg.real, imag - arg.imag);
	}

	@Override
	public Complex negate() {
		// Zero parts stay as positive 0 rather than becoming -0.0, so toString does not print a
		// minus sign for them.
		return new Complex(real == 0 ? 0 : -real, imag == 0 ? 0 : -imag);
	}

	@Override
	public Complex multiply(Complex arg) {
		// A real multiplier skips the cross terms, so (1+2i)*3 gives 3+6i directly.
		if (arg.imag == 0)
			return new Complex(real * arg.real, imag * arg.real);
		else
			return new Complex(real * arg.real - imag * arg.imag, real * arg.imag + imag * arg.real);
	}

	@Override
	public Complex divide(Complex arg) {
		// A non-real divisor is handled by multiplying by its conjugate and dividing by |z|^2,
		// which is real, so the recursive call takes the first branch; 1/(1+i) becomes (1-i)/2 =
		// 0.5-0.5i.
		if (arg.imag == 0)
			return new Complex(real / arg.real, imag / arg.real);
		else
			return multiply(arg.conjugate()).divide(arg.modSquared());
	}

	@Override
	public Complex log() {
		// Principal log, ln|z| + i*arg(z); log(0) gives -Infinity with an imaginary part of 0 or
		// NaN, depending on argZeroEqualsZero.
		return new Complex(Math.log(mod().real), arg().real);
	}

	@Override
	public Complex exp() {
		// e^(x+iy) = e^x(cos y + i sin y), so exp(i*pi) gives about -1.
		return Complex.euler(new Complex(imag, 0)).multiply(new Complex(Math.exp(real), 0));
	}

	@Override
	public Complex pow(Complex arg) {
		// A zero base returns zero for any exponent without calling log(0), so 0^0 yields 0 here.
		if (real == 0 && imag == 0)
			return ZERO;
		return arg.multiply(log()).exp();
	}

	@Override
	public Complex sqrt() {
		return pow(HALF);
	}

	@Override
	public Complex mod() {
		return new Complex(Math.sqrt(modSquared().real), 0);
	}

	@Override
	public Complex factorial() {
		// Factorial is computed for real values only; any imaginary part gives NaN.
		if (imag != 0)
			return NAN;
		return new Complex(Real.factorial(real), 0);
	}
	
	@Override
	public Complex sin() {
		return multiply(I).exp().subtract(multiply(MINUS_I).exp()).divide(TWO_I);
	}
	
	@Override
	public Complex cos() {
		return multiply(I).exp().add(multiply(MINUS_I).exp()).divide(TWO);
	}
	
	@Override
	public Complex tan() {
		Complex eiz = multiply(I).exp();
		Complex emiz = multiply(MINUS_I).exp();
		return eiz.subtract(emiz).divide(eiz.add(emiz)).multiply(MINUS_I);
	}
	
	@Override
	public Complex arcsin() {
		// arcsin z = -i log(iz + sqrt(1 - z^2)), with z^2 computed through pow.
		return MINUS_I.multiply(multiply(I).add(ONE.subtract(pow(TWO)).sqrt()).log());
	}
	
	@Override
	public Complex arccos() {
		return HALF_PI.subtract(arcsin());
	}
	
	@Override
	public Complex arctan() {
		Complex iz = multiply(I);
		// arctan z = (i/2) log((1 - iz)/(1 + iz)).
		return HALF_I.multiply(ONE.subtract(iz).divide(ONE.add(iz)).log());
	}
	
	@Override
	public Complex sinh() {
		return exp().subtract(negate().exp()).divide(TWO);
	}

	@Override
	public Complex cosh() {
		return exp().add(negate().exp()).divide(TWO);
	}

	@Override
	public Complex tanh() {
		Complex ez = exp();
		Complex emz = negate().exp();
		return ez.subtract(emz).divide(ez.add(emz));
	}

	@Override
	public Complex arcsinh() {
		return add(pow(TWO).add(ONE).sqrt()).log();
	}

	@Override
	public Complex arccosh() {
		return add(add(ONE).sqrt().multiply(subtract(ONE).sqrt())).log();
	}

	@Override
	public Complex arctanh() {
		return ONE.add(this).divide(ONE.subtract(this)).log().multiply(HALF);
	}

	@Override
	public Complex equal(Complex arg) {
		// Compares both parts as exact doubles and returns 1 or 0 as a Complex, so the result can
		// feed further arithmetic.
		return ((real == arg.real) && (imag == arg.imag)) ? ONE : ZERO;
	}

	@Override
	public Complex notEqual(Complex arg) {
		return ((real == arg.real) && (imag == arg.imag)) ? ZERO : ONE;
	}

	@Override
	public Complex less(Complex arg) {
		// Ordering is defined only for reals; a nonzero imaginary part on either side yields NaN.
		if (imag != 0 || arg.imag != 0)
			return NAN;
		return (real < arg.real) ? ONE : ZERO;
	}

	@Override
	public Complex lessOrEqual(Complex arg) {
		if (imag != 0 || arg.imag != 0)
			return NAN;
		return (real <= arg.real) ? ONE : ZERO;
	}

	@Override
	public Complex greater(Complex arg) {
		if (imag != 0 || arg.imag != 0)
			return NAN;
		return (real > arg.real) ? ONE : ZERO;
	}

	@Override
	public Complex greaterOrEqual(Complex arg) {
		if (imag != 0 || arg.imag != 0)
			return NAN;
		return (real >= arg.real) ? ONE : ZERO;
	}

	public double re() {
		return real;
	}

	public double im() {
		return imag;
	}

	public Complex conjugate() {
		return new Complex(real, -imag);
	}

	public Complex modSquared() {
		return new Complex(real * real + imag * imag, 0);
	}

	public Complex arg() {
		// A value counts as zero when it is exactly 0+0i, or when the limit is set and both parts
		// are below it; with a limit of 1e-12, 1e-13+1e-14i counts as zero.
		if ((real == 0.0 && imag == 0.0) || (!Double.isNaN(argZeroLimit) && Math.abs(real) < argZeroLimit && Math.abs(imag) < argZeroLimit)) {
			if (argZeroEqualsZero)
				return ZERO;
			return NAN;
		} else {
			return new Complex(Math.atan2(imag, real), 0);
		}
	}

	public static Complex euler(Complex arg) {
		// Maps a real angle t to cos t + i sin t; a non-real argument gives NaN.
		if (arg.imag != 0)
			return NAN;
		return new Complex(Math.cos(arg.real), Math.sin(arg.real));
	}



	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(Double.toString(real));

		String im = Double.toString(imag);
		// The imaginary part always carries a sign: parts 1 and -2 print as 1.0-2.0i, and parts 1
		// and 2 print as 1.0+2.0i.
		if (im.charAt(0) != '-')
			builder.append('+');
		builder.append(im);
		builder.append('i');

		return builder.toString();
	}
}
