/*
 * Formats chart data-point labels as whole numbers by casting to int, which drops the fraction
 * toward zero: 72.9 becomes "72" and -1.5 becomes "-1".
 */
package com.garvezo.pulsometer.fragments;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class IntValueFormatter implements ValueFormatter {

    final ActivitySummaryFragment parent;

    IntValueFormatter(ActivitySummaryFragment activitySummaryFragmentArg) {
        parent = activitySummaryFragmentArg;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + (int) value;
    }
}
