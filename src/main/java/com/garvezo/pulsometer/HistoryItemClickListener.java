/*
 * Handles taps on history list rows and draws the tapped record's chart inside that row. A tap
 * stores the selection on the activity, finds the row's Poincaré and orthostatic layouts and shows
 * at most one of them. After 500 ms it posts a runnable that leads to the matching drawer. Both
 * drawers parse a semicolon-separated list of integers. drawPoincare plots each value against its
 * predecessor on a scatter chart whose axis snaps to hundreds, and drawOrthoChart plots the values
 * in order as a smoothed line.
 */
package com.garvezo.pulsometer;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melvotra.utils.Utils2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set by onItemClick for orthostatic rows and read by drawOrthoChart, so it refers to the
     * chart of the last orthostatic row tapped.
     */
    public LineChart orthoChart;
    final HistoryListSetupRunnable parent;

    HistoryItemClickListener(HistoryListSetupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        parent.activity.selectedPosition = position;
        HrvRecord hrvRecord = (HrvRecord) adapterView.getItemAtPosition(position);
        parent.activity.selectedRecordDate = ((HrvRecord) adapterView.getItemAtPosition(position)).getDate();
        // Both layouts are looked up inside the tapped row view, not the activity, so the
        // visibility changes below affect only this row.
        parent.activity.poincareLayout = (RelativeLayout) view.findViewById(R.id.ly_lista_hrv_poincare);
        parent.activity.orthoLayout = (RelativeLayout) view.findViewById(R.id.ly_lista_hrv_ortho);
        if (hrvRecord.isHrv()) {
            parent.activity.poincareChart = (ScatterChart) view.findViewById(R.id.chartInList);
            parent.activity.orthoLayout.setVisibility(View.GONE);
            parent.activity.poincareLayout.setVisibility(View.VISIBLE);

            // A Handler created here binds to the calling thread's looper, which is the UI thread
            // for list clicks, so the drawing runs there 500 ms after this click returns.
            Handler handler = new Handler();
            final int delayTime = 500;

            handler.postDelayed(new PoincarePointRunnable(this, hrvRecord), delayTime);
        } else {
            parent.activity.poincareLayout.setVisibility(View.GONE);
            // Records that are neither HRV nor orthostatic end with both layouts hidden.
            if (hrvRecord.isOrthostaticTest()) {
                orthoChart = (LineChart) view.findViewById(R.id.lineChart_ortho_list);
                parent.activity.orthoLayout.setVisibility(View.VISIBLE);

                Handler handler = new Handler();
                final int delayTime = 500;

                handler.postDelayed(new ResultUpdateTask(this, hrvRecord), delayTime);
            } else parent.activity.orthoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the orthostatic series into orthoChart. Any exception, such as a NumberFormatException
     * from a non-integer item, is logged and hides the row's ortho layout instead of propagating.
     */
    void drawOrthoChart(String strOrtho) {
        try {
            orthoChart.clear();
            orthoChart.getAxisLeft().removeAllLimitLines();
            orthoChart.setLogEnabled(false);
            orthoChart.setTouchEnabled(true);
            orthoChart.setNoDataText(parent.activity.getString(R.string.chart_tx_fcreposo_ortho_enespera));

            orthoChart.setBackgroundColor(Color.TRANSPARENT);
            orthoChart.getAxisLeft().setDrawGridLines(true);
            orthoChart.getAxisLeft().setDrawAxisLine(true);
            orthoChart.getXAxis().setDrawAxisLine(true);
            orthoChart.getXAxis().setDrawGridLines(true);
            orthoChart.setGridBackgroundColor(Color.TRANSPARENT);
            orthoChart.setDrawGridBackground(false);

            orthoChart.setDescription("");
            YAxisLabelFormatter iphoneLabels = new YAxisLabelFormatter(this);

            orthoChart.getAxisRight().setEnabled(false);
            orthoChart.getAxisLeft().setEnabled(true);
            orthoChart.getLegend().setEnabled(false);
            orthoChart.getAxisLeft().setValueFormatter(iphoneLabels);

            orthoChart.setHardwareAccelerationEnabled(false);

            // Each item becomes an entry whose value is the number and whose x index is its
            // position: "80;95;88" gives (0,80), (1,95) and (2,88). labels holds one more blank
            // than there are points, because one blank is added before the loop.
            String[] points = strOrtho.split(";");
            int pos = 0;
            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<Entry> lineEntries = new ArrayList<Entry>();
            labels.add("");
            for (String data : points) {
                labels.add("");
                lineEntries.add(new Entry(Integer.parseInt(data), pos));
                pos++;
            }
            LineDataSet ds = new LineDataSet(lineEntries, "");
            ds.setColor(parent.activity.getResources().getColor(R.color.pitufo));
            ds.setCircleColor(Color.TRANSPARENT);
            ds.setCircleSize(0);
            ds.setDrawFilled(true);
            ds.setDrawValues(false);
            ds.setDrawCubic(true);
            ds.setCubicIntensity(0.2f);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(ds);
            LineData data = new LineData(labels, dataSets);
            orthoChart.getAxisLeft().setStartAtZero(false);
            // With values from 80 to 95 the left axis spans 79 to 96.
            float gmin = data.getYMin(), gmax = data.getYMax();
            // Leave a margin of one unit above and below the data
            orthoChart.getAxisLeft().setAxisMinValue(gmin - 1);
            orthoChart.getAxisLeft().setAxisMaxValue(gmax + 1);
            orthoChart.setData(data);

            orthoChart.getAxisLeft().setStartAtZero(false);
            // Evento al pinchar en el gráfico de tests ortostáticos
            orthoChart.setOnClickListener(new ShareSheetClickListener(this));
            orthoChart.notifyDataSetChanged();
            orthoChart.invalidate();
        } catch (Exception e) {
            AppLogger.warning(parent.activity.logTag, String.format("Error al hinchar gráfica de lista Ortho: %s", e.toString()));
            if (parent.activity.orthoLayout != null) parent.activity.orthoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a Poincaré plot of the RR list into the activity's poincareChart and replaces the
     * activity's poincareLabels and poincareDataSets. PoincarePointRunnable runs it with the
     * record's HRV label string.
     */
    void drawPoincare(String strHrv) {
        AppLogger.info(parent.activity.logTag, "Preparando Poincaré de lista ");
        parent.activity.poincareChart.setDrawGridBackground(true);
        parent.activity.poincareChart.setTouchEnabled(true);
        parent.activity.poincareChart.setDoubleTapToZoomEnabled(false);
        parent.activity.poincareChart.setScaleYEnabled(false);
        parent.activity.poincareChart.setScaleEnabled(false);
        parent.activity.poincareChart.setDrawMarkerViews(false);
        parent.activity.poincareChart.setDescription("Poincaré HRV");

        XAxis xl = parent.activity.poincareChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        String[] points = strHrv.split(";");

        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        int size = 0;

        for (String point : points) {
            int rr = Integer.parseInt(point);
            size++;
            if (rr > max) max = rr;
            if (rr < min) min = rr;
        }

        // Snaps the axis to hundreds: a min of 850 and a max of 1234 give 800 and 1300, so the
        // plot spans 800 to 1300.
        int axisInitialValue = FloorPointValue(min);
        int axisFinalValue = CeilPointValue(max);

        parent.activity.poincareLabels = null;
        parent.activity.poincareLabels = new ArrayList<String>();
        // One label for each integer from the floor up to, but not including, the ceiling: 800 to
        // 1299 gives 500 labels. Each label index stands for axisInitialValue plus that index.
        for (int i = axisInitialValue; i < axisFinalValue; i++) {
            parent.activity.poincareLabels.add("" + i);
        }

        int dataSetNum = 1; // Número de dataSets para pintar los puntos del Poincaré
        int dataSetSize;
        // When there are more points than labels, the points are split into points / labels + 1
        // sets: 1200 points over 500 labels give 3 sets. Otherwise a single set holds them all.
        if (points.length > parent.activity.poincareLabels.size() && parent.activity.poincareLabels.size() > 0) {
            dataSetNum = points.length / parent.activity.poincareLabels.size() + 1;
        }

        AppLogger.error(parent.activity.logTag, "Divisor: " + dataSetNum);
        dataSetSize = points.length;
        AppLogger.error(parent.activity.logTag, "Número de registros RR: " + dataSetSize);
        // dataSetNum is at least 1 here, so the guard never changes the divisor. Rounded up, so
        // the last set takes the remainder: 7 points over 2 sets give 4 per set.
        int valuesPerDataSet = (dataSetSize + (dataSetNum == 0 ? 1 : dataSetNum) - 1) / (dataSetNum == 0 ? 1 : dataSetNum);
        AppLogger.error(parent.activity.logTag, "Número máximo de entradas por dataSet: " + valuesPerDataSet);

        parent.activity.poincareDataSets = new ArrayList<>();

        // k carries on across sets, so each set starts where the previous one ended; with 400
        // values per set, the sets cover items 0-399, 400-799 and 800-1199.
        for (int i = 0, k = 0; i < dataSetNum; i++) {
            ArrayList<Entry> scatterEntries = new ArrayList<Entry>();
            int start = k;
            // Only the first item overall is skipped, because it has no predecessor; the first
            // item of a later set still pairs with the last item of the set before. With the axis
            // starting at 800, the pair 870 then 910 gives an entry at x index 70 with value 910.
            for (int j = start; j < start + valuesPerDataSet && j < dataSetSize; j++, k++) {
                // Each point pairs an RR interval with the previous one
                if (j > 0)
                    scatterEntries.add(new Entry(Float.parseFloat(points[j]), Integer.parseInt(points[j - 1]) - axisInitialValue));
            }

            ScatterDataSet scatterDataSet = new ScatterDataSet(scatterEntries, "");
            scatterDataSet.setValueFormatter(new IntValueFormatter(this));
            scatterDataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            scatterDataSet.setColor(Utils2.getIntColorFromResource2(parent.activity, R.color.sandia_t));
            // A set with more than 1000 entries gets shape size 2 and any other set gets 6; the
            // threshold applies to each set, not to the whole plot.
            if (scatterDataSet.getEntryCount() > 1000)
                scatterDataSet.setScatterShapeSize(2f);
            else scatterDataSet.setScatterShapeSize(6f);
            scatterDataSet.setDrawValues(false);
            AppLogger.error(parent.activity.logTag, "Número de valores de dataSet: " + scatterDataSet.getEntryCount());
            parent.activity.poincareDataSets.add(scatterDataSet);
        }

        AppLogger.info(parent.activity.logTag, String.format("Valor inicial: %d Valor final: %d", axisInitialValue, axisFinalValue));

        ScatterData scData = new ScatterData(parent.activity.poincareLabels, parent.activity.poincareDataSets);

        parent.activity.poincareChart.setData(scData);
        parent.activity.poincareChart.getAxisLeft().setAxisMaxValue(axisFinalValue);
        parent.activity.poincareChart.getAxisLeft().setStartAtZero(false);
        parent.activity.poincareChart.getAxisLeft().setAxisMinValue(axisInitialValue);

        parent.activity.poincareChart.getAxisRight().setEnabled(false);
        YAxisIntLabelFormatter iphoneInt = new YAxisIntLabelFormatter(this);
        parent.activity.poincareChart.getAxisLeft().setValueFormatter(iphoneInt);

        // getWidth returns 0 until the chart has been laid out. After that, the chart is made at
        // least as tall as it is wide.
        int widthInPixels = parent.activity.poincareChart.getWidth();
        parent.activity.poincareChart.setMinimumHeight(widthInPixels);
        AppLogger.info(parent.activity.logTag, "Pixeles with: " + widthInPixels);

        parent.activity.poincareChart.getLegend().setEnabled(false);

        parent.activity.poincareChart.notifyDataSetChanged();

        // Match the X axis label spacing to the Y axis labels
        try {
            // If the Y labels read 900 and 950, 49 X labels are skipped, so every 50th X label
            // shows and matches the Y step. A non-numeric label leaves the X spacing unchanged.
            int labelTwo = Integer.parseInt(parent.activity.poincareChart.getAxisLeft().getFormattedLabel(1));
            int labelThree = Integer.parseInt(parent.activity.poincareChart.getAxisLeft().getFormattedLabel(2));
            AppLogger.error(parent.activity.logTag, "valores etiqueta segunda y tercera: " + labelTwo + "/" + labelThree);
            xl.setLabelsToSkip(labelThree - labelTwo - 1);
        } catch (NumberFormatException ex) {
            AppLogger.warning(parent.activity.logTag, ex.toString());
        }
        parent.activity.poincareChart.postInvalidate();

        // Evento al pinchar en el gráfico de tests poincaré
        parent.activity.poincareChart.setOnClickListener(new PoincareShareSheetClickListener(this));
    }

    /**
     * Rounds down by cutting digits. From 11 to 999 it drops every digit after the first, and
     * above 1000 every digit after the second: 850 gives 800, 1234 gives 1200 and 55 gives 50.
     * Values of 10 or less, and exactly 1000, return 800.
     */
    private int FloorPointValue(int rr) {
        int result = 800;
        String prevRR = "" + rr;
        if (rr < 1000 && rr > 10) {
            result = 100 - Integer.parseInt(prevRR.substring(1)) + rr - 100;
        } else if (rr > 1000) {
            result = 100 - Integer.parseInt(prevRR.substring(2)) + rr - 100;
        }
        return result;
    }

    /**
     * Drops the same digits as FloorPointValue and adds 100: 850 gives 900, 1234 gives 1300, 900
     * gives 1000 and 55 gives 150. Values of 10 or less, and exactly 1000, return 1400.
     */
    private int CeilPointValue(int rr) {
        int result = 1400;
        String prevRR = "" + rr;
        if (rr < 1000 && rr > 10) {
            result = 100 - Integer.parseInt(prevRR.substring(1)) + rr;
        } else if (rr > 1000) {
            result = 100 - Integer.parseInt(prevRR.substring(2)) + rr;
        }
        return result;
    }
}
