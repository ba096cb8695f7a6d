/*
 * Labels y-axis values as whole numbers, truncating toward zero through an int cast: 60.4 shows as
 * "60" and -2.7 as "-2".
 */
package com.garvezo.pulsometer.fragments;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class YAxisIntegerFormatter implements YAxisValueFormatter {
    final ActivitySummaryFragment parent;

    YAxisIntegerFormatter(ActivitySummaryFragment activitySummaryFragmentArg) {
        parent = activitySummaryFragmentArg;
    }

    @Override
    public String getFormattedValue(float v, YAxis yAxis) {
        return ""+(int)v;
    }
}
