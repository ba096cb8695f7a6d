/*
 * Shows the export ProgressDialog when posted to the UI thread.
 */
package com.melvotra.utils;

class ShowDialogTask implements Runnable {

	final DatabaseExportTask parent;

	ShowDialogTask(DatabaseExportTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() { parent.progressDialog.show(); }
}
