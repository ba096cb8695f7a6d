/*
 * Formats Y-axis values by truncating them toward zero to an int, so 110.99 is labelled "110" and
 * 0.4 is "0".
 */
package com.garvezo.pulsometer.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class IntYAxisFormatter implements YAxisValueFormatter {
    final TestSessionViewer viewer;

    IntYAxisFormatter(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public String getFormattedValue(float v, YAxis yAxis) {
        return String.valueOf((int) v);
    }
}
