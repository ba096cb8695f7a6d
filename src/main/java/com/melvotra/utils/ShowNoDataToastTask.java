/*
 * Posted by DatabaseExportTask when ACTIVIDADES is empty, it shows a short toast built from a
 * string resource on the export's activity.
 */
package com.melvotra.utils;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ShowNoDataToastTask implements Runnable {

	final DatabaseExportTask parent;

	ShowNoDataToastTask(DatabaseExportTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() { Toast.makeText(parent.activity, R.string.toast_importexportutils_nodatatoexport, Toast.LENGTH_SHORT).show(); }
}
