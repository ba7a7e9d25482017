/*
 * Operations a number type must offer for the operators to call. Comparisons return T rather than
 * boolean, and Real encodes them as 1 or 0, so results stay on the value stack.
 */
package me.dravino.expressionlib;

public interface RealOrComplex<T> {
    T add(T other);
    T subtract(T other);
    T negate();
    T multiply(T other);
    T divide(T other);
    T log();
    T exp();
    T pow(T other);
    T sqrt();
    T mod();
    T factorial();
    T sin();
    T cos();
    T tan();
    T arcsin();
    T arccos();
    T arctan();
    T sinh();
    T cosh();
    T tanh();
    T arcsinh();
    T arccosh();
    T arctanh();
    T equal(T other);
    T notEqual(T other);
    T less(T other);
    T lessOrEqual(T other);
    T greater(T other);
    T greaterOrEqual(T other);
}
