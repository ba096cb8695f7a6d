/*
 * Runs on the UI thread to replace the export ProgressDialog's text with the given message.
 */
package com.melvotra.utils;

class SetMessageTask implements Runnable {

	final DatabaseExportTask parent;
	final String message;

	SetMessageTask(DatabaseExportTask parent, String message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void run() { parent.progressDialog.setMessage(message); }
}
