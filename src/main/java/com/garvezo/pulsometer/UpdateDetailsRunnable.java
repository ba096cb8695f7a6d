/*
 * Passes the activity's maxFc, minRr, avgFc, calories and date, together with the text given at
 * construction, to chartFragment.showSummary.
 */
package com.garvezo.pulsometer;

class UpdateDetailsRunnable implements Runnable
{
    private final DetallesActividad activity;
    private final String text;

    UpdateDetailsRunnable(DetallesActividad activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run()
    {
        // The numbers are read when the job runs, not when it is built, and String.valueOf turns
        // each one into text.
        this.activity.chartFragment.showSummary(
            String.valueOf(this.activity.maxFc),
            String.valueOf(this.activity.minRr),
            String.valueOf(this.activity.avgFc),
            String.valueOf(this.activity.calories),
            this.text,
            this.activity.date
        );
    }
}
