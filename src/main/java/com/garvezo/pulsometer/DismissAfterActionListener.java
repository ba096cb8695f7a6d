/*
 * On click, starts Utils2's file picker from the chart activity with the argument 0, then
 * dismisses the dialog this listener was built with.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.melvotra.utils.Utils2;

class DismissAfterActionListener implements OnClickListener{
	final AlertDialog dialog;
	final FcCharViewActivity activity;

	DismissAfterActionListener(FcCharViewActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Utils2.startFilePicker(activity,0);		
		dialog.dismiss();
	}
}
