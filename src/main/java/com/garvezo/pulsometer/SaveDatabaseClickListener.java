/*
 * Click handler that asks in an alert dialog whether to save the PULSOMETER.sqlite database to the
 * SD card. OK hands off to DatabaseExportListener, and Cancel only closes the dialog.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class SaveDatabaseClickListener implements View.OnClickListener {
    final ImageClickInstaller owner;

    SaveDatabaseClickListener(ImageClickInstaller imageClickInstaller) {
        this.owner = imageClickInstaller;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        showSaveDatabasePrompt();
    }

    private void showSaveDatabasePrompt() {
        // The dialog context is the activity reached through ImageClickInstaller and its
        // AboutUiPoster owner.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.owner.activity);
        builder.setTitle("Save databases in SD card?");
        builder.setMessage("Save databases PULSOMETER.sqlite in SD");
        builder.setPositiveButton(android.R.string.ok, new DatabaseExportListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
