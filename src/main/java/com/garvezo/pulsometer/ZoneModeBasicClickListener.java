/*
 * Click handler that sets selectedPie to 0, which selects the basic-zones pie layout when saving,
 * and then opens the share menu.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ZoneModeBasicClickListener implements View.OnClickListener
{
    private final DetallesActividad activity;

    ZoneModeBasicClickListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.selectedPie = 0;
        this.activity.showShareMenu();
    }
}
