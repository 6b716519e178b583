// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * One value axis of a line chart: whether its labels are drawn, and whether its range must
 * include zero or only fit the data.
 */
public class YAxis {
    private boolean enabled = true;
    private boolean startAtZero = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }
}
