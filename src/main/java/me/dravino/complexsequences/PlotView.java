/*
 * Base view that draws a list of (x, y) points inside a background rectangle inset by a margin.
 * Subclasses fill points, xAxis and yAxis and call invalidate; onDraw then scales each point
 * linearly from the axis ranges to pixels, draws the zero lines that fall within range, and marks
 * the first and last points with larger opaque dots. Axis widens and rounds raw data bounds to
 * multiples of a power of ten.
 */
package me.dravino.complexsequences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.List;
import java.util.ListIterator;

public class PlotView extends View {

    private final Paint backgroundPaint = new Paint();
    private final Paint axisPaint;
    private final Paint firstPointPaint;
    private final Paint intermediatePointPaint;
    private final Paint lastPointPaint;

    /**
     * Shared with subclasses; onDraw reads both axes whenever points is non-null, so they must be
     * assigned together before a redraw.
     */
    protected Axis xAxis;
    protected Axis yAxis;
    protected List<Pair<Double, Double>> points;

    public PlotView(Context context, AttributeSet attrs) {

        super(context, attrs);

        int opaqueAlpha = 255;

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setARGB(opaqueAlpha, 236, 239, 241);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setARGB(opaqueAlpha, 255, 111, 0);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(4);

        firstPointPaint = new Paint();
        firstPointPaint.setAntiAlias(true);
        firstPointPaint.setARGB(opaqueAlpha, 38, 50, 56);

        intermediatePointPaint = new Paint();
        intermediatePointPaint.setAntiAlias(true);
        intermediatePointPaint.setARGB(127, 38, 50, 56);

        lastPointPaint = new Paint();
        lastPointPaint.setAntiAlias(true);
        lastPointPaint.setARGB(opaqueAlpha, 255, 111, 0);
    }

    /**
     * Each bound getter returns NaN until an axis has been set.
     */
    public double getMinX() {
        return xAxis != null ? xAxis.min : Double.NaN;
    }

    public double getMaxX() {
        return xAxis != null ? xAxis.max : Double.NaN;
    }

    public double getMinY() {
        return yAxis != null ? yAxis.min : Double.NaN;
    }

    public double getMaxY() {
        return yAxis != null ? yAxis.max : Double.NaN;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // The margin comes from height only, e.g. 600 px gives 20 px, and it also sets the dot
        // radii and the origin circle size.
        float margin = canvasHeight / 30.0f;

        float plotLeft = margin;
        float plotTop = margin;
        float plotRight = canvasWidth - margin;
        float plotBottom = canvasHeight - margin;

        canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, backgroundPaint);

        if (points != null) {

            double xRange = xAxis.max - xAxis.min;
            double yRange = yAxis.max - yAxis.min;

            float plotWidth = canvasWidth - margin * 2.0f;
            float plotHeight = canvasHeight - margin * 2.0f;

            Float convertedX = null;
            Float convertedY = null;

            if (xAxis.containsZero()) {
                // Pixel column of x = 0 is plotLeft + (0 - min) / range * width, e.g. min -10, max
                // 10 and width 400 put it at plotLeft + 200.
                convertedX = (float)(plotLeft - xAxis.min / xRange * plotWidth);
                canvas.drawLine(convertedX, plotTop, convertedX, plotTop + plotHeight, axisPaint);
            }

            if (yAxis.containsZero()) {
                // Same mapping for y = 0, measured up from the bottom edge because canvas y grows
                // downward.
                convertedY = (float)(plotTop + plotHeight + yAxis.min / yRange * plotHeight);
                canvas.drawLine(plotLeft, convertedY, plotLeft + plotWidth, convertedY, axisPaint);
            }

            if (convertedX != null && convertedY != null) {
                canvas.drawCircle(convertedX, convertedY, margin / 2, axisPaint);
            }

            int pointIndex = 0;
            int finalPointIndex = points.size() - 1;

            for (ListIterator<Pair<Double, Double>> iterator = points.listIterator(); iterator.hasNext(); pointIndex++) {

                Pair<Double, Double> point = iterator.next();
                float x = (float)(plotLeft + (point.first - xAxis.min) / xRange * plotWidth);
                float y = (float)(plotTop + plotHeight - (point.second - yAxis.min) / yRange * plotHeight);

                // The last index is tested first, so a single point is drawn in the last-point
                // style.
                if (pointIndex == finalPointIndex) {
                    canvas.drawCircle(x, y, margin, lastPointPaint);
                } else if (pointIndex == 0) {
                    canvas.drawCircle(x, y, margin, firstPointPaint);
                } else {
                    canvas.drawCircle(x, y, 0.5f * margin, intermediatePointPaint);
                }
            }
        }
    }

    protected class Axis {

        public final double min;
        public final double max;

        public Axis(double x, double y) {

            double minValue;
            double maxValue;

            if (x > y) {
                minValue = y;
                maxValue = x;
            } else {
                minValue = x;
                maxValue = y;
            }

            // A zero-width range is stretched to reach zero, e.g. 5..5 becomes 0..5, -3..-3
            // becomes -3..0, and 0..0 becomes -1..1.
            if (minValue == maxValue ) {

                if (minValue == 0.0) {
                    minValue = -1.0;
                    maxValue = 1.0;
                } else if (minValue < 0.0) {
                    maxValue = 0.0;
                } else {
                    minValue = 0.0;
                }
            }

            double powerOf10;

            // Across zero the step comes from the larger side's magnitude; otherwise it comes from
            // the width of the range.
            if (minValue < 0.0 && maxValue > 0.0) {
                powerOf10 = Math.max(Math.log10(-minValue), Math.log10(maxValue));
            } else {
                powerOf10 = Math.log10(maxValue - minValue);
            }

            // Bounds are rounded outward to multiples of the step, e.g. for 3..47, log10(44)
            // floors to 1, so the step is 10, giving 0..50; -3..47 uses log10(47), also step 10,
            // giving -10..50.
            double firstMultiple = Math.pow(10.0, Math.floor(powerOf10));
            double newMin = Math.floor(minValue / firstMultiple);
            double newMax = Math.ceil(maxValue / firstMultiple);

            newMin *= firstMultiple;
            newMax *= firstMultiple;

            // If rounding leaves equal bounds, the same zero-reaching widening applies again.
            if (newMin == newMax) {
                if (newMin < 0.0) {
                    maxValue = 0.0;
                    minValue = newMin;
                } else if (newMin > 0.0) {
                    maxValue = newMax;
                    minValue = 0.0;
                } else {
                    maxValue = 1.0;
                    minValue = -1.0;
                }
            } else {
                maxValue = newMax;
                minValue = newMin;
            }

            min = minValue;
            max = maxValue;
        }

        /**
         * True when zero lies in the closed range [min, max].
         */
        public boolean containsZero() {
            return min == 0.0 || max == 0.0 || (min < 0.0 && max > 0.0);
        }
    }
}
