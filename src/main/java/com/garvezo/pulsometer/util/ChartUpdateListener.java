package com.garvezo.pulsometer.util;

/**
 * Listener vacío
 */
class ChartUpdateListener implements uk.co.a.a.h {
    final ActivitySessionViewer viewer;

    ChartUpdateListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Both callbacks are empty, so this listener reacts to nothing.
     */
    @Override
    public void a(uk.co.a.a.j view) {

    }

    @Override
    public void b(uk.co.a.a.j view) {

    }
}
