/*
 * Selects the cardiac-zone pie (mode 2, which the PNG saver maps to its layout) and then opens the
 * share menu.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

class CardiacZoneClickListener implements View.OnClickListener {
    final ActivitySessionViewer viewer;

    CardiacZoneClickListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.pieMode = 2;
        viewer.showShareMenu();
    }
}
