/*
 * Fills the personal-zones pie chart in the activity's chartFragment from three lists, titled with
 * the custom-zones string and placed in pie_resumen_zonasPersonalizada. It then passes the start,
 * mid and end values to showZoneTimes.
 */
package com.garvezo.pulsometer;

import java.util.ArrayList;

class CustomZonesChartRunnable implements Runnable
{
    private final DetallesActividad activity;
    private final ArrayList firstList;
    private final ArrayList secondList;
    private final ArrayList thirdList;
    private final long startTime;
    private final long midTime;
    private final long endTime;

    CustomZonesChartRunnable(DetallesActividad activity,
                             ArrayList firstList, ArrayList secondList, ArrayList thirdList,
                             long startTime, long midTime, long endTime)
    {
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.startTime = startTime;
        this.midTime = midTime;
        this.endTime = endTime;
    }

    @Override
    public void run()
    {
        this.activity.chartFragment.setupPieChart(
                this.firstList, this.secondList, this.thirdList,
                this.activity.getString(R.string.detallesactividad_fragment2_zonaspersonalizadas),
                "",
                R.id.pie_resumen_zonasPersonalizada);

        // personalZoneFrom and personalZoneTo are read from the activity when the job runs, not
        // when it is built, so any change made before it runs is picked up.
        this.activity.chartFragment.showZoneTimes(this.startTime, this.midTime, this.endTime,
                this.activity.personalZoneFrom, this.activity.personalZoneTo);
    }
}
