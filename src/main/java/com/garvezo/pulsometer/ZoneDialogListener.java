/*
 * Dialog button handler that ignores which button was pressed and opens the fix-measurements
 * dialog on the activity.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class ZoneDialogListener implements DialogInterface.OnClickListener
{
    private final DetallesActividad activity;

    ZoneDialogListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.showFixMeasurementsDialog();
    }
}
