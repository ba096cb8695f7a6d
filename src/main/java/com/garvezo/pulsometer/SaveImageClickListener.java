/*
 * Saves the selected pie chart layout as a PNG in folderPath when the dialog button is clicked.
 * The typed name gets a .png suffix if it lacks one and is checked with Utils2.checkFileName. A
 * result of 0 lets the save go ahead, while -1 or any other value puts one of two error messages
 * on the name field. During the capture the three save icons are hidden and the layout gets a
 * white background; both are put back afterwards.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvotra.utils.Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageClickListener implements View.OnClickListener
{
    private final DetallesActividad activity;
    private final EditText nameField;
    private final String folderPath;
    private final AlertDialog dialog;

    SaveImageClickListener(DetallesActividad activity,
                           EditText nameField, String folderPath,
                           AlertDialog dialog)
    {
        this.activity = activity;
        this.nameField = nameField;
        this.folderPath = folderPath;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The suffix test is case sensitive: "run" becomes "run.png", "run.png" stays as is, and
        // "run.PNG" becomes "run.PNG.png".
        String fileName = this.nameField.getText().toString().endsWith(".png") ?
                this.nameField.getText().toString() :
                this.nameField.getText().toString() + ".png";

        AppLogger.error("[DETALLES ACTIVIDAD]", "Nombre del archivo: " + fileName);

        int checkResult = Utils2.checkFileName(this.folderPath, fileName);

        // -1 shows the invalid-name error, and every other non-zero result shows the file-exists
        // error.
        if (checkResult == 0)
        {
            // 4 is View.INVISIBLE. The icons stay hidden while the image is captured and are made
            // visible again with 0, View.VISIBLE.
            this.setButtonsVisibility(4);

            // selectedPie 0, 1 and 2, set by the share click listeners, pick the basic, personal
            // and cardiac layouts. Any other value leaves pieResId at 0.
            int pieResId = 0;
            switch (this.activity.selectedPie)
            {
                case 0:
                    pieResId = R.id.ly_pie_zonas_basicas;
                    break;
                case 1:
                    pieResId = R.id.ly_pie_zona_personal;
                    break;
                case 2:
                    pieResId = R.id.ly_pie_zonas_cardiacas;
                    break;
            }

            LinearLayout chartLayout =
                    (LinearLayout) this.activity.findViewById(pieResId);

            // A white background keeps the captured bitmap from being transparent behind the
            // chart; it is set back to R.color.transparente after saving.
            chartLayout.setBackgroundResource(android.R.color.white);
            // Enabling and building the drawing cache lets getDrawingCache return a bitmap of the
            // layout as it is currently drawn.
            chartLayout.setDrawingCacheEnabled(true);
            chartLayout.buildDrawingCache();

            Bitmap bitmap = chartLayout.getDrawingCache();

            // For example, folderPath "charts" and name "run.png" give "charts/run.png".
            String fullPath = this.folderPath + "/" + fileName;

            this.saveBitmap(fullPath, bitmap);

            // Runs whether or not saving succeeded, because saveBitmap catches its own exceptions.
            chartLayout.setBackgroundResource(R.color.transparente);
            this.setButtonsVisibility(0);
        }
        else if (checkResult == -1)
        {
            this.activity.setFieldError(
                    this.nameField,
                    this.activity.getString(
                        R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
        }
        else
        {
            this.activity.setFieldError(
                    this.nameField,
                    this.activity.getString(
                        R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist));
        }
    }

    /**
     * Applies one visibility value to all three save icons, one for each pie layout.
     */
    private void setButtonsVisibility(int visibility)
    {
        this.activity.findViewById(R.id.im_detallesactividad_save_piezonasbasicas)
                .setVisibility(visibility);
        this.activity.findViewById(R.id.im_detallesactividad_save_piezonas)
                .setVisibility(visibility);
        this.activity.findViewById(R.id.im_detallesactividad_save_piezonasPersonalizada)
                .setVisibility(visibility);
    }

    /**
     * Writes the bitmap as a PNG at quality 100, which the lossless PNG format ignores. Only when
     * writing succeeds does it dismiss the dialog and call notifyExportDone with the file, the
     * share text and the image/png type.
     */
    private void saveBitmap(String fullPath, Bitmap bitmap)
    {
        FileOutputStream fout = null;

        try
        {
            fout = new FileOutputStream(fullPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            this.dialog.dismiss();
            Utils2.notifyExportDone(this.activity,
                    new File(fullPath),
                    this.activity.getString(R.string.toast_shareimage_detallesactividad),
                    "image/png",
                    R.drawable.background_toast_sandia
            );
        }
        catch (Exception e)
        {
            // Any failure while opening or writing is only logged, and the dialog stays open.
            AppLogger.debug("[DETALLES ACTIVIDAD]", "Error exportar imagen: " + e.toString());
        }
        finally
        {
            // The stream is closed in every case; a failed close is also only logged.
            try
            {
                if (fout != null)
                {
                    fout.close();
                }
            }
            catch (IOException e)
            {
                AppLogger.debug("[DETALLES ACTIVIDAD]", "Error exportar imagen: " + e.toString());
            }
        }
    }
}
