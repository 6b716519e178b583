// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws the entries of the data set as slices sized by their share of the total, clockwise from
 * the top, slice k in colour k. Each slice carries its x label (paired by position) and its value,
 * and the hole in the middle carries the centre text. The description, if not empty, goes above.
 * The pies show no legend. Sizes set through the setters are in dp, radii in percent of the pie's.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private String description;
    private String centerText;
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean usePercentValues;
    private PieData data;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
    }

    /**
     * This legend is only held and never drawn, whatever its setting, unlike MPAndroidChart's pie,
     * which draws an enabled legend.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
        invalidate();
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
        invalidate();
    }

    /**
     * A translucent ring drawn around the hole, out to this radius.
     */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
        invalidate();
    }

    /**
     * Whether each slice shows its share of the total, in percent, instead of its value.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The data last set, as the library's getData() returns it; null before setData.
     */
    public PieData getData() {
        return data;
    }

    /**
     * The stand-in does not animate: the data is drawn at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = 6 * dp;
        float top = gap;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The description goes centred above the pie at a fixed 12 dp, unlike MPAndroidChart,
        // which draws it in the bottom-right corner.
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(12 * dp);
            top += paint.getTextSize();
            canvas.drawText(description, getWidth() / 2f, top, paint);
            top += gap;
        }
        float cx = getWidth() / 2f;
        float cy = (top + getHeight()) / 2f;
        float radius = Math.min(getWidth(), getHeight() - top) / 2f - gap;
        if (radius <= 0) {
            return;
        }

        PieDataSet set = data != null ? data.getDataSet() : null;
        float total = 0;
        if (set != null) {
            for (Entry e : set.getEntries()) {
                total += e.getVal();
            }
        }
        if (total > 0) {
            List<Entry> entries = set.getEntries();
            List<Integer> colors = set.getColors();
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = -90;
            int slices = 0;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360 * entries.get(i).getVal() / total;
                paint.setColor(colors.get(i % colors.size()));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
                if (sweep > 0) {
                    slices++;
                }
            }
            // a white gap at the start of each slice, when there are several
            if (slices > 1 && set.getSliceSpace() > 0) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(set.getSliceSpace() * dp);
                angle = -90;
                for (Entry e : entries) {
                    double a = Math.toRadians(angle);
                    canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a),
                            cy + radius * (float) Math.sin(a), paint);
                    angle += 360 * e.getVal() / total;
                }
            }
        }

        paint.setColor(Color.WHITE);
        paint.setAlpha(110);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);

        if (total > 0) {
            // label and value halfway across the ring of each slice
            List<Entry> entries = set.getEntries();
            List<String> xVals = data.getXVals();
            float textRadius = radius * (1 + holeRadius / 100) / 2;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(data.getValueTextSize() * dp);
            float angle = -90;
            for (int i = 0; i < entries.size(); i++) {
                float val = entries.get(i).getVal();
                float sweep = 360 * val / total;
                if (sweep > 0) {
                    double a = Math.toRadians(angle + sweep / 2);
                    float x = cx + textRadius * (float) Math.cos(a);
                    float y = cy + textRadius * (float) Math.sin(a);
                    String value = data.getFormattedValue(usePercentValues ? val * 100 / total : val);
                    String label = i < xVals.size() ? xVals.get(i) : null;
                    if (label != null) {
                        canvas.drawText(label, x, y, paint);
                        canvas.drawText(value, x, y + paint.getTextSize() * 1.2f, paint);
                    } else {
                        canvas.drawText(value, x, y + paint.getTextSize() / 2, paint);
                    }
                }
                angle += sweep;
            }
        }

        if (centerText != null) {
            String[] lines = centerText.split("\n");
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(centerTextSize * dp);
            float lineHeight = paint.getTextSize() * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2 + paint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }
    }
}
