/*
 * Saves the selected pie chart on the activity session screen as a PNG in a chosen directory. On a
 * click, ".png" is appended to the typed name unless it already has it, and Utils2.checkFileName
 * must return 0. A result of -1 marks the field as invalid, and any other result reports that the
 * file exists, with no overwrite. A valid name hides the three save buttons, captures the layout
 * chosen by viewer.pieMode from its drawing cache on a white background, writes it, and then
 * restores the transparent background and the buttons.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SavePngClickListener implements View.OnClickListener {
    final ActivitySessionViewer viewer;
    final EditText nameEditText;
    final String directory;
    final AlertDialog dialog;

    SavePngClickListener(ActivitySessionViewer viewer, EditText nameEditText, String directory, AlertDialog dialog) {
        this.viewer = viewer;
        this.nameEditText = nameEditText;
        this.directory = directory;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String fileName = nameEditText.getText().toString().endsWith(".png")
                ? nameEditText.getText().toString()
                : nameEditText.getText().toString() + ".png";
        AppLogger.error("[ACT. SE. VIEWER]", "Nombre del archivo: " + fileName);

        int result = Utils2.checkFileName(directory, fileName);
        if (result == 0) {
            // Hide the save buttons so they are not captured in the image
            setPieButtonsVisibility(4);
            int layoutId;
            // pieMode 0 is the basic zones pie, 1 the personal zone pie and 2 the cardiac zones
            // pie; other modes get id 0, and when no view is found nothing is saved.
            switch (viewer.pieMode) {
                case 0:
                    layoutId = R.id.ly_pie_zonas_basicas;
                    break;
                case 1:
                    layoutId = R.id.ly_pie_zona_personal;
                    break;
                case 2:
                    layoutId = R.id.ly_pie_zonas_cardiacas;
                    break;
                default:
                    layoutId = 0;
                    break;
            }
            LinearLayout pieLayout = (LinearLayout) viewer.findViewById(layoutId);
            if (pieLayout != null) {
                // The white background is painted into the capture, and the transparent one is put
                // back once the bitmap is saved.
                pieLayout.setBackgroundResource(android.R.color.white);
                pieLayout.setDrawingCacheEnabled(true);
                pieLayout.buildDrawingCache();
                Bitmap bitmap = pieLayout.getDrawingCache();
                saveBitmap(directory + "/" + fileName, bitmap);
                pieLayout.setBackgroundResource(R.color.transparente);
                setPieButtonsVisibility(0);
            }
        } else if (result == -1) {
            viewer.setFieldError(nameEditText, viewer.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
        } else {
            viewer.setFieldError(nameEditText, viewer.getString(R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist));
        }
    }

    /**
     * 4 and 0 are View.INVISIBLE and View.VISIBLE; INVISIBLE keeps the buttons' space, so the
     * layout does not shift between the capture and the restore.
     */
    private void setPieButtonsVisibility(int visibility) {
        viewer.findViewById(R.id.im_detallesactividad_save_piezonasbasicas).setVisibility(visibility);
        viewer.findViewById(R.id.im_detallesactividad_save_piezonas).setVisibility(visibility);
        viewer.findViewById(R.id.im_detallesactividad_save_piezonasPersonalizada).setVisibility(visibility);
    }

    /**
     * Writes the bitmap as PNG, where the quality of 100 has no effect because PNG is lossless,
     * then closes the name dialog and passes the file to notifyExportDone with a share prompt.
     */
    private void saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            dialog.dismiss();
            Utils2.notifyExportDone(viewer, new File(path),
                    viewer.getString(R.string.toast_shareimage_detallesactividad),
                    "image/png", R.drawable.background_toast_sandia);
        } catch (Exception exception) {
            AppLogger.debug("[ACT. SE. VIEWER]", "Error exportar imagen: " + exception.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    AppLogger.debug("[ACT. SE. VIEWER]", "Error exportar imagen: " + closeException.toString());
                }
            }
        }
    }
}
