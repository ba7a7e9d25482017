/*
 * Keeps one worksheet of complex-number terms and pushes every result to the watcher given to the
 * constructor. A term comes either from a function of n (sequence mode) or from a recurrence that
 * starts at z(1) and feeds each term back in as z (recurrence mode). Each term and its running sum
 * are kept in lists for the plots. Constants a–d are evaluated first, then z(1), then term 1, and
 * gotoTermN steps forward from there. The Variable objects for a–d, n, z and sum are shared across
 * the lookup maps, so a setValue on one is seen by every expression parsed against any map that
 * holds it. load must run before any setExpressionFor... call, because those methods call equals
 * on the stored string, which stays null until load.
 */
package me.dravino.complexsequences;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import me.dravino.expressionlib.Complex;
import me.dravino.expressionlib.ComplexExpression;
import me.dravino.expressionlib.ExpressionExecutionException;
import me.dravino.expressionlib.ExpressionParserException;
import me.dravino.expressionlib.Variable;

/**
 * Encapsulates all data and calculations of a worksheet and has a
 * publish-subscribe interface. The watcher passed to the constructor
 * is the subscriber.
 */
public class Model {
    
    /**
     * UNDEFINED is the starting value of each enum, and load resets to it. Either way the first
     * set...() call never matches the current value, so the same-value guard cannot skip it and
     * the view is always told.
     */
    private enum Mode       {UNDEFINED, SEQUENCE, RECURRENCE}
    private enum RealPlotFunction {UNDEFINED, RE, IM, MOD, ARG}
    private enum RealPlotSource {UNDEFINED, Z, SUM}
    private enum ComplexPlotSource {UNDEFINED, Z, SUM}
    
    /**
     * Associated view.
     */
    private final ModelWatcher watcher;

    /**
     * Expressions for a,b,c,d, for sequence, recurrence and evaluation functions and
     * z(1).
     */
    private String expressionForA;
    private String expressionForB;
    private String expressionForC;
    private String expressionForD;
    private String expressionForSequenceFunction;
    private String expressionForZ1;
    private String expressionForRecurrenceFunction;
    private String expressionForEvaluation1;
    private String expressionForEvaluation2;
    private String expressionForEvaluation3;
    private String expressionForEvaluation4;
    private String expressionForEvaluation5;
    
    /**
     * Prefix of the preference keys of the loaded worksheet.
     */
    private String worksheetPrefix;
    
    /**
     * Do not update the view if true.
     */
    private boolean silent = false;
    
    /**
     * According to a view request.
     */
    private Mode mode = Mode.UNDEFINED;
    private RealPlotFunction realPlotFunction = RealPlotFunction.UNDEFINED;
    private RealPlotSource realPlotSource = RealPlotSource.UNDEFINED;
    private ComplexPlotSource complexPlotSource = ComplexPlotSource.UNDEFINED;
    
    /**
     * Constants.
     */
    private Variable<Complex> a = new Variable<Complex>();
    private Variable<Complex> b = new Variable<Complex>();
    private Variable<Complex> c = new Variable<Complex>();
    private Variable<Complex> d = new Variable<Complex>();
    /**
     * Constants and z(1) are parsed against this map, so a, b, c and d are the only variables
     * bound for them; n, z and sum are not in it.
     */
    private Map<String, Variable<Complex>> variablesForConstants = new HashMap<String, Variable<Complex>>();
    
    /**
     * Sequence function.
     */
    private Variable<Complex> nAsVariable = new Variable<Complex>();
    /**
     * In sequence mode this holds the current term n. In recurrence mode it holds the term after
     * the current one, already computed from the current z and waiting to be taken by the next
     * step.
     */
    private Complex functionValue = Complex.ZERO;
    private Map<String, Variable<Complex>> variablesForSequenceFunction = new HashMap<String, Variable<Complex>>();
    
    /**
     * Recurrence function.
     */
    private Complex z1 = Complex.ZERO;
    /**
     * Holds the current term. The same instance is bound as "z" in the recurrence and evaluation
     * maps, so setting its value changes what those expressions read.
     */
    private Variable<Complex> z = new Variable<Complex>();
    /**
     * Element k holds term k+1, so after setNto1 or setZtoZ1 the list has one element, and it has
     * n elements once the stepping methods have finished.
     */
    private List<Complex> zValues = new ArrayList<Complex>();
    private Map<String, Variable<Complex>> variablesForRecurrenceFunction = new HashMap<String, Variable<Complex>>();
    
    /**
     * Summation.
     */
    int n;
    private Complex sum = Complex.ZERO;
    private Variable<Complex> sumAsVariable = new Variable<Complex>();
    /**
     * Element k holds the partial sum of terms 1 through k+1. It stays the same length as zValues,
     * so either list can feed the plots with the same indices.
     */
    private List<Complex> sums = new ArrayList<Complex>();
    
