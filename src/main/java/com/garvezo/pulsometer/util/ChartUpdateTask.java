/*
 * Refreshes the test session screen from its page fragment: the summary, the zone ranges, the
 * chart drawn from those ranges, and the stats, all keyed by the viewer's zones.
 */
package com.garvezo.pulsometer.util;

class ChartUpdateTask implements Runnable {
    final TestSessionViewer viewer;

    ChartUpdateTask(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.loadSummary(viewer.pageFragment.getSummary());
        viewer.loadZoneRanges(viewer.zones, viewer.pageFragment.getZoneRanges());
        viewer.updateChart(viewer.zones, viewer.pageFragment.getZoneRanges());
        viewer.loadStats(viewer.zones, viewer.pageFragment.getStats());
    }
}
