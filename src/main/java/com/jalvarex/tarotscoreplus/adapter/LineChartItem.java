/*
 * Builds or reuses a row view that shows a line chart, sized to a fixed height and filled with the
 * stored data. On first use the layout is inflated, and a holder caching the chart is stored as
 * the view's tag. A recycled view hands that holder back, so only views made by this method should
 * be passed in.
 */
package com.jalvarex.tarotscoreplus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.jalvarex.tarotscoreplus.R;

public class LineChartItem extends ChartItem {
    private Typeface mTf;
    private final int height;
    private final String description;
    int width;

    public LineChartItem(ChartData<?> cd, int height, String description) {
        super(cd);
        this.height = height;
        this.description = description;

    }

    @Override
    public int getItemType() {
        return TYPE_LINECHART;
    }

    @Override
    public View getView(View view, Context mContext) {
        ViewHolder holder;
        // A null view means no recycled row is available. The height is set only here, so a reused
        // view keeps the height of the item that created it.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_stats_linechart, null);
            holder.chart = view.findViewById(R.id.lineChart);
            holder.chart.getLayoutParams().height = height;
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        YAxis yLeft = holder.chart.getAxisLeft();
        YAxis yRight = holder.chart.getAxisRight();

        // Both axes may begin below zero so negative values are not clipped. The right axis is
        // hidden, which leaves only the left scale.
        yRight.setStartAtZero(false);
        yRight.setEnabled(false);
        yLeft.setStartAtZero(false);
        holder.chart.setDescription(description);
        holder.chart.setDescriptionTextSize(24);
        holder.chart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        // This cast throws ClassCastException unless the item was built with LineData.
        holder.chart.setData((LineData) mChartData);
        holder.chart.animateY(700, Easing.EasingOption.EaseInCubic);
        return view;
    }

    private static class ViewHolder {
        LineChart chart;
    }
}
