/*
 * Plots a list of real values against their 1-based position, feeding PlotView's points and axes
 * and then requesting a redraw.
 */
package me.dravino.complexsequences;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RealPlotView extends PlotView {

    public RealPlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void plot(List<Double> ys) {

        points = new ArrayList<>();

        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        // x advances even for skipped infinite or NaN values, so later points keep their
        // positions.
        int x = 1;

        for (ListIterator<Double> ysIterator = ys.listIterator(); ysIterator.hasNext(); x++) {

            double y = ysIterator.next();

            if (!Double.isInfinite(y) && !Double.isNaN(y)) {

                minY = Math.min(y, minY);
                maxY = Math.max(y, maxY);

                points.add(new Pair<Double, Double>((double)x, y));
            }
        }

        // After the loop x - 1 equals the list size; the x-axis spans at least 0..20, e.g. 5
        // values still give 0..20.
        xAxis = new Axis(0.0d, Math.max(x - 1, 20));
        yAxis = new Axis(minY, maxY);

        invalidate();
    }
}
