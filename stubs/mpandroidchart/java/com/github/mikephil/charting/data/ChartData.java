// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The x labels and data sets of a chart, with how their values are written on it.
 */
public class ChartData<T> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.DKGRAY;

    ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Only a PercentFormatter is taken here, unlike MPAndroidChart, which takes any
     * ValueFormatter.
     */
    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Text size of the drawn values, in dp.
     */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * A value as drawn: through the formatter if one is set, else as a plain number.
     */
    public String getFormattedValue(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return new DecimalFormat("0.#").format(value);
    }
}
