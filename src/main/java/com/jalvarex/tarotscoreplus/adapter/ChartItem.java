/*
 * Base for list rows that each hold one chart data set and build their own view, told apart by an
 * integer type code.
 */
package com.jalvarex.tarotscoreplus.adapter;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class ChartItem {
    protected static final int TYPE_BARCHART = 0;
    static final int TYPE_LINECHART = 1;
    static final int TYPE_PIECHART  = 2;

    /**
     * Subclasses cast this to the concrete data type they draw.
     */
    final ChartData<?> mChartData;

    ChartItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    public abstract int getItemType();
    public abstract View getView(View view, Context mContext);
}
