/*
 * Fills the basic-zones pie chart in the activity's chartFragment from the three lists given at
 * construction, titled with the basic-zones string and placed in the pie_resumen_zonasBasicas
 * view. It then passes the stored start and end values to showFatBurnAerobic. The activity's
 * fragment is looked up only when run, so it must exist by then.
 */
package com.garvezo.pulsometer;

import java.util.ArrayList;

class BasicZonesChartRunnable implements Runnable
{
    private final DetallesActividad activity;
    private final ArrayList firstList;
    private final ArrayList secondList;
    private final ArrayList thirdList;
    private final long startTime;
    private final long endTime;

    BasicZonesChartRunnable(DetallesActividad activity,
                            ArrayList firstList, ArrayList secondList, ArrayList thirdList,
                            long startTime, long endTime)
    {
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run()
    {
        this.activity.chartFragment.setupPieChart(
                this.firstList, this.secondList, this.thirdList,
                this.activity.getString(R.string.detallesactividad_fragment2_zonasbasicas),
                "",
                R.id.pie_resumen_zonasBasicas);

        // Called after setupPieChart, so the pie is already set up when these times are shown.
        this.activity.chartFragment.showFatBurnAerobic(this.startTime, this.endTime);
    }
}
