package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.R;

/**
 * Wires the custom-zone save button only while the chart fragment is in mode 3. In other modes the
 * button is left as it is.
 */
class ZoneButtonBinder implements Runnable {
    final ActivitySessionViewer owner;

    ZoneButtonBinder(ActivitySessionViewer viewer) {
        this.owner = viewer;
    }

    @Override
    public void run() {
        if (owner.chartFragment.getMode() == 3) {
            (owner.findViewById(R.id.im_detallesactividad_save_piezonasPersonalizada))
                    .setOnClickListener(new ZoneSelectClickListener(this));
        }
    }
}
