/*
 * When the dialog it is attached to is cancelled, for example with the back key, finishes the
 * chart activity.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class FinishOnCancelListener implements OnCancelListener{
	final FcCharViewActivity activity;

	FinishOnCancelListener(FcCharViewActivity fcCharViewActivity) {
		this.activity = fcCharViewActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
		
	}
}
