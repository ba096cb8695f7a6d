/*
 * Handles the save button of the export file-name dialog on the test session screen. The extension
 * is appended to the typed name unless the name already ends with it. Utils2.checkFileName then
 * decides what happens: 0 saves at once, -1 marks the field with an error, and 1 warns about
 * overwriting before a second click replaces the file. Saving reads the RR list from the viewer's
 * cursor and writes it on a new thread through RrFileWriterTask, which closes the progress dialog.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.AppLogger;

import java.util.Arrays;
import java.util.List;

class SaveFileClickListener implements View.OnClickListener {
    /**
     * Set once an overwrite warning has been shown for warnedFileName; cleared after an invalid
     * name or after an overwrite.
     */
    public boolean overwriteWarned;
    private String warnedFileName;
    final TestSessionViewer viewer;
    final EditText nameEditText;
    final String extension;
    final String directory;
    final int fileType;
    final AlertDialog dialog;

    SaveFileClickListener(TestSessionViewer viewer, EditText editText, String extension, String directory, int fileType, AlertDialog dialog) {
        this.viewer = viewer;
        this.nameEditText = editText;
        this.extension = extension;
        this.directory = directory;
        this.fileType = fileType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With extension ".txt", "rr" becomes "rr.txt" while "rr.txt" is kept as it is.
        String fileName = nameEditText.getText().toString().endsWith(extension)
                ? nameEditText.getText().toString()
                : nameEditText.getText().toString() + extension;

        AppLogger.error("[TEST_VIEWER]", "Nombre del archivo: " + fileName);
        int result = Utils2.checkFileName(directory, fileName);
        AppLogger.info("[TEST_VIEWER]", "Result archivo " + Utils2.getFileNameMessage(result));

        if (result == 0) {
            exportFile(fileType, directory, fileName);
            dialog.dismiss();
            return;
        }

        if (result == -1) {
            viewer.setFieldError(nameEditText, viewer.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
            overwriteWarned = false;
            return;
        }

        // First attempt on an existing file only warns; the next one overwrites it
        if (result == 1 && (!overwriteWarned || !fileName.equals(warnedFileName))) {
            Spanned warningText = Html.fromHtml(String.format("<font color='#FF8000'>%s</font>",
                    viewer.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_sobreescribr)));
            viewer.showOverwriteWarning(nameEditText, warningText);
            overwriteWarned = true;
            warnedFileName = fileName;
            return;
        }

        if (result == 1) {
            AppLogger.info("[TEST_VIEWER]", "Se sobreescribirá el archivo");
            exportFile(fileType, directory, fileName);
            overwriteWarned = false;
            dialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, reads the record's RR_DATA column from the
     * viewer's cursor and splits it on ';', so "812;790;805" gives three values.
     */
    private void exportFile(int fileType, String path, String name) {
        ProgressDialog dialog = ProgressDialog.show(viewer, "", viewer.getString(R.string.pDialog_fcmin_preparando_msg), true);
        dialog.setCancelable(false);

        List list = null;
        try {
            viewer.cursor.moveToFirst();
            list = Arrays.asList(viewer.cursor.getString(viewer.cursor.getColumnIndex("RR_DATA")).split(";"));
        } catch (Exception exception) {
            dialog.dismiss();
            Toast.makeText(viewer, viewer.getText(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
            AppLogger.debug("[TEST_VIEWER]", "Error al recuperar regsitro: " + exception.toString());
        }

        if (list != null && !list.isEmpty()) {
            new Thread(new RrFileWriterTask(this, list, fileType, path, name, dialog)).start();
        }
    }
}
