/*
 * Labels chart Y-axis values as whole numbers by casting to int, which truncates toward zero, so
 * 72.9 shows as "72".
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class IntAxisFormatter
        implements YAxisValueFormatter {
    IntAxisFormatter(GraficaPulsoFragment grafica) {
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return "" + (int) value;
    }
}
