/*
 * Handles the save button of the file-name dialog. It builds the name from the input and checks it
 * against the target directory with Utils2.checkFileName. Then it either starts the export and
 * closes the dialog, or shows an error on the input and leaves the dialog open for another try.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

class SaveFileClickListener implements View.OnClickListener {
    final ActivitySummaryFragment detailsFragment;
    final int fileType;
    final EditText nameInput;
    final String directory;
    final AlertDialog dialog;

    SaveFileClickListener(ActivitySummaryFragment detailsFragment, int fileType, EditText nameInput, String folder, AlertDialog dialog) {
        this.detailsFragment = detailsFragment;
        this.fileType = fileType;
        this.nameInput = nameInput;
        directory = folder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String result;
        String extension;

        if (fileType == 5) extension = ".txt";
        else extension = ".ibi";
        // The extension is added only when missing, and endsWith is case-sensitive: with any type
        // but 5, run becomes run.ibi, run.ibi stays as is and RUN.IBI becomes RUN.IBI.ibi.
        if (nameInput.getText().toString().endsWith(extension))
            result = nameInput.getText().toString();
        else result = nameInput.getText().toString() + extension;
        String fileName = result;
        AppLogger.error("FragmentResumenActividadMedidas", "Nombre del archivo: " + result);
        int value = Utils2.checkFileName(directory, result);
        if (value == 0) {
            detailsFragment.startExportTask(fileType, directory, fileName);
            dialog.dismiss();
        } else if (value == -1) {
            detailsFragment.showFolderError(nameInput, detailsFragment.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
        } else {
            detailsFragment.showFolderError(nameInput, detailsFragment.getString(R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist));
        }
    }
}
