// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * The type line data sets are listed under. LineDataSet is its only implementation, and the line
 * chart reads it as such.
 */
public interface ILineDataSet {
}
