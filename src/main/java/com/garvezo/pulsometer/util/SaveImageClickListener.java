/*
 * Save-button handler that writes a layout as a PNG into a folder. The typed name gets a .png
 * suffix when missing and is classified by Utils2.checkFileName: 0 saves at once, -1 shows the
 * bad-name error, and 1 shows a warning before a repeat click overwrites. The warning is tracked
 * by the viewer's overwriteWarned flag plus the name last warned about.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageClickListener implements View.OnClickListener {

    final TestSessionViewer viewer;
    final EditText nameField;
    final String folder;
    final RelativeLayout layout;
    final AlertDialog dialog;
    private String warnedFileName;

    SaveImageClickListener(TestSessionViewer v, EditText f, String s, RelativeLayout l, AlertDialog d) {
        viewer = v;
        nameField = f;
        folder = s;
        layout = l;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Example: "chart" becomes "chart.png" and "chart.png" stays as is; the test is
        // case-sensitive, so "chart.PNG" becomes "chart.PNG.png".
        String filename = nameField.getText().toString().endsWith(".png") ? nameField.getText().toString() :
                nameField.getText().toString() + ".png";
        AppLogger.error("[TEST_VIEWER]", "Nombre del archivo: " + filename);
        int filenameResult = Utils2.checkFileName(folder, filename);
        AppLogger.info("[TEST_VIEWER]", "Result archivo " + Utils2.getFileNameMessage(filenameResult));

        if (filenameResult == 0) {
            //Crear la imagen
            layout.buildDrawingCache();
            Bitmap b = layout.getDrawingCache();
            saveBitmap(folder + "/" + filename, b);
        } else if (filenameResult == -1) {//Si el archivo está mal escrito
            viewer.checkFilename(nameField, viewer.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
            // Clearing the flag makes the next click on an existing name warn again instead of
            // overwriting.
            viewer.overwriteWarned = false;
        } else if (filenameResult == 1 && (!viewer.overwriteWarned || !filename.equals(warnedFileName))) {//Si el archivo ya existe
            viewer.checkFilename(nameField, Html.fromHtml(String.format("<font color='#FF8000'>%s</font>", viewer.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_sobreescribr))));
            viewer.overwriteWarned = true;
            warnedFileName = filename;
        } else if (filenameResult == 1) {
            AppLogger.info("[TEST_VIEWER]", "El archivo se sobreescribió");
            //Crear la imagen
            layout.buildDrawingCache();
            Bitmap b = layout.getDrawingCache();
            saveBitmap(folder + "/" + filename, b);
            viewer.overwriteWarned = false;
        }
    }

    //Guardar y compartir imagen
    private void saveBitmap(String filename, Bitmap b) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);

            // The dialog closes only when compress did not throw; on an exception it stays open
            // and the error is only logged.
            dialog.dismiss();
            Utils2.notifyExportDone(viewer, new File(filename), viewer.getString(R.string.toast_shareimage_detallesactividad), "image/png", R.drawable.background_toast_manzana);
        } catch (Exception e) {
            AppLogger.debug("[TEST_VIEWER]", "Error exportar imagen: " + e.toString());
        } finally {
            // Runs on success and failure alike; out is still null when opening the file failed.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                AppLogger.debug("[TEST_VIEWER]", "Error exportar imagen: " + e.toString());
            }
        }
    }
}
