// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each data set as a polyline across the x labels, an entry with x index i at label i.
 * From top to bottom: the description, the plot with the value labels of the enabled axes at its
 * sides, the x labels, and the legend. Entries whose x index has no label are not drawn. Sizes
 * set through the setters are in dp.
 */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private String description;
    private float descriptionTextSize = 12f;
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionTextSize(float descriptionTextSize) {
        this.descriptionTextSize = descriptionTextSize;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The data last set, as the library's getData() returns it; null before setData.
     */
    public LineData getData() {
        return data;
    }

    /**
     * The stand-in does not animate: the data is drawn at once.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = 6 * dp;
        float left = gap;
        float top = gap;
        float right = getWidth() - gap;
        float bottom = getHeight() - gap;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // The description is drawn centred at the top here, unlike MPAndroidChart, which draws it
        // in the bottom-right corner.
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(descriptionTextSize * dp);
            // A description wider than the chart is shrunk to fit.
            float width = paint.measureText(description);
            if (width > right - left) {
                paint.setTextSize(paint.getTextSize() * (right - left) / width);
            }
            top += paint.getTextSize();
            canvas.drawText(description, getWidth() / 2f, top, paint);
            top += gap;
        }
        if (data == null) {
            return;
        }

        List<String> xVals = data.getXVals();
        List<LineDataSet> sets = new ArrayList<>();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet s : data.getDataSets()) {
            // Any ILineDataSet other than LineDataSet throws here, unlike MPAndroidChart, which
            // draws any implementation.
            LineDataSet set = (LineDataSet) s;
            sets.add(set);
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (legend.isEnabled()) {
            bottom = drawLegend(canvas, sets, left, right, bottom) - gap;
        }
        if (min > max) {
            // no entry to draw
            return;
        }
        // Only the left axis's startAtZero sets the range, and the right axis's is ignored.
        // MPAndroidChart ranges each axis by its own setting.
        if (axisLeft.isStartAtZero()) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (min == max) {
            min -= 1;
            max += 1;
        }

        // y labels at five levels, beside the plot on the side of each enabled axis
        paint.setTextSize(10 * dp);
        paint.setColor(Color.DKGRAY);
        String[] yLabels = new String[5];
        float yLabelWidth = 0;
        for (int i = 0; i < 5; i++) {
            yLabels[i] = data.getFormattedValue(min + (max - min) * i / 4);
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabels[i]));
        }
        if (axisLeft.isEnabled()) {
            left += yLabelWidth + gap;
        }
        if (axisRight.isEnabled()) {
            right -= yLabelWidth + gap;
        }
        float xLabelBaseline = bottom;
        bottom -= paint.getTextSize() + gap;
        // room above the highest point for its value
        top += data.getValueTextSize() * dp + gap;
        float plotBottom = bottom;
        float plotTop = top;
        float yScale = (plotBottom - plotTop) / (max - min);
        // fills reach down, or up, to zero, or to the nearest edge when zero is out of range
        float fillY = plotBottom - (Math.max(min, Math.min(max, 0)) - min) * yScale;
        for (int i = 0; i < 5; i++) {
            float y = plotBottom - (plotBottom - plotTop) * i / 4;
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(dp);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.DKGRAY);
            float textY = y + paint.getTextSize() / 3;
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabels[i], left - gap, textY, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabels[i], right + gap, textY, paint);
            }
        }

        // x labels, every step-th one so that they do not overlap
        float xSpace = xVals.size() > 1 ? (right - left) / (xVals.size() - 1) : 0;
        float xLabelWidth = 0;
        for (String label : xVals) {
            if (label != null) {
                xLabelWidth = Math.max(xLabelWidth, paint.measureText(label));
            }
        }
        int step = xSpace > 0 ? Math.max(1, (int) Math.ceil((xLabelWidth + gap) / xSpace)) : 1;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += step) {
            if (xVals.get(i) != null) {
                canvas.drawText(xVals.get(i), left + i * xSpace, xLabelBaseline, paint);
            }
        }

        for (LineDataSet set : sets) {
            // Rows may come in any order; the line runs from the lowest x index to the highest.
            List<Entry> entries = new ArrayList<>();
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                    entries.add(e);
                }
            }
            if (entries.isEmpty()) {
                continue;
            }
            entries.sort((a, b) -> Integer.compare(a.getXIndex(), b.getXIndex()));
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = left + entries.get(i).getXIndex() * xSpace;
                ys[i] = plotBottom - (entries.get(i).getVal() - min) * yScale;
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], fillY);
                fill.lineTo(xs[0], fillY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(60);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            float radius = set.getCircleSize() * dp;
            for (int i = 0; i < xs.length; i++) {
                canvas.drawCircle(xs[i], ys[i], radius, paint);
            }
            if (set.isDrawValues()) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * dp);
                for (int i = 0; i < xs.length; i++) {
                    canvas.drawText(data.getFormattedValue(entries.get(i).getVal()),
                            xs[i], ys[i] - radius - dp * 2, paint);
                }
            }
        }
    }

    /**
     * Draws the sets' labels, each after a square of its colour, in centred rows that end at
     * bottom, and returns the top of those rows. A set with no label is left out.
     */
    private float drawLegend(Canvas canvas, List<LineDataSet> sets, float left, float right,
                             float bottom) {
        float box = 10 * dp;
        float gap = 6 * dp;
        float rowHeight = box + gap;
        paint.setTextSize(box);
        paint.setTextAlign(Paint.Align.LEFT);
        List<List<LineDataSet>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        float rowWidth = 0;
        for (LineDataSet set : sets) {
            if (set.getLabel() == null) {
                continue;
            }
            float width = box + gap + paint.measureText(set.getLabel()) + 2 * gap;
            if (rows.isEmpty() || rowWidth + width > right - left) {
                rows.add(new ArrayList<>());
                rowWidths.add(0f);
                rowWidth = 0;
            }
            rows.get(rows.size() - 1).add(set);
            rowWidth += width;
            rowWidths.set(rows.size() - 1, rowWidth);
        }
        float top = bottom - rows.size() * rowHeight;
        for (int r = 0; r < rows.size(); r++) {
            float x = (left + right - rowWidths.get(r)) / 2 + gap;
            float y = top + r * rowHeight + gap / 2;
            for (LineDataSet set : rows.get(r)) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y, x + box, y + box, paint);
                x += box + gap;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x, y + box * 0.85f, paint);
                x += paint.measureText(set.getLabel()) + 2 * gap;
            }
        }
        return top;
    }
}
