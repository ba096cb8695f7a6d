/*
 * Click handler that starts the Utils2 file picker for the activity, with 0 as the second
 * argument, then dismisses the dialog it holds.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ExportDialogOkListener implements View.OnClickListener
{
    private final DetallesActividad activity;
    private final AlertDialog dialog;

    ExportDialogOkListener(DetallesActividad activity,
                           AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        Utils2.startFilePicker(this.activity, 0);
        this.dialog.dismiss();
    }
}
