package com.garvezo.pulsometer;

import android.app.ProgressDialog;

import com.melvotra.utils.BackupMetadata;
import com.melvotra.utils.DataExportUtils;

/**
 * Tarea en segundo plano que lee los datos de la copia y luego muestra el
 * resultado en la IU.
 */
class ImportTask implements Runnable {
	final BackupActivity activity;
	final String filePath;
	final ProgressDialog dialog;

	ImportTask(BackupActivity activity, String filePath, ProgressDialog dialog) {
		this.activity = activity;
		this.filePath = filePath;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Only the backup metadata is read here; the result goes to the UI thread, where dialogs
		// must be shown.
		final BackupMetadata result = DataExportUtils.readBackupMetadata(
				activity, filePath);
		activity.runOnUiThread(new ImportResultDialog(this, result));
	}
}
