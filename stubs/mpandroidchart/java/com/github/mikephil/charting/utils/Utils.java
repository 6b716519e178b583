// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.utils;

import android.content.Context;

/**
 * Chart utilities. The stand-in charts take the screen density from their own resources, so
 * there is nothing to set up here.
 */
public class Utils {

    /**
     * Empty here; MPAndroidChart keeps the context's display metrics.
     */
    public static void init(Context context) {
    }
}
