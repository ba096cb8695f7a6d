/*
 * Serves as a Y axis value formatter. It truncates toward zero instead of rounding, so 72.9 shows
 * as 72 and -0.5 as 0.
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

// Shows axis values as whole numbers.
class IntegerAxisFormatter implements YAxisValueFormatter {
    final CalcularFCreposo activity;

    IntegerAxisFormatter(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return "" + (int) value;
    }
}
