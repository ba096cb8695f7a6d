/*
 * OK handler of the import dialog. It passes the activity and backup path held by the ImportTask
 * to DataExportUtils.restoreBackupWithProgress, and ignores its own arguments.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

import com.melvotra.utils.DataExportUtils;

class ImportConfirmListener implements DialogInterface
		.OnClickListener {
	final ImportResultDialog resultDialog;

	ImportConfirmListener(ImportResultDialog resultDialog) {
		this.resultDialog = resultDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DataExportUtils.restoreBackupWithProgress(resultDialog.importTask
				.activity, resultDialog.importTask.filePath);
	}
}
