/*
 * Labels the Y axis with whole numbers; the cast drops the fraction toward zero, so 72.9 shows as
 * "72" and -3.7 as "-3".
 */
package com.garvezo.pulsometer.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class IntAxisFormatter implements YAxisValueFormatter {
    final TestSessionViewer viewer;

    IntAxisFormatter(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public String getFormattedValue(float v, YAxis yAxis) {
        return String.valueOf((int) v);
    }
}
