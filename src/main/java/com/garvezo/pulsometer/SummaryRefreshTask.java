/*
 * Runnable that fills the summary fragment with the activity's description, activities text and
 * rating, read when it runs rather than when it is built.
 */
package com.garvezo.pulsometer;

class SummaryRefreshTask implements Runnable {
    final DetallesActividad activity;

    SummaryRefreshTask(DetallesActividad actividad) {
        activity = actividad;
    }

    public void run() {
        activity.summaryFragment.populate(activity.description, activity.activitiesText, activity.rating, activity);
    }
}
