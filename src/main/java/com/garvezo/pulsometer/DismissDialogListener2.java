/*
 * View click handler that dismisses the AlertDialog passed to its constructor whenever the clicked
 * view is pressed. The view argument itself is not inspected.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener
{
    private final DetallesActividad activity;
    private final AlertDialog dialog;

    DismissDialogListener2(DetallesActividad activity,
                          AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
