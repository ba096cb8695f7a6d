package com.garvezo.pulsometer;

import android.content.DialogInterface;

/**
 * Finish the activity when the user cancels the dialog
 *
 */
class CancelFinishListener implements DialogInterface.OnCancelListener {

	final DetallesActividad activity;
	
	CancelFinishListener(DetallesActividad activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
    	// Set before finish, so the flag is already true while the activity closes.
    	activity.pendingExport = true;
    	activity.finish();
	}

}
