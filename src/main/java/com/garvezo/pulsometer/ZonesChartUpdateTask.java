/*
 * Runnable that draws the zones pie chart in the chart fragment from the given entries, labels and
 * colors, titled with the zones string and bound to the pie_resumen_zonas view, then shows the
 * per-zone durations from zoneTimes.
 */
package com.garvezo.pulsometer;

import java.util.ArrayList;

class ZonesChartUpdateTask implements Runnable {
    final DetallesActividad activity;
    final ArrayList entries;
    final ArrayList labels;
    final ArrayList colors;
    final long[] zoneTimes;

    ZonesChartUpdateTask(DetallesActividad actividad, ArrayList list, ArrayList list1, ArrayList list2, long[] ls) {
        activity = actividad;
        entries = list;
        labels = list1;
        colors = list2;
        zoneTimes = ls;
    }

    public void run() {
        activity.chartFragment.setupPieChart(entries, labels, colors, activity.getString(R.string.detallesactividad_fragment2_zonas), "", R.id.pie_resumen_zonas);
        activity.chartFragment.showZoneDurations(zoneTimes);
    }
}
