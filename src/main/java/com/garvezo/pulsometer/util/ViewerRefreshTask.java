/*
 * Reloads the test session screen's RR data from what its page fragment currently returns.
 */
package com.garvezo.pulsometer.util;

class ViewerRefreshTask implements Runnable {
    final TestSessionViewer viewer;

    ViewerRefreshTask(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.loadRrData(viewer.pageFragment.getRrData());
    }
}
