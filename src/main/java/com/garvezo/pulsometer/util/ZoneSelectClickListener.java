/*
 * Selects the personal zone pie (mode 1) and opens the share menu; ZoneButtonBinder attaches this
 * listener only when three pies exist.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

class ZoneSelectClickListener implements View.OnClickListener {
    final ZoneButtonBinder owner;

    ZoneSelectClickListener(ZoneButtonBinder runnable) {
        this.owner = runnable;
    }

    @Override
    public void onClick(View v) {
        owner.owner.pieMode = 1;
        owner.owner.showShareMenu();
    }
}
