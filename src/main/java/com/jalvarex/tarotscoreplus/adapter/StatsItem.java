/*
 * Builds a text-only row that shows two labelled counts, one beside the win label and one beside
 * the loss label. No chart is drawn, even though the class extends the chart item base.
 */
package com.jalvarex.tarotscoreplus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.ChartData;
import com.jalvarex.tarotscoreplus.R;

public class StatsItem extends ChartItem {
    private final int playerFirst;
    private final int playerLast;
    private final int height;
    private final String tvWin;
    private final String tvLoose;
    int width;

    private Typeface mTf;

    public StatsItem(ChartData<?> cd, int height,
                     int playerFirst, int playerLast, String tvWin, String tvLoose) {
        super(cd);
        this.height = height;
        this.playerFirst = playerFirst;
        this.playerLast = playerLast;
        this.tvWin = tvWin;
        this.tvLoose = tvLoose;
    }

    @Override
    public int getItemType() {
        // Reports the same line-chart type code that LineChartItem returns.
        return TYPE_LINECHART;
    }

    @Override
    public View getView(View view, Context mContext) {
        // A fresh layout is inflated on every call and any view passed in is ignored, so this row
        // is never recycled.
        view = LayoutInflater.from(mContext).inflate(R.layout.player_stats, null);
        TextView tvW = view.findViewById(R.id.player_stats_win);
        TextView tvL = view.findViewById(R.id.player_stats_loose);
        // Each line reads label, colon, number; for example, the label Wins with a count of 4
        // gives "Wins : 4".
        tvW.setText(tvWin+" : "+String.valueOf(playerFirst));
        tvL.setText(tvLoose+" : "+String.valueOf(playerLast));
        return view;
    }
}
