/*
 * Dialog item handler that calls sharePieChart for the share_poincare id and opens the save-pie
 * dialog for export_poincare. Any other item value does nothing.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class ShareOrExportDialogListener implements DialogInterface.OnClickListener
{
    private final DetallesActividad activity;

    ShareOrExportDialogListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item)
    {
        switch (item)
        {
            case R.id.share_poincare:
                this.activity.sharePieChart();
                break;
            case R.id.export_poincare:
                this.activity.showSavePieDialog();
                break;
        }
    }
}
