/*
 * Checks the file name typed in a save dialog and asks the activity to export the record under it,
 * with a two-click confirmation before overwriting. A missing extension is appended, then
 * checkFileName rates the name against the directory. A result of 0 exports, -1 shows an error,
 * and 1 warns first, then overwrites on a later click with the same name. The warning state is
 * split between the activity's shared overwriteWarningShown flag and warnedFileName.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

class SaveFileClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final EditText nameEditText;
    final String extension;
    final String directory;

    final int fileType;
    final long recordId;

    final AlertDialog dialog;
    /**
     * Name the last overwrite warning referred to; a different name gets a new warning even while
     * the flag is set.
     */
    private String warnedFileName;

    SaveFileClickListener(
            CalcularFCreposo creposo,
            EditText nameEdt,
            String ext,
            String dir,
            int type,
            long id,
            AlertDialog alertDialog
    ) {
        activity = creposo;

        nameEditText = nameEdt;
        extension = ext;
        directory = dir;

        fileType = type;
        recordId = id;

        dialog = alertDialog;
    }


    @Override
    public void onClick(View view) {
        String fileName;
        //se comprueba que la extension sea la correcta
        if (nameEditText.getText().toString().endsWith(extension)) {
            fileName = nameEditText.getText().toString();
        } else {
            fileName = nameEditText.getText().toString() + extension;
        }

        AppLogger.error(activity.logTag, "Nombre del archivo: " + fileName);
        int i = com.melvotra.utils.Utils2.checkFileName(directory, fileName);
        AppLogger.info(activity.logTag, "Result archivo " + com.melvotra.utils.Utils2.getFileNameMessage(i));
        // Results other than 0, -1 and 1 match no branch, so the dialog stays open with no
        // message.
        if (i == 0) {
            activity.exportFile(fileType, recordId, directory, fileName);
            dialog.dismiss();

        } else if (i == -1) {
//             Error nombre archivo
            activity.showEditTextError(nameEditText, activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
            // Resetting here means a later name that already exists is warned about before it is
            // overwritten.
            activity.overwriteWarningShown = false;
        } else if (i == 1 && (!activity.overwriteWarningShown || !fileName.equals(warnedFileName))) {
//            Sobreescribir
            activity.showEditTextWarning(nameEditText, Html.fromHtml(String.format("<font color='#FF8000'>%s</font>", activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_sobreescribr))));
            // Set so that the next click, with the same name still existing, overwrites the file.
            activity.overwriteWarningShown = true;
            warnedFileName = fileName;
        } else if (i == 1) {
            AppLogger.info(activity.logTag, "Se sobreescribirá el archivo");
            activity.exportFile(fileType, recordId, directory, fileName);
            // Cleared so the next overwrite needs its own confirmation.
            activity.overwriteWarningShown = false;
            dialog.dismiss();
        }

    }
}
