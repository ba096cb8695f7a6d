/*
 * Click handler that forwards every click on its view to the chart activity's shareChart,
 * whichever view it was.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.View.OnClickListener;

class ActivityActionListener implements OnClickListener{
	final FcCharViewActivity activity;

	ActivityActionListener(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
        
        	activity.shareChart();

	}

}
