/*
 * Dialog button handler for the custom zones screen. It logs that changes are discarded and
 * finishes the activity without saving anything here.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class DiscardChangesListener implements DialogInterface.OnClickListener
{
    private final CustomFiveZonesActivity activity;

    DiscardChangesListener(CustomFiveZonesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        AppLogger.info("[CUSTOMZONES]", "Se descartan los cambios");
        this.activity.finish();
    }
}
