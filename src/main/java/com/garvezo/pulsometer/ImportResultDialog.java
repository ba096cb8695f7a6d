/*
 * Runs on the UI thread after ImportTask has read a backup's metadata. It dismisses the progress
 * dialog, then either asks the user to confirm the import, showing the backup's date and
 * description, or shows a toast.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.widget.Toast;

import com.melvotra.utils.BackupMetadata;

class ImportResultDialog implements Runnable {
	final ImportTask importTask;
	final BackupMetadata importResult;

	ImportResultDialog(ImportTask importTask, BackupMetadata
			importResult) {
		this.importTask = importTask;
		this.importResult = importResult;
	}

	@Override
	public void run() {
		importTask.dialog.dismiss();

		// Null metadata means there is nothing to import. Cancel has no listener, so it only
		// closes the dialog.
		if (importResult != null) {
			AlertDialog.Builder ad = new AlertDialog.Builder(importTask.activity);
			ad.setTitle("Combine import file with local database?");

			ad.setMessage("Date of backup: " + importResult.getDate() + "\n" +
					"Description: " + importResult.getDescription());
			ad.setPositiveButton(android.R.string.ok, new ImportConfirmListener
					(this));
			ad.setNegativeButton(android.R.string.cancel, null);
			ad.show();
		} else {
			Toast.makeText(importTask.activity, R.string
					.detallesActividad_toast_noRegistros, Toast.LENGTH_SHORT).show();
		}
	}
}
