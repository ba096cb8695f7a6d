/*
 * Runs on the UI thread to set the export dialog's progress value and fix its maximum at 100.
 */
package com.melvotra.utils;

class SetProgressTask implements Runnable {

	final DatabaseExportTask parent;
	final int progress;

	SetProgressTask(DatabaseExportTask parent, int progress) {
		this.parent = parent;
		this.progress = progress;
	}

	@Override
	public void run() {
		parent.progressDialog.setProgress(progress);
		parent.progressDialog.setMax(100);
	}
}
