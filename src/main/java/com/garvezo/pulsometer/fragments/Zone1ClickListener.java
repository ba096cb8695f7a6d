/*
 * Short-tap handler for the zone 1 bar; it only shows the hint toast through
 * ZonesFragment.showToast.
 */
package com.garvezo.pulsometer.fragments;

import android.view.View;

class Zone1ClickListener implements View.OnClickListener {
    final ZonesFragment zonesFragment;

    Zone1ClickListener(ZonesFragment zonesFragment) {
        this.zonesFragment = zonesFragment;
    }

    @Override
    public void onClick(View v) {
        zonesFragment.showToast();
    }
}
