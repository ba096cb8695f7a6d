/*
 * Labels chart entry values as whole numbers; the entry, dataset index and viewport are ignored,
 * and the cast truncates toward zero, so 64.8 becomes "64".
 */
package com.garvezo.pulsometer.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class IntValueFormatter implements ValueFormatter {
    final TestSessionViewer viewer;

    IntValueFormatter(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return String.valueOf((int) v);
    }
}
