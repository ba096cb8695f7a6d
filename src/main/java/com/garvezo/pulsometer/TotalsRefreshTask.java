/*
 * Runnable that passes the activity's selectedSports, as they are when it runs, to the summary
 * fragment.
 */
package com.garvezo.pulsometer;

class TotalsRefreshTask implements Runnable {
    final DetallesActividad activity;

    TotalsRefreshTask(DetallesActividad actividad) {
        activity = actividad;
    }

    public void run() {
        activity.summaryFragment.setSelectedActivities(activity.selectedSports);
    }
}
