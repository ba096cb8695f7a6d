package com.melvotra.utils;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

/**
 * Shown on the UI thread when the export fails.
 */
class ShowExportFailedToastTask implements Runnable {

	final DatabaseExportTask parent;

	ShowExportFailedToastTask(DatabaseExportTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() { Toast.makeText(parent.activity, R.string.toast_fcreposo_nosepudocompletar, Toast.LENGTH_LONG).show(); }
}
