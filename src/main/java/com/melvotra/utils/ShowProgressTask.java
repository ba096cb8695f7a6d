/*
 * Shows the export task's progress dialog. ExportActivityTask posts it through runOnUiThread after
 * setting the dialog's maximum.
 */
package com.melvotra.utils;

class ShowProgressTask implements Runnable {

    final ExportActivityTask exportTask;

    ShowProgressTask(ExportActivityTask exportActivityTask) {
        this.exportTask = exportActivityTask;
    }

    @Override
    public void run() {
        exportTask.progressDialog.show();
    }
}
