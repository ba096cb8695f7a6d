/*
 * Builds and shows the dialog from the held AlertDialog.Builder when run. It must run on the UI
 * thread, as Android dialogs require.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable
{
    private final DetallesActividad activity;
    private final AlertDialog.Builder dialogBuilder;

    ShowDialogRunnable(DetallesActividad activity, AlertDialog.Builder dialogBuilder)
    {
        this.activity = activity;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run()
    {
        this.dialogBuilder.show();
    }

}
