/*
 * Formats point values as truncated integers, so 812.7 shows as "812". ChartSetupTask turns value
 * drawing off on the data set, so this output stays hidden while that setting holds.
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class PoincareValueFormatter implements ValueFormatter {
	final ChartSetupTask chartSetup;

	PoincareValueFormatter(ChartSetupTask chartSetup) {
		this.chartSetup = chartSetup;
	}

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex,
	                                ViewPortHandler viewPortHandler) {
		return "" + (int) value;
	}
}
