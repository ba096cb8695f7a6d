/*
 * Routes a pick from the Poincaré share and export menu on the activity session screen to the
 * viewer.
 */
package com.garvezo.pulsometer.util;

import android.content.DialogInterface;

import com.garvezo.pulsometer.R;

class PoincareOptionListener implements android.content.DialogInterface.OnClickListener {
    final ActivitySessionViewer viewer;

    PoincareOptionListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is compared with menu item ids: share goes to sharePieChart, export goes to the
        // PNG save dialog, and any other id is ignored.
        switch (which) {
            case R.id.share_poincare:
                viewer.sharePieChart();
                break;
            case R.id.export_poincare:
                viewer.showSavePngDialog();
                break;
        }
    }
}
