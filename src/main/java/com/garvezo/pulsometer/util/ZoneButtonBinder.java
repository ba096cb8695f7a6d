package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.R;

/**
 * Wires the custom-zone save button only when the chart fragment holds the three pies (the personal
 * one among them). Otherwise the button is left as it is.
 */
class ZoneButtonBinder implements Runnable {
    final ActivitySessionViewer owner;

    ZoneButtonBinder(ActivitySessionViewer viewer) {
        this.owner = viewer;
    }

    @Override
    public void run() {
        if (owner.chartFragment.getPieChartCount() == 3) {
            (owner.findViewById(R.id.im_detallesactividad_save_piezonasPersonalizada))
                    .setOnClickListener(new ZoneSelectClickListener(this));
        }
    }
}
