/*
 * Triggers the a_More item of the viewer's options menu as if the user had selected it, with no
 * flags.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.R;

/**
 * Abre el menú más actions
 */
class MenuActionRunnable implements Runnable {
    final ActivitySessionViewer viewer;

    MenuActionRunnable(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.optionsMenu.performIdentifierAction(R.id.a_More, 0);
    }
}
