/*
 * Click listener that closes the alert dialog it was built with. The activity passed in is stored,
 * but a click does nothing except dismiss the dialog.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismiss modal dialog
 *
 */
class DismissDialogClickListener3 implements View.OnClickListener {
	
	final DetallesActividad activity;
	final AlertDialog dialog;
	
	DismissDialogClickListener3(DetallesActividad activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
