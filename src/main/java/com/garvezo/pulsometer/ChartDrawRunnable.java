/*
 * Shows a "drawing charts..." message on the loading dialog, then hands the activity's heart
 * rates, time spans and event point types to chartFragment. It also passes the stored
 * FC_MAXIMO_USUARIO preference (170 when unset), the activity id and the db version. HRV figures
 * and the Poincaré plot are added only when there are at least two RR intervals.
 */
package com.garvezo.pulsometer;

import com.garvezo.pulsometer.util.Prefs;

class ChartDrawRunnable implements Runnable
{
    private final DetallesActividad activity;

    ChartDrawRunnable(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.loadingDialog.setMessage("drawing charts...");
        this.activity.chartFragment.loadPulseData(
                this.activity.heartRates,
                this.activity.timeSpans, this.activity.eventPointTypes,
                Prefs.getInt("FC_MAXIMO_USUARIO", 170),
                this.activity.activityId,
                this.activity.dbVersion
        );
        // With zero or one interval, nothing HRV-related is shown and only the pulse charts are
        // drawn.
        if (this.activity.rrIntervals.size() > 1)
        {
            // The fifth value is pnn50Count as a rounded percentage of the interval count, e.g. 12
            // of 48 intervals gives 25. The last is round(ln(rmssd) * 20), e.g. rmssd 40 gives
            // about 73.8, shown as 74.
            this.activity.chartFragment.showHrvData(
                    String.valueOf(this.activity.rrMean),
                    String.valueOf(Math.round(this.activity.rrStdDev)),
                    String.valueOf(Math.round(this.activity.rmssd)),
                    String.valueOf(this.activity.pnn50Count),
                    String.valueOf(Math.round((this.activity.pnn50Count * 100.0) / this.activity.rrIntervals.size())),
                    String.valueOf(Math.round(Math.log(this.activity.rmssd) * 20d)));

            this.activity.chartFragment.showPoincarePlot(this.activity.rrIntervals, this.activity);
        }
    }
}
