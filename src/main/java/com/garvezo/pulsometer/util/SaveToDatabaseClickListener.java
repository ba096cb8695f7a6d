/*
 * Confirms saving the viewed test into the database. It looks up the viewer's UUID in REGISTRO_HRV
 * and refuses with an alert if a row exists; otherwise it imports the session from the viewer's
 * backup file.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.melvotra.utils.DataExportUtils;
import com.melvotra.utils.ExportResult;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.SharedDatabase;

class SaveToDatabaseClickListener implements DialogInterface.OnClickListener {
    final TestSessionViewer viewer;

    SaveToDatabaseClickListener(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor duplicateCursor = SharedDatabase.getInstance().openDatabase().rawQuery(
                "SELECT UUID FROM REGISTRO_HRV WHERE UUID=?", new String[]{String.valueOf(viewer.uuid)});

        // A match means the test is already stored, so the import is skipped; the cursor is closed
        // on this path and after the import.
        if (duplicateCursor.getCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(viewer);
            builder.setMessage(R.string.dialog_testviewer_alreadyindatabases);
            builder.setNeutralButton(android.R.string.ok, null);
            builder.show();
            duplicateCursor.close();
            return;
        }

        ExportResult result = DataExportUtils.importTestSession(viewer, viewer.backupFile);
        // On success the first menu item is hidden and a short confirmation is shown; any other
        // result gives a long error toast.
        if (result == ExportResult.OK) {
            if (viewer.menu != null) {
                viewer.menu.getItem(0).setVisible(false);
            }
            Toast.makeText(viewer, R.string.calcularfcreposo_toast_datosGuardados, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(viewer, R.string.crash_toast_text, Toast.LENGTH_LONG).show();
        }

        duplicateCursor.close();
    }
}
