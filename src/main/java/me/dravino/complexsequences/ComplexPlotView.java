/*
 * Plots a list of complex numbers as points in the plane, with the real part on x and the
 * imaginary part on y, by filling the inherited points list and axis ranges and then requesting a
 * redraw so PlotView.onDraw renders them.
 */
package me.dravino.complexsequences;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import me.dravino.expressionlib.Complex;

public class ComplexPlotView extends PlotView {

    public ComplexPlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void plot(List<Complex> zs) {

        points = new ArrayList<>();

        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (ListIterator<Complex> zsIterator = zs.listIterator(); zsIterator.hasNext(); ) {

            Complex z = zsIterator.next();

            double x = z.re();
            double y = z.im();

            // Values with an infinite or NaN part are dropped from both the bounds and the point
            // list, so they never stretch the axes or reach drawing.
            if (!Double.isInfinite(x) && !Double.isNaN(x) && !Double.isInfinite(y) && !Double.isNaN(y)) {

                minX = Math.min(x, minX);
                maxX = Math.max(x, maxX);

                minY = Math.min(y, minY);
                maxY = Math.max(y, maxY);

                points.add(new Pair<Double, Double>(x, y));
            }
        }

        xAxis = new Axis(minX, maxX);
        yAxis = new Axis(minY, maxY);

        invalidate();
    }
}
