// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

/**
 * The slices of a pie. Slice k takes colour k, cycling through the list.
 */
public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);
    private float sliceSpace;

    /**
     * The label would name the set in a legend, which the pies do not show.
     */
    public PieDataSet(List<Entry> entries, String label) {
        // The label is dropped here; MPAndroidChart keeps it as the set's label.
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Width of the gap drawn between slices, in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * Nothing is ever selected in the stand-in chart, so no slice is shifted out.
     */
    public void setSelectionShift(float selectionShift) {
    }
}
