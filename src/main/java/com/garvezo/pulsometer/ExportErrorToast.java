/*
 * Shows a short toast_fcreposo_nosepudocompletar message; ExportFileTask posts it to the UI thread
 * when writing fails.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class ExportErrorToast implements Runnable {

	final ExportFileTask task;

	ExportErrorToast( ExportFileTask task ){
		this.task=task;
	}

	public void run() {
		Toast.makeText(task.adapter.activity, 
				task.adapter.activity.getString(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
	}

}
