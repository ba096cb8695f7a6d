/*
 * Y-axis label formatter that gives the same integer text as YAxisIntLabelFormatter: 59.99 becomes
 * "59" and 100.0 becomes "100".
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class YAxisLabelFormatter implements YAxisValueFormatter {
    final HistoryItemClickListener owner;

    YAxisLabelFormatter(HistoryItemClickListener historyItemClickListener) {
        this.owner = historyItemClickListener;
    }

    @Override // com.github.mikephil.charting.formatter.YAxisValueFormatter
    public String getFormattedValue(float f, YAxis yAxis) {
        return "" + ((int) f);
    }
}