    /**
     * For real plot (modulus, argument, real or imaginary part 
     * of the term value or the sum). Index 0 of the list does not
     * correspond to the first term of the sequence index 0, but
     * to term 1.
     */
    private List<Double> realPlotValues = new ArrayList<Double>();
    
    /**
     * For the user provided evaluation functions.
     */
    private Map<String, Variable<Complex>> variablesForEvaluation = new HashMap<String, Variable<Complex>>();
    
    /**
     * The same a, b, c and d instances are put in every map rather than copies. A constant
     * computed once is then visible to the sequence, recurrence and evaluation expressions without
     * re-registration.
     */
    public Model(ModelWatcher wt) {
        watcher = wt;
        variablesForConstants.put("a", a);
        variablesForConstants.put("b", b);
        variablesForConstants.put("c", c);
        variablesForConstants.put("d", d);
        variablesForSequenceFunction.put("a", a);
        variablesForSequenceFunction.put("b", b);
        variablesForSequenceFunction.put("c", c);
        variablesForSequenceFunction.put("d", d);
        variablesForSequenceFunction.put("n", nAsVariable);
        variablesForRecurrenceFunction.put("a", a);
        variablesForRecurrenceFunction.put("b", b);
        variablesForRecurrenceFunction.put("c", c);
        variablesForRecurrenceFunction.put("d", d);
        variablesForRecurrenceFunction.put("z", z);
        variablesForEvaluation.put("a", a);
        variablesForEvaluation.put("b", b);
        variablesForEvaluation.put("c", c);
        variablesForEvaluation.put("d", d);
        variablesForEvaluation.put("n", nAsVariable);
        variablesForEvaluation.put("z", z);
        variablesForEvaluation.put("sum", sumAsVariable);
    }
    
    public void load(int num, SharedPreferences wspref) {
        // The prefix scopes every key to one worksheet number; for num 3 the keys read
        // "worksheet3.expressionForA" and so on.
        worksheetPrefix = "worksheet" + Integer.toString(num) + ".";
        // Worksheet 0 gets its own default expressions, and every other worksheet defaults to the
        // plain n and z.
        final String sequence = (num == 0) ? "exp(100*pi*sqrt(n)*i)" : "n";
        final String recurrence = (num == 0) ? "z*i^(1/20)*0.99" : "z";
        final String defaultPlot = "z";
        expressionForSequenceFunction = wspref.getString(worksheetPrefix + "expressionForSequenceFunction", sequence);
        expressionForA = wspref.getString(worksheetPrefix + "expressionForA", "0");
        expressionForB = wspref.getString(worksheetPrefix + "expressionForB", "0");
        expressionForC = wspref.getString(worksheetPrefix + "expressionForC", "0");
        expressionForD = wspref.getString(worksheetPrefix + "expressionForD", "0");
        expressionForZ1 = wspref.getString(worksheetPrefix + "expressionForZ1", (num == 0) ? "1" : "0");
        expressionForRecurrenceFunction = wspref.getString(worksheetPrefix + "expressionForRecurrenceFunction", recurrence);
        expressionForEvaluation1 = wspref.getString(worksheetPrefix + "expressionForEvaluation1", "mod(z)");
        expressionForEvaluation2 = wspref.getString(worksheetPrefix + "expressionForEvaluation2", "arg(z)");
        expressionForEvaluation3 = wspref.getString(worksheetPrefix + "expressionForEvaluation3", "re(z)");
        expressionForEvaluation4 = wspref.getString(worksheetPrefix + "expressionForEvaluation4", "im(z)");
        expressionForEvaluation5 = wspref.getString(worksheetPrefix + "expressionForEvaluation5", "mod(sum)");
        // The view fields are filled from the loaded strings before any calculation, so they show
        // the expressions even when parsing them fails.
        watcher.initExpressionForA(expressionForA);
        watcher.initExpressionForB(expressionForB);
        watcher.initExpressionForC(expressionForC);
        watcher.initExpressionForD(expressionForD);
        watcher.initExpressionForSequenceFunction(expressionForSequenceFunction);
        watcher.initExpressionForZ1(expressionForZ1);
        watcher.initExpressionForRecurrenceFunction(expressionForRecurrenceFunction);
        watcher.initExpressionForEvaluation1(expressionForEvaluation1);
        watcher.initExpressionForEvaluation2(expressionForEvaluation2);
        watcher.initExpressionForEvaluation3(expressionForEvaluation3);
        watcher.initExpressionForEvaluation4(expressionForEvaluation4);
        watcher.initExpressionForEvaluation5(expressionForEvaluation5);
        // Constants come before z(1), and both come before the mode is set. z(1) may use a–d, and
        // the setNto1 or setZtoZ1 call made by the mode setter reads z1 and the constants.
        calculateConstantValues();
        calculateZ1Value();
        /**
         * Forces the following set...() methods to update the view.
         */
        realPlotFunction = RealPlotFunction.UNDEFINED;
        realPlotSource = RealPlotSource.UNDEFINED;
        mode = Mode.UNDEFINED;
        // A stored mode string other than "Sequence" or "Recurrence" leaves mode UNDEFINED, and
        // setZtoFirstValue and gotoTermN then do nothing.
        final String mode_ = wspref.getString(worksheetPrefix + "mode", "Sequence");
        if (mode_.equals("Sequence")) {
            setSequenceMode();
        } else
        if (mode_.equals("Recurrence")) {
            setRecurrenceMode();
        }
        // The mode setter has just put n at 1, so this replays the stored count. A stored n of 10
        // gives 9 steps, the first 8 silent and only the last reported to the view.
        gotoTermN(wspref.getInt(worksheetPrefix + "n", 1));
        // The real plot source is still UNDEFINED while the terms are replayed and while the
        // function is set, so no plot values are built yet. They are built all at once when the
        // source setter below clears and fills the list.
        final String function = wspref.getString(worksheetPrefix + "realPlotFunction", "Re");
        if (function.equals("Re")) {
            setRealPlotFunctionRe();
        } else
        if (function.equals("Im")) {
            setRealPlotFunctionIm();
        } else
        if (function.equals("Mod")) {
            setRealPlotFunctionMod();
        } else
        if (function.equals("Arg")) {
            setRealPlotFunctionArg();
        }
        final String source = wspref.getString(worksheetPrefix + "realPlotSource", defaultPlot);
        if (source.equals("z")) {
            setRealPlotSourceZ();
        } else
        if (source.equals("sum")) {
            setRealPlotSourceSum();
        }
        // complexPlotSource gets its own reset just before its setter, so the setter always runs
        // and the view receives the whole list of the chosen source.
        complexPlotSource = ComplexPlotSource.UNDEFINED;
        final String complexSource = wspref.getString(worksheetPrefix + "complexPlotSource", (num == 0) ? "sum" : defaultPlot);
        if (complexSource.equals("z")) {
            setComplexPlotSourceZ();
        } else
        if (complexSource.equals("sum")) {
            setComplexPlotSourceSum();
        }
    }
    
