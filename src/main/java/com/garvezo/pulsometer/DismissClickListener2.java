/*
 * Click handler that only dismisses the dialog it was given, closing it without any other action.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener2 implements OnClickListener{
	final AlertDialog dialog;
	final FcCharViewActivity activity;

	DismissClickListener2(FcCharViewActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
