/*
 * Labels y-axis values as whole numbers by casting to int, which drops the fraction toward zero:
 * 99.8 shows as "99" and -0.5 as "0".
 */
package com.garvezo.pulsometer.fragments;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class YAxisIntFormatter implements YAxisValueFormatter {

    final ActivitySummaryFragment parent;

    YAxisIntFormatter(ActivitySummaryFragment activitySummaryFragmentArg) {
        parent = activitySummaryFragmentArg;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return "" + (int) value;
    }
}
