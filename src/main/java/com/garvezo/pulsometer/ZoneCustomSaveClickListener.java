/*
 * Click handler for the personal-zone save icon. It sets selectedPie to 1, which selects the
 * personal pie layout when saving, and then opens the share menu.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ZoneCustomSaveClickListener implements View.OnClickListener
{
    private final ZoneCustomSaveRunnable parent;

    ZoneCustomSaveClickListener(ZoneCustomSaveRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.activity.selectedPie = 1;
        this.parent.activity.showShareMenu();
    }
}
