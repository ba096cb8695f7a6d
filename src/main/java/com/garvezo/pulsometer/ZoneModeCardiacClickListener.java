/*
 * Click handler that sets selectedPie to 2, which selects the cardiac-zones pie layout when
 * saving, and then opens the share menu.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ZoneModeCardiacClickListener implements View.OnClickListener
{
    private final DetallesActividad activity;

    ZoneModeCardiacClickListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.selectedPie = 2;
        this.activity.showShareMenu();
    }
}
