// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * Whether a chart shows its legend, a row of data set labels with their colours.
 */
public class Legend {
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private boolean enabled = true;

    /**
     * Below the chart, centred, is the only position, and the one the line chart draws.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
