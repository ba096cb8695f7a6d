/*
 * Saves a snapshot of a layout as a PNG file under a name typed in a dialog. It uses the same
 * checkFileName branches and two-click overwrite confirmation as the text export. The layout's
 * drawing cache is turned into a bitmap, which saveBitmap writes. saveBitmap also dismisses the
 * dialog and announces the file through notifyExportDone once the write has not thrown.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SavePngClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final EditText nameEditText;
    final String directory;
    final RelativeLayout layout;

    final AlertDialog dialog;
    /**
     * File name the pending overwrite warning refers to; the next click compares against it, so a
     * changed name is warned about again.
     */
    private String warnedFileName;

    SavePngClickListener(CalcularFCreposo creposo, EditText txt, String dir, RelativeLayout lay, AlertDialog alertDialog) {
        activity = creposo;

        nameEditText = txt;
        directory = dir;
        layout = lay;

        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        String fileName;
        //se comprueba que la extension sea la correcta
        if (nameEditText.getText().toString().endsWith(".png")) {
            fileName = nameEditText.getText().toString();
        } else {
            fileName = nameEditText.getText().toString() + ".png";
        }

        AppLogger.error(activity.logTag, "Nombre del archivo: " + fileName);
        int i = com.melvotra.utils.Utils2.checkFileName(directory, fileName);
        AppLogger.info(activity.logTag, "Result archivo " + com.melvotra.utils.Utils2.getFileNameMessage(i));
        // A checkFileName result other than 0, -1 or 1 matches no branch and the click does
        // nothing.
        if (i == 0) {
//              Compartir imagen
            layout.buildDrawingCache();
            Bitmap bm = layout.getDrawingCache();
            saveBitmap(directory + "/" + fileName, bm);
        } else if (i == -1) {
//             Error nombre archivo
            activity.showEditTextError(nameEditText, activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
            // Clearing the flag after a bad name means a later existing name is warned about
            // before it is overwritten.
            activity.overwriteWarningShown = false;
        } else if (i == 1 && (!activity.overwriteWarningShown || !fileName.equals(warnedFileName))) {
//            Sobreescribir
            activity.showEditTextWarning(nameEditText, Html.fromHtml(String.format("<font color='#FF8000'>%s</font>", activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_sobreescribr))));
            // Set so that the next click with the same name and result overwrites the file.
            activity.overwriteWarningShown = true;
            warnedFileName = fileName;
        } else if (i == 1) {
            AppLogger.info(activity.logTag, "El archivo se sobreescribió");
//           Compartir imagen
            layout.buildDrawingCache();
            Bitmap bm = layout.getDrawingCache();
            saveBitmap(directory + "/" + fileName, bm);
            // Cleared after the overwrite, whether or not saveBitmap succeeded; the dialog closes
            // only inside saveBitmap.
            activity.overwriteWarningShown = false;

        }
    }

    /**
     * Writes bm as a PNG at ruta and, on success, closes the dialog and offers the file for
     * sharing. The quality value 100 is ignored by the lossless PNG encoder.
     */
    private void saveBitmap(String ruta, Bitmap bm) {
        FileOutputStream out = null;
        try {
            // The inner catch logs failures from opening, compressing or notifying; the outer
            // catch only receives an IOException thrown by close.
            try {
                out = new FileOutputStream(ruta);
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                //se cierra el dialog
                dialog.dismiss();
                com.melvotra.utils.Utils2.notifyExportDone(
                        this.activity,
                        new File(ruta),
                        this.activity.getString(R.string.toast_shareimage_detallesactividad),
                        "image/png",
                        R.drawable.background_toast_manzana
                );
            } catch (Exception e) {
                AppLogger.debug(this.activity.logTag, "Error exportar imagen: " + e.toString());
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            AppLogger.debug(this.activity.logTag, "Error exportar imagen: " + e.toString());
        }
    }
}
