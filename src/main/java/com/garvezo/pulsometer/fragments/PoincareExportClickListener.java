/*
 * PoincarePlotSnapshotTask installs this on the rasterized Poincaré image; a tap opens the host
 * fragment's share sheet with the Poincaré export menu.
 */
package com.garvezo.pulsometer.fragments;

import android.view.View;

import com.garvezo.pulsometer.R;

class PoincareExportClickListener implements View.OnClickListener {
    final PoincarePlotSnapshotTask parent;

    PoincareExportClickListener(PoincarePlotSnapshotTask task) {
        parent = task;
    }

    @Override
    public void onClick(View view) {
        parent.parent.showShareSheet(R.menu.menu_detallesactividad_poincare_export);
    }
}
