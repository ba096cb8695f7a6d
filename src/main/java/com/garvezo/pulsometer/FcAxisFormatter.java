/*
 * Formats y-axis labels by truncating the value to an int and appending a unit string resource,
 * e.g. 72.8 becomes "72" followed by that suffix.
 */
package com.garvezo.pulsometer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

class FcAxisFormatter implements YAxisValueFormatter{
	final FcCharViewActivity activity;

	FcAxisFormatter(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getFormattedValue(float value, YAxis axis) {
		
		return (int)value+activity.getString(R.string.main_fragment_medidores1_fc);
	}
}
