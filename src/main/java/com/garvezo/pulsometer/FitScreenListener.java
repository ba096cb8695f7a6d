/*
 * Click handler that resets the chart's zoom and pan so the whole data set fits on screen.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.View.OnClickListener;

class FitScreenListener implements OnClickListener{
	final FcCharViewActivity activity;

	FitScreenListener(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
        activity.chart.fitScreen();
	}
}