    /**
     * Every key is written under the prefix chosen by the last load. An enum still UNDEFINED
     * writes nothing, so the earlier stored string for that key stays in the preferences.
     */
    public void save(SharedPreferences wspref) {
        /**
         * Do not save when the worksheet number has not been defined yet.
         */
        if (worksheetPrefix == null) {
            return;
        }
        SharedPreferences.Editor editor = wspref.edit();     
        editor.putString(worksheetPrefix + "expressionForA", expressionForA);
        editor.putString(worksheetPrefix + "expressionForB", expressionForB);
        editor.putString(worksheetPrefix + "expressionForC", expressionForC);
        editor.putString(worksheetPrefix + "expressionForD", expressionForD);
        editor.putString(worksheetPrefix + "expressionForSequenceFunction", expressionForSequenceFunction);
        editor.putString(worksheetPrefix + "expressionForZ1", expressionForZ1);
        editor.putString(worksheetPrefix + "expressionForRecurrenceFunction", expressionForRecurrenceFunction);
        editor.putString(worksheetPrefix + "expressionForEvaluation1", expressionForEvaluation1);
        editor.putString(worksheetPrefix + "expressionForEvaluation2", expressionForEvaluation2);
        editor.putString(worksheetPrefix + "expressionForEvaluation3", expressionForEvaluation3);
        editor.putString(worksheetPrefix + "expressionForEvaluation4", expressionForEvaluation4);
        editor.putString(worksheetPrefix + "expressionForEvaluation5", expressionForEvaluation5);
        if (mode == Mode.SEQUENCE) {
            editor.putString(worksheetPrefix + "mode", "Sequence");
        } else
        if (mode == Mode.RECURRENCE) {
            editor.putString(worksheetPrefix + "mode", "Recurrence");
        }
        editor.putInt(worksheetPrefix + "n", n);
        if (realPlotFunction == RealPlotFunction.RE) {
            editor.putString(worksheetPrefix + "realPlotFunction", "Re");
        } else
        if (realPlotFunction == RealPlotFunction.IM) {
            editor.putString(worksheetPrefix + "realPlotFunction", "Im");
        } else
        if (realPlotFunction == RealPlotFunction.MOD) {
            editor.putString(worksheetPrefix + "realPlotFunction", "Mod");
        } else
        if (realPlotFunction == RealPlotFunction.ARG) {
            editor.putString(worksheetPrefix + "realPlotFunction", "Arg");
        }
        if (realPlotSource == RealPlotSource.Z) {
            editor.putString(worksheetPrefix + "realPlotSource", "z");
        } else
        if (realPlotSource == RealPlotSource.SUM) {
            editor.putString(worksheetPrefix + "realPlotSource", "sum");
        }
        if (complexPlotSource == ComplexPlotSource.Z) {
            editor.putString(worksheetPrefix + "complexPlotSource", "z");
        } else
        if (complexPlotSource == ComplexPlotSource.SUM) {
            editor.putString(worksheetPrefix + "complexPlotSource", "sum");
        }
        // commit writes synchronously and returns only after the preferences are stored.
        editor.commit();
    }
    
