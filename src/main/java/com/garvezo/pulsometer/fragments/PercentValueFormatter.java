/*
 * Formats chart data-point labels as whole-number percentages. The value is cast to int, dropping
 * the fraction, and a percent sign is appended, so 45.6 becomes "45%".
 */
package com.garvezo.pulsometer.fragments;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class PercentValueFormatter implements ValueFormatter {

    final ActivitySummaryFragment parent;

    PercentValueFormatter(ActivitySummaryFragment activitySummaryFragmentArg) {
        parent = activitySummaryFragmentArg;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + (int) value + "%";
    }
}
