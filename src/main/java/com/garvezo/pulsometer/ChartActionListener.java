/*
 * Click handler that opens the chart activity's export dialog, whichever view was clicked.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.View.OnClickListener;

class ChartActionListener implements OnClickListener{
	final FcCharViewActivity activity;

	ChartActionListener(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        
        	activity.showExportDialog();

	
	}
}
