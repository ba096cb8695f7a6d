/*
 * Replaces the live Poincaré scatter chart with a still image of it. The chart's container is
 * drawn into a bitmap and shown in an ImageView; the chart is then cleared and hidden along with
 * its data and RR views. Tapping the image then opens the export menu. Because it touches views,
 * it must run on the UI thread.
 */
package com.garvezo.pulsometer.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvezo.pulsometer.R;
import com.github.mikephil.charting.charts.ScatterChart;

class PoincarePlotSnapshotTask implements Runnable {
    final ActivitySummaryFragment parent;
    final ScatterChart scatterChart;

    PoincarePlotSnapshotTask(ActivitySummaryFragment activitySummaryFragment, ScatterChart chart) {
        parent = activitySummaryFragment;
        scatterChart = chart;
    }

    @Override
    public void run() {
        parent.chartImageView = (ImageView) parent.rootView.findViewById(R.id.plot_rr_rastered);
        RelativeLayout scatterChartContainer = (RelativeLayout) parent.rootView.findViewById(R.id.ly_poincarePlot);
        // The bitmap is taken before the chart is cleared and hidden; doing those steps first
        // would capture an empty or hidden plot.
        scatterChartContainer.buildDrawingCache();
        Bitmap workingBmp = scatterChartContainer.getDrawingCache();
        parent.chartImageView.setImageBitmap(workingBmp);
        scatterChart.clear();
        System.gc();
        scatterChart.setVisibility(View.GONE);
        parent.rootView.findViewById(R.id.poincare_data).setVisibility(View.GONE);
        parent.rootView.findViewById(R.id.ly_rrn).setVisibility(View.GONE);
        parent.rootView.findViewById(R.id.ly_rrn1).setVisibility(View.GONE);
        parent.chartImageView.setOnClickListener(new PoincareExportClickListener(this));
    }
}
