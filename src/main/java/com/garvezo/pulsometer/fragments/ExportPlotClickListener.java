/*
 * Handles the save button of an export dialog. It turns the typed name into a PNG file name,
 * checks it against the export folder, and either writes a snapshot of the ly_poincarePlot layout
 * there or shows an error on the name field. onClick picks the outcome from the code that
 * Utils2.checkFileName returns. Only code 0 captures the layout's drawing cache and passes the
 * bitmap to saveBitmapAsPng, which writes the file and closes the dialog. Every failure path
 * leaves the dialog open, so the name can be edited and the button pressed again.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ExportPlotClickListener implements View.OnClickListener {
    /**
     * Supplies hostActivity and the localized strings used for toasts and field errors.
     */
    final ActivitySummaryFragment fragment;
    /**
     * Dismissed only after the PNG has been written, never on an error.
     */
    final AlertDialog dialog;
    /**
     * Both the source of the file name and the view that receives validation errors.
     */
    final EditText edtxt_fileName;
    /**
     * Directory the file is written to; it is joined to the name with a literal "/".
     */
    final String exportFolder;

    ExportPlotClickListener(ActivitySummaryFragment fragmentResumenActividadMedidas,
                            EditText edittext,
                            String s,
                            AlertDialog alertdialog) {
        this.fragment = fragmentResumenActividadMedidas;
        edtxt_fileName = edittext;
        exportFolder = s;
        dialog = alertdialog;
    }

    /**
     * The dialog is dismissed and the export notified only if compress returns without throwing.
     * Any failure is logged and shown as a toast, and the dialog stays open. The stream is closed in finally either
     * way.
     */
    private void saveBitmapAsPng(String s, Bitmap bitmap) {
        FileOutputStream fileoutputstream = null;
        try {
            fileoutputstream = new FileOutputStream(s);
            // PNG is lossless, so the quality argument of 100 has no effect; a null bitmap makes
            // this call throw, which lands in the catch below.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
            dialog.dismiss();
            Utils2.notifyExportDone(
                    fragment.hostActivity, new File(s),
                    fragment.getString(R.string.toast_shareimage_detallesactividad),
                    "image/png",
                    R.drawable.background_toast_manzana);
        } catch (Exception ex) {
            AppLogger.debug("FragmentResumenActividadMedidas", (new StringBuilder()).append("Error exportar imagen: ").append(ex.toString()).toString());
            Toast.makeText(fragment.hostActivity, fragment.getString(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
        }
        finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException e2) {
                    AppLogger.debug("FragmentResumenActividadMedidas", (new StringBuilder()).append("Error exportar imagen: ").append(e2.toString()).toString());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        String fileName;
        // The suffix test is case-sensitive, so "plot" becomes "plot.png" while "plot.PNG" becomes
        // "plot.PNG.png".
        if (edtxt_fileName.getText().toString().endsWith(".png")) {
            fileName = edtxt_fileName.getText().toString();
        } else {
            fileName = edtxt_fileName.getText().toString() + ".png";
        }
        AppLogger.error("FragmentResumenActividadMedidas", (new StringBuilder()).append("Nombre del archivo: ").append(fileName).toString());
        // 0: nombre válido; -1: nombre no válido; otro valor: el archivo ya existe
        switch (Utils2.checkFileName(exportFolder, fileName)) {
            case 0:
                try {
                    // findViewById returns null if the host activity has no such layout, and the
                    // next call then throws into the catch below; errors during the write itself
                    // are handled inside saveBitmapAsPng and never reach that catch.
                    RelativeLayout relativelayout = (RelativeLayout) fragment.hostActivity.findViewById(R.id.ly_poincarePlot);
                    relativelayout.buildDrawingCache();
                    Bitmap drawingCache = relativelayout.getDrawingCache();
                    saveBitmapAsPng((new StringBuilder()).append(exportFolder).append("/").append(fileName).toString(), drawingCache);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLogger.debug("FragmentResumenActividadMedidas", (new StringBuilder()).append("Error al intentar exportar gráfica: ").append(exception.toString()).toString());
                    Toast.makeText(fragment.hostActivity, fragment.getString(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
                }
                return;

            case -1:
                // From here on the fileName variable holds the invalid-name error text rather than
                // a name.
                fileName = fragment.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror);
                // On API level 10 and lower the error text is wrapped in a red font tag and set as
                // HTML; newer levels get the plain string.
                if (Build.VERSION.SDK_INT <= 10) {
                    edtxt_fileName.setError(Html.fromHtml(String.format("<font color='red'>%s</font>", new Object[]{
                            fileName
                    })));
                    return;
                } else {
                    edtxt_fileName.setError(fileName);
                }
                return;
        }
        // Reached for any code other than 0 or -1, which means the file already exists; the same
        // API level split applies.
        String errorMessage = fragment.getString(R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist);
        if (Build.VERSION.SDK_INT <= 10) {
            edtxt_fileName.setError(Html.fromHtml(String.format("<font color='red'>%s</font>", new Object[]{
                    errorMessage
            })));
            return;
        } else {
            edtxt_fileName.setError(errorMessage);
            return;
        }
    }
}
