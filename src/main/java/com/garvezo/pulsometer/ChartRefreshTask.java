/*
 * Runnable that, when run, passes 8 to the chart fragment's setPersonalZonesVisibility.
 */
package com.garvezo.pulsometer;

class ChartRefreshTask implements Runnable {
    final DetallesActividad activity;

    ChartRefreshTask(DetallesActividad actividad) {
        activity = actividad;
    }

    public void run() {
        activity.chartFragment.setPersonalZonesVisibility(8);
    }
}