    /**
     * Switching to sequence mode discards all terms and restarts at n = 1 with the sequence
     * function.
     */
    public void setSequenceMode() {
        /**
         * Ignore if same mode.
         */
        if (mode == Mode.SEQUENCE) {
            return;
        }
        mode = Mode.SEQUENCE;
        setNto1();
        watcher.sequenceMode();
    }
    
    public void setRecurrenceMode() {
        /**
         * Ignore if same mode.
         */
        if (mode == Mode.RECURRENCE) {
            return;
        }
        // The mode is assigned before setZtoZ1 so that its calculateFunctionValue takes the
        // recurrence branch and prepares term 2.
        mode = Mode.RECURRENCE;
        /**
         * Calculates recurrenceFunctionValue.
         */
        setZtoZ1();
        watcher.recurrenceMode();
    }
    
    /**
     * Each of the four constant setters reparses all four constants, since any of them may refer
     * to another. z(1) and every term may depend on the constants, so the worksheet then restarts
     * from its first term.
     */
    public void setExpressionForA(String value) {
        if (expressionForA.equals(value)) {
            return;
        }
        expressionForA = value;
        /**
         * Recalculates the constants, z1 and the first term.
         */
        calculateConstantValues();
        calculateZ1Value();
        setZtoFirstValue();
    }
    
    public void setExpressionForB(String value) {
        if (expressionForB.equals(value)) {
            return;
        }
        expressionForB = value;
        /**
         * Recalculates the constants, z1 and the first term.
         */
        calculateConstantValues();
        calculateZ1Value();
        setZtoFirstValue();
    }
    
    public void setExpressionForC(String value) {
        if (expressionForC.equals(value)) {
            return;
        }
        expressionForC = value;
        /**
         * Recalculates the constants, z1 and the first term.
         */
        calculateConstantValues();
        calculateZ1Value();
        setZtoFirstValue();
    }
    
    public void setExpressionForD(String value) {
        if (expressionForD.equals(value)) {
            return;
        }
        expressionForD = value;
        /**
         * Recalculates the constants, z1 and the first term.
         */
        calculateConstantValues();
        calculateZ1Value();
        setZtoFirstValue();
    }
    
    public void setExpressionForSequenceFunction(String value) {
        if (expressionForSequenceFunction.equals(value)) {
            return;
        }
        expressionForSequenceFunction = value;
        /**
         * Calculates sequenceFunctionValue.
         */
        setNto1();
    }
    
    public void setExpressionForZ1(String value) {
        if (expressionForZ1.equals(value)) {
            return;
        }
        expressionForZ1 = value;
        /**
         * Calculates z1 and z.
         */
        calculateZ1Value();
        setZtoZ1();
    }
    
    public void setExpressionForRecurrenceFunction(String value) {
        if (expressionForRecurrenceFunction.equals(value)) {
            return;
        }
        expressionForRecurrenceFunction = value;
        /**
         * Calculates recurrenceFunctionValue.
         */
        setZtoZ1();
    }
    
    /**
     * Restarts at term 1 in the current mode. With mode still UNDEFINED neither case matches and
     * nothing changes.
     */
    public void setZtoFirstValue() {
        switch (mode) {
            case SEQUENCE:
                setNto1();
                break;
            case RECURRENCE:
                setZtoZ1();
                break;
        }
    }
    
    /**
     * value is a number of steps forward from the current term; with n = 5 and value 3 the model
     * advances to term 8. Zero or a negative value is ignored by gotoTermN.
     */
    public void setZtoNextValue(int value) {
        gotoTermN(n + value);
    }
    
