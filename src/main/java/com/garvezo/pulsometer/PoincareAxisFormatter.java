/*
 * Formats y-axis labels as whole numbers by truncating toward zero, so 574.9 becomes "574".
 * ChartSetupTask parses these labels with Integer.parseInt.
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class PoincareAxisFormatter implements YAxisValueFormatter {
	final ChartSetupTask chartSetup;

	PoincareAxisFormatter(ChartSetupTask chartSetup) {
		this.chartSetup = chartSetup;
	}

	@Override
	public String getFormattedValue(float number, YAxis axis) {
		return "" + (int) number;
	}
}
