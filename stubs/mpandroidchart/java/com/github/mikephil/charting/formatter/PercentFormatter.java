// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes a value as a percentage with one decimal, for example "33.3 %".
 */
public class PercentFormatter {

    public String getFormattedValue(float value) {
        // No thousands grouping here, unlike the library's formatter.
        return new DecimalFormat("0.0").format(value) + " %";
    }
}