    public void setRealPlotFunctionRe() {
        /**
         * Ignore if same function.
         */
        if (realPlotFunction == RealPlotFunction.RE) {
            return;
        }
        realPlotFunction = RealPlotFunction.RE;
        watcher.realPlotFunctionRe();
        // Every stored plot value depends on the function, so the list is emptied and
        // calculateRealPlotValues rebuilds it from index 0. Simply appending would mix values from
        // different functions.
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setRealPlotFunctionIm() {
        /**
         * Ignore if same function.
         */
        if (realPlotFunction == RealPlotFunction.IM) {
            return;
        }
        realPlotFunction = RealPlotFunction.IM;
        watcher.realPlotFunctionIm();
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setRealPlotFunctionMod() {
        /**
         * Ignore if same function.
         */
        if (realPlotFunction == RealPlotFunction.MOD) {
            return;
        }
        realPlotFunction = RealPlotFunction.MOD;
        watcher.realPlotFunctionMod();
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setRealPlotFunctionArg() {
        /**
         * Ignore if same function.
         */
        if (realPlotFunction == RealPlotFunction.ARG) {
            return;
        }
        realPlotFunction = RealPlotFunction.ARG;
        watcher.realPlotFunctionArg();
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setRealPlotSourceZ() {
        /**
         * Ignore if same source.
         */
        if (realPlotSource == RealPlotSource.Z) {
            return;
        }
        // As with the function setters, a new source makes every earlier plot value stale, so the
        // list is rebuilt in full.
        realPlotSource = RealPlotSource.Z;
        watcher.realPlotSourceZ();
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setRealPlotSourceSum() {
        /**
         * Ignore if same source.
         */
        if (realPlotSource == RealPlotSource.SUM) {
            return;
        }
        realPlotSource = RealPlotSource.SUM;
        watcher.realPlotSourceSum();
        realPlotValues.clear();
        calculateRealPlotValues();
    }
    
    public void setComplexPlotSourceZ() {
        /**
         * Ignore if same source.
         */
        if (complexPlotSource == ComplexPlotSource.Z) {
            return;
        }
        complexPlotSource = ComplexPlotSource.Z;
        watcher.complexPlotSourceZ();
        // No list is built for the complex plot; the view is handed zValues or sums directly.
        updateComplexPlotValues();
    }
    
    public void setComplexPlotSourceSum() {
        /**
         * Ignore if same source.
         */
        if (complexPlotSource == ComplexPlotSource.SUM) {
            return;
        }
        complexPlotSource = ComplexPlotSource.SUM;
        watcher.complexPlotSourceSum();
        updateComplexPlotValues();
    }
    
    public void setExpressionForEvaluation1(String value) {
        if (expressionForEvaluation1.equals(value)) {
            return;
        }
        // Only the changed evaluation is recomputed. The others keep their outputs because n, z
        // and sum did not change.
        expressionForEvaluation1 = value;
        /**
         * Calculates Evaluation1.
         */
        calculateEvaluation1Value();
    }
    
    public void setExpressionForEvaluation2(String value) {
        if (expressionForEvaluation2.equals(value)) {
            return;
        }
        expressionForEvaluation2 = value;
        /**
         * Calculates Evaluation2.
         */
        calculateEvaluation2Value();
    }
    
    public void setExpressionForEvaluation3(String value) {
        if (expressionForEvaluation3.equals(value)) {
            return;
        }
        expressionForEvaluation3 = value;
        /**
         * Calculates Evaluation3.
         */
        calculateEvaluation3Value();
    }
    
    public void setExpressionForEvaluation4(String value) {
        if (expressionForEvaluation4.equals(value)) {
            return;
        }
        expressionForEvaluation4 = value;
        /**
         * Calculates Evaluation4.
         */
        calculateEvaluation4Value();
    }
    
    public void setExpressionForEvaluation5(String value) {
        if (expressionForEvaluation5.equals(value)) {
            return;
        }
        expressionForEvaluation5 = value;
        /**
         * Calculates Evaluation5.
         */
        calculateEvaluation5Value();
    }
    
    /**
     * Resets to term 1 of the sequence. nAsVariable is set before calculateFunctionValue because
     * the sequence expression reads n. Term 1 becomes both z and the sum, and each list is cut
     * back to that one element.
     */
    private void setNto1() {
        n = 1;
        nAsVariable.setValue(new Complex(n, 0.0));
        watcher.valueChangedForN(Integer.toString(n));
        calculateFunctionValue();
        z.setValue(functionValue);
        watcher.valueChangedForZ(NumberFormat.format(functionValue), n);
        zValues.clear();
        zValues.add(functionValue);
        sum = functionValue;
        sumAsVariable.setValue(sum);
        watcher.valueChangedForSum(NumberFormat.format(sum));
        sums.clear();
        sums.add(sum);
        // The plot list is cleared so calculateRealPlotValues, which only appends from the current
        // size, rebuilds it from index 0 to match the one-element lists.
        realPlotValues.clear();
        calculateRealPlotValues();
        updateComplexPlotValues();
        calculateEvaluationValues();
    }
    
    /**
     * Resets to term 1 of the recurrence, which is z1 itself and not the result of any expression.
     */
    private void setZtoZ1() {
        n = 1;
        nAsVariable.setValue(new Complex(n, 0.0));
        watcher.valueChangedForN(Integer.toString(n));
        z.setValue(z1);
        watcher.valueChangedForZ(NumberFormat.format(z1), n);
        zValues.clear();
        zValues.add(z1);
        sum = z1;
        sumAsVariable.setValue(sum);
        watcher.valueChangedForSum(NumberFormat.format(sum));
        sums.clear();
        sums.add(sum);
        realPlotValues.clear();
        // This runs after z takes z1, so functionValue becomes term 2. With z1 = 1 and recurrence
        // z*2 it holds 2, which the next setZtoRecurrenceFunctionValue takes as its new term.
        calculateFunctionValue();
        calculateRealPlotValues();
        updateComplexPlotValues();
        calculateEvaluationValues();
    }
    
    /**
     * Moves forward only. A target at or below the current n returns at once, so going back means
     * restarting with setZtoFirstValue and stepping again.
     */
    private void gotoTermN(int numValue) {
        final int diff = numValue - n;
        if (diff <= 0) {
            return;
        }
        // With n = 1 and a target of 4, diff is 3. Two steps run with silent set and the third
        // runs with silent cleared, so the view gets one update for term 4. The finally block
        // clears silent even if a step throws, so later view updates are not lost.
        try {
            /**
             * Only the last step updates the view.
             */
            if (diff > 1) {
                silent = true;
            }
            int i;
            switch (mode) {
                case SEQUENCE:
                    i = diff;
                    while (i > 1) {
                        setZtoSequenceFunctionValue();
                        --i;
                    }
                    silent = false;
                    setZtoSequenceFunctionValue();
                    break;
                case RECURRENCE:
                    i = diff;
                    while (i > 1) {
                        setZtoRecurrenceFunctionValue();
                        --i;
                    }
                    silent = false;
                    setZtoRecurrenceFunctionValue();
                    break;
            }
        } finally {
            silent = false;
        }
    }
    
    /**
     * n is incremented and stored in nAsVariable before the expression is evaluated, since the
     * sequence function reads n.
     */
    private void setZtoSequenceFunctionValue() {
        ++n;
        nAsVariable.setValue(new Complex(n, 0.0));
        if (!silent) {
            watcher.valueChangedForN(Integer.toString(n));
        }
        calculateFunctionValue();
        z.setValue(functionValue);
        if (!silent) {
            watcher.valueChangedForZ(NumberFormat.format(functionValue), n);
        }
        zValues.add(functionValue);
        // sum accumulates the new term on top of the previous partial sum and is never recomputed
        // from zValues.
        sum = sum.add(functionValue);
        sumAsVariable.setValue(sum);
        if (!silent) {
            watcher.valueChangedForSum(NumberFormat.format(sum));
        }
        sums.add(sum);
        /**
         * Updates real part plot data, modulus part plot data, ...
         * depending on the value of the plot functions.
         */
        calculateRealPlotValues();
        updateComplexPlotValues();
        calculateEvaluationValues();
    }
    
    /**
     * Takes functionValue, computed from the previous z, as the new term. The steps before
     * calculateFunctionValue must run in this order: z has to hold the new term before the
     * recurrence is evaluated again for the following one.
     */
    private void setZtoRecurrenceFunctionValue() {
        ++n;
        nAsVariable.setValue(new Complex(n, 0.0));
        if (!silent) {
            watcher.valueChangedForN(Integer.toString(n));
        }
        z.setValue(functionValue);
        if (!silent) {
            watcher.valueChangedForZ(NumberFormat.format(functionValue), n);
        }
        zValues.add(functionValue);
        sum = sum.add(functionValue);
        sumAsVariable.setValue(sum);
        if (!silent) {
            watcher.valueChangedForSum(NumberFormat.format(sum));
        }
        sums.add(sum);
        /**
         * Prepares the value of the next term from the new z.
         */
        calculateFunctionValue();
        calculateRealPlotValues();
        updateComplexPlotValues();
        calculateEvaluationValues();
    }
    
    /**
     * Runs in two phases, parsing all four expressions first and evaluating them afterwards. When
     * a's value is read, b, c and d already hold their new expressions. A constant that fails to
     * parse has its expression set to null, shows the parser message and is skipped in the second
     * phase.
     */
    private void calculateConstantValues() {
        boolean aOk = true;
        boolean bOk = true;
        boolean cOk = true;
        boolean dOk = true;
        String aOutput;
        String bOutput;
        String cOutput;
        String dOutput;
        try {
            a.setExpression(new ComplexExpression(expressionForA, variablesForConstants));
        } catch (ExpressionParserException e) {
            a.setExpression(null);
            watcher.outputChangedForA(getExpressionParserExceptionMessage(e));
            aOk = false;
        }
        try {
            b.setExpression(new ComplexExpression(expressionForB, variablesForConstants));
        } catch (ExpressionParserException e) {
            b.setExpression(null);
            watcher.outputChangedForB(getExpressionParserExceptionMessage(e));
            bOk = false;
        }
        try {
            c.setExpression(new ComplexExpression(expressionForC, variablesForConstants));
        } catch (ExpressionParserException e) {
            c.setExpression(null);
            watcher.outputChangedForC(getExpressionParserExceptionMessage(e));
            cOk = false;
        }
        try {
            d.setExpression(new ComplexExpression(expressionForD, variablesForConstants));
        } catch (ExpressionParserException e) {
            d.setExpression(null);
            watcher.outputChangedForD(getExpressionParserExceptionMessage(e));
            dOk = false;
        }
        // A value that fails to evaluate shows the exception message in place of the "= value"
        // text, and the constant keeps the expression it was given above.
        if (aOk) {
            try {
                aOutput = "= " + NumberFormat.format(a.value());
            } catch (ExpressionExecutionException e2) {
                aOutput = e2.getMessage();
            }
            watcher.outputChangedForA(aOutput);
        }
        if (bOk) {
            try {
                bOutput = "= " + NumberFormat.format(b.value());
            } catch (ExpressionExecutionException e2) {
                bOutput = e2.getMessage();
            }
            watcher.outputChangedForB(bOutput);
        }
        if (cOk) {
            try {
                cOutput = "= " + NumberFormat.format(c.value());
            } catch (ExpressionExecutionException e2) {
                cOutput = e2.getMessage();
            }
            watcher.outputChangedForC(cOutput);
        }
        if (dOk) {
            try {
                dOutput = "= " + NumberFormat.format(d.value());
            } catch (ExpressionExecutionException e2) {
                dOutput = e2.getMessage();
            }
            watcher.outputChangedForD(dOutput);
        }
    }
    
    /**
     * z1 is reset to zero first, so a parse or evaluation failure leaves zero as the starting term
     * while the message is shown. It is parsed against the constants map, so it can use a–d but
     * not n or z.
     */
    private void calculateZ1Value() {
        z1 = Complex.ZERO;
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForZ1, variablesForConstants);
            try {
                z1 = ce.value();
                output = "= " + NumberFormat.format(z1);
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        watcher.outputChangedForZ1(output);
    }
    
    /**
     * functionValue is reset to zero first, so a failing expression yields a zero term and the
     * stepping continues. With mode UNDEFINED no case matches and the value stays zero.
     */
    private void calculateFunctionValue() {
        functionValue = Complex.ZERO;
        String sequenceFunctionOutput;
        String recurrenceFunctionOutput;
        switch (mode) {
            case SEQUENCE:
                sequenceFunctionOutput = "";
                try {
                    ComplexExpression ce = new ComplexExpression(expressionForSequenceFunction, variablesForSequenceFunction);
                    try {
                        functionValue = ce.value();
                        sequenceFunctionOutput = "= " + NumberFormat.format(functionValue);
                    } catch (ExpressionExecutionException e) {
                        sequenceFunctionOutput = e.getMessage();
                    }
                } catch (ExpressionParserException e) {
                    sequenceFunctionOutput = getExpressionParserExceptionMessage(e);
                }
                // The expression output is suppressed while silent, so gotoTermN reports only the
                // last term's output.
                if (!silent) {
                    watcher.outputChangedForSequenceFunction(sequenceFunctionOutput);
                }
                break;
            case RECURRENCE:
                recurrenceFunctionOutput = "";
                try {
                    ComplexExpression ce = new ComplexExpression(expressionForRecurrenceFunction, variablesForRecurrenceFunction);
                    try {
                        functionValue = ce.value();
                        recurrenceFunctionOutput = "= " + NumberFormat.format(functionValue);
                    } catch (ExpressionExecutionException e) {
                        recurrenceFunctionOutput = e.getMessage();
                    }
                } catch (ExpressionParserException e) {
                    recurrenceFunctionOutput = getExpressionParserExceptionMessage(e);
                }
                if (!silent) {
                    watcher.outputChangedForRecurrenceFunction(recurrenceFunctionOutput);
                }
                break;
        }
    }
    
    /**
     * Builds the list incrementally, appending values only from index s, its current size, up to
     * the latest term. With 4 stored values and n = 5, the iterator starts at index 4 and adds one
     * value. When the source or function is UNDEFINED nothing is added, and the list stays short
     * until a setter rebuilds it.
     */
    private void calculateRealPlotValues() {
        final int s = realPlotValues.size();
        if (s < n) {
            ListIterator<Complex> iter = null;
            switch (realPlotSource) {
                case Z:
                    iter = zValues.listIterator(s);
                    break;
                case SUM:
                    iter = sums.listIterator(s);
                    break;
            }
            /**
             * sums or zValues has already been updated in
             * setNto1(), setZtoZ1(), setZtoSequenceFunctionValue() and
             * setZtoRecurrenceFunctionValue().
             */
            if (iter != null) {
                switch (realPlotFunction) {
                    case RE:
                        while (iter.hasNext()) {
                            Complex complex = iter.next();
                            realPlotValues.add(complex.re());
                        }
                        break;
                    case IM:
                        while (iter.hasNext()) {
                            Complex complex = iter.next();
                            realPlotValues.add(complex.im());
                        }
                        break;
                    case MOD:
                        while (iter.hasNext()) {
                            Complex complex = iter.next();
                            // mod returns a Complex, and its real part is taken as the plotted
                            // double.
                            realPlotValues.add(complex.mod().re());
                        }
                        break;
                    case ARG:
                        while (iter.hasNext()) {
                            Complex complex = iter.next();
                            // The argument of zero has no defined value, so NaN is stored and that
                            // term is left as a gap in the plot rather than a value.
                            if (complex.re() == 0 && complex.im() == 0) {
                                realPlotValues.add(Double.NaN);
                            } else {
                                realPlotValues.add(complex.arg().re());
                            }
                        }
                        break;
                }
                /**
                 * Updates the view. Keeps NaN values if any but ignores
                 * initial value of realPlotFunction.
                 */
                if ((realPlotFunction != RealPlotFunction.UNDEFINED) && !silent) {
                    watcher.valuesChangedForRealPlot(realPlotValues);
                }
            }
        }
    }
    
    /**
     * The whole list is passed on every call, and nothing is sent when the source is UNDEFINED or
     * silent is set.
     */
    private void updateComplexPlotValues() {
        switch (complexPlotSource) {
            case Z:
                if (!silent) {
                    watcher.valuesChangedForComplexPlot(zValues);
                }
                break;
            case SUM:
                if (!silent) {
                    watcher.valuesChangedForComplexPlot(sums);
                }
                break;
        }
    }
    
    /**
     * All five evaluations are recomputed after every term because each may read n, z and sum,
     * which change with every step.
     */
    private void calculateEvaluationValues() {
        calculateEvaluation1Value();
        calculateEvaluation2Value();
        calculateEvaluation3Value();
        calculateEvaluation4Value();
        calculateEvaluation5Value();
    }

    /**
     * The expression is reparsed on every call. The output is "= " followed by the formatted
     * value, or the error text if it fails to parse or evaluate.
     */
    private void calculateEvaluation1Value() {
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForEvaluation1, variablesForEvaluation);
            try {
                output = "= " + NumberFormat.format(ce.value());
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        if (!silent) {
            watcher.outputChangedForEvaluation1(output);
        }
    }

    private void calculateEvaluation2Value() {
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForEvaluation2, variablesForEvaluation);
            try {
                output = "= " + NumberFormat.format(ce.value());
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        if (!silent) {
            watcher.outputChangedForEvaluation2(output);
        }
    }

    private void calculateEvaluation3Value() {
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForEvaluation3, variablesForEvaluation);
            try {
                output = "= " + NumberFormat.format(ce.value());
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        if (!silent) {
            watcher.outputChangedForEvaluation3(output);
        }
    }

    private void calculateEvaluation4Value() {
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForEvaluation4, variablesForEvaluation);
            try {
                output = "= " + NumberFormat.format(ce.value());
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        if (!silent) {
            watcher.outputChangedForEvaluation4(output);
        }
    }

    private void calculateEvaluation5Value() {
        String output = "";
        try {
            ComplexExpression ce = new ComplexExpression(expressionForEvaluation5, variablesForEvaluation);
            try {
                output = "= " + NumberFormat.format(ce.value());
            } catch (ExpressionExecutionException e) {
                output = e.getMessage();
            }
        } catch (ExpressionParserException e) {
            output = getExpressionParserExceptionMessage(e);
        }
        if (!silent) {
            watcher.outputChangedForEvaluation5(output);
        }
    }

    /**
     * The library message is joined to the text of the token held in the exception, separated by
     * ": ".
     */
    private String getExpressionParserExceptionMessage(ExpressionParserException e) {
        return e.getMessage() + ": " + e.token.text;
    }
    
}
