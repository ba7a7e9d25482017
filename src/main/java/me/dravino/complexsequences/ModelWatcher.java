/*
 * Callback contract with no behaviour of its own: an implementer is handed initial expression
 * strings and changed output strings for twelve named inputs, no-argument notifications for mode
 * and plot-source selections, and new computed values. The list parameter types match
 * ComplexPlotView.plot and RealPlotView.plot, so an implementer can pass those lists straight to
 * the two views.
 */
package me.dravino.complexsequences;

import java.util.List;

import me.dravino.expressionlib.Complex;

public interface ModelWatcher {

    void initExpressionForZ1(String expression);
    void initExpressionForRecurrenceFunction(String expression);
    void initExpressionForSequenceFunction(String expression);
    void initExpressionForA(String expression);
    void initExpressionForB(String expression);
    void initExpressionForC(String expression);
    void initExpressionForD(String expression);
    void initExpressionForEvaluation1(String expression);
    void initExpressionForEvaluation2(String expression);
    void initExpressionForEvaluation3(String expression);
    void initExpressionForEvaluation4(String expression);
    void initExpressionForEvaluation5(String expression);

    void outputChangedForZ1(String output);
    void outputChangedForRecurrenceFunction(String output);
    void outputChangedForSequenceFunction(String output);
    void outputChangedForA(String output);
    void outputChangedForB(String output);
    void outputChangedForC(String output);
    void outputChangedForD(String output);
    void outputChangedForEvaluation1(String output);
    void outputChangedForEvaluation2(String output);
    void outputChangedForEvaluation3(String output);
    void outputChangedForEvaluation4(String output);
    void outputChangedForEvaluation5(String output);

    /**
     * These carry no data; each call itself signals which mode, plot source or real-plot function
     * is now selected.
     */
    void recurrenceMode();
    void sequenceMode();
    void complexPlotSourceZ();
    void complexPlotSourceSum();
    void realPlotSourceZ();
    void realPlotSourceSum();
    void realPlotFunctionRe();
    void realPlotFunctionIm();
    void realPlotFunctionMod();
    void realPlotFunctionArg();

    /**
     * Values arrive unformatted here, while the single-value callbacks below receive already-built
     * strings.
     */
    void valuesChangedForComplexPlot(List<Complex> zs);
    void valuesChangedForRealPlot(List<Double> xs);
    void valueChangedForSum(String sum);
    void valueChangedForZ(String z, int number);
    void valueChangedForN(String n);
}
