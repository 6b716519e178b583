/*
 * Builds or reuses a row view that shows a pie chart, with the description in its center and
 * slices labelled as percentages. A new row inflates the layout and caches the chart in a tagged
 * holder, and a recycled row reads that holder back. The styling is reapplied on every call, so a
 * reused chart takes on this item's settings.
 */
package com.jalvarex.tarotscoreplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.jalvarex.tarotscoreplus.R;

public class PieChartItem extends ChartItem {
    private Typeface mTf;
    private final int height;
    private final String description;

    public PieChartItem(ChartData<?> cd, int height, String description) {
        super(cd);
        this.height = height;
        this.description = description;
    }

    @Override
    public int getItemType() {
        return TYPE_PIECHART;
    }

    @Override
    public View getView(View view, Context mContext) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_stats_piechart, null);
            holder.chart = view.findViewById(R.id.pieChart);
            holder.chart.getLayoutParams().height = height;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The description goes into the center text instead, so the chart's own description is
        // cleared.
        holder.chart.setDescription("");
        holder.chart.setCenterText(description);
        holder.chart.setHoleRadius(52f);
        holder.chart.setTransparentCircleRadius(57f);
        holder.chart.setCenterTextSize(18);
        // The chart turns slice values into shares of the total. For example, slices 3 and 1
        // become 75 and 25 percent.
        holder.chart.setUsePercentValues(true);

        // These calls change the stored data object itself, so they stay in effect for every later
        // use of it.
        mChartData.setValueFormatter(new PercentFormatter());
        mChartData.setValueTextSize(11f);
        mChartData.setValueTextColor(Color.WHITE);

        holder.chart.setData((PieData) mChartData);
        holder.chart.getLegend().setEnabled(false);
        holder.chart.animateXY(900, 900);
        return view;
    }

    private static class ViewHolder {
        PieChart chart;
    }
}
