/*
 * Positive-button handler of the delete confirmation dialog that removes the current activity
 * through deleteActivity. The index of the clicked button is not checked.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

/**
 * Confirmed to delete activity
 *
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final DetallesActividad activity;
	
	ConfirmClickListener(DetallesActividad activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteActivity();		
	}

}
