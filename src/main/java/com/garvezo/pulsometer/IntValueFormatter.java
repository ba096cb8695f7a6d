/*
 * Chart value formatter that labels each data point with its value cut to an integer, truncating
 * toward zero: 72.9 becomes "72" and -0.5 becomes "0".
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class IntValueFormatter implements ValueFormatter {
    final HistoryItemClickListener owner;

    IntValueFormatter(HistoryItemClickListener historyItemClickListener) {
        this.owner = historyItemClickListener;
    }

    @Override // com.github.mikephil.charting.formatter.ValueFormatter
    public String getFormattedValue(float f, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return "" + ((int) f);
    }
}
