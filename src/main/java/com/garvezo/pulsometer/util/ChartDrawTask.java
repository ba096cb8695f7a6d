/*
 * Draws the session charts from the viewer's pulse, time and event arrays, using the stored
 * maximum heart rate or 170 by default. HRV figures and a Poincaré plot are added only when there
 * is more than one RR interval.
 */
package com.garvezo.pulsometer.util;

/**
 * Dibuja los gráficos de la sesión.
 */
class ChartDrawTask implements Runnable {
    final ActivitySessionViewer viewer;

    ChartDrawTask(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.progressDialog.setMessage("drawing charts...");

        // dibujamos el chart
        viewer.chartFragment.loadPulseData(viewer.pulseValues, viewer.timeStamps, viewer.eventTypes,
                Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170), 0L, 0);

        if (viewer.rrIntervals.size() > 1) {
            // The fifth figure is rrCount as a rounded percent of all intervals, so 30 of 120
            // gives 25. The last is 20 times the natural log of rrDiffStdDev, rounded.
            viewer.chartFragment.showHrvData("" + viewer.rrMean,
                    "" + Math.round(viewer.rrStdDev), "" + Math.round(viewer.rrDiffStdDev),
                    "" + viewer.rrCount,
                    "" + Math.round(viewer.rrCount * 100.0 / viewer.rrIntervals.size()),
                    "" + Math.round(Math.log(viewer.rrDiffStdDev) * 20.0));

            viewer.chartFragment.showPoincarePlot(viewer.rrIntervals, viewer);
        }
    }
}
