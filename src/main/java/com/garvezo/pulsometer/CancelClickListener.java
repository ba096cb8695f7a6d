/*
 * On click, sets the chart activity's result to cancelled and then finishes it, so the caller
 * receives that result.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener{
	final FcCharViewActivity activity;

	CancelClickListener(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		
		
	}
}
