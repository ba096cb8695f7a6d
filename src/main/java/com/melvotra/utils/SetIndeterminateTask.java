/*
 * Posted to the UI thread by DatabaseExportTask to switch its ProgressDialog between indeterminate
 * and percentage display.
 */
package com.melvotra.utils;

class SetIndeterminateTask implements Runnable {

	final DatabaseExportTask parent;
	final boolean indeterminate;

	SetIndeterminateTask(DatabaseExportTask parent, boolean indeterminate) {
		this.parent = parent;
		this.indeterminate = indeterminate;
	}

	@Override
	public void run() { parent.progressDialog.setIndeterminate(indeterminate); }
}
