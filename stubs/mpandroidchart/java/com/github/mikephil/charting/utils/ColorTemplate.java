// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colours for data sets.
 */
public class ColorTemplate {
    /**
     * Five colours of distinct hues: red, yellow, blue, orange and teal.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(236, 112, 112), Color.rgb(214, 184, 40), Color.rgb(90, 170, 230),
            Color.rgb(240, 150, 60), Color.rgb(60, 180, 170)
    };
}
