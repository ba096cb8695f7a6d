/*
 * Builds a scatter chart on the CalcularFCreposo activity and stores its parts in the activity's
 * fields: an empty entry list and data set, x labels for the values 300 to 1399, and an empty
 * chartValues list. Both axes span 300 to 1400 with whole-number labels. X labels are thinned so
 * their spacing matches the y labels. It reads the chart's width and a computed y label, so it
 * depends on the chart view existing and having been laid out.
 */
package com.garvezo.pulsometer;

import com.melvotra.utils.Utils2;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;

class ChartSetupTask implements Runnable {
	final CalcularFCreposo activity;

	ChartSetupTask(CalcularFCreposo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.poincareChart = (ScatterChart) activity.findViewById(R.id.chart);
		activity.poincareChart.setDrawGridBackground(true);
		activity.poincareChart.setTouchEnabled(false);
		activity.poincareChart.setDescription("Poincaré HRV");
		activity.poincareChart.getAxisLeft().setStartAtZero(false);
		activity.poincareChart.getAxisRight().setEnabled(false);
		activity.poincareChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		activity.poincareEntries = new ArrayList<>();
		activity.poincareDataSet = new ScatterDataSet(activity.poincareEntries, "");
		activity.xValues = new ArrayList<>();
		// X labels are strings, one per index, with index i labelled 300 + i. For example, index 0
		// is "300" and index 1099 is "1399".
		for (int i = 300; i < 1400; i++) {
			activity.xValues.add("" + i);
		}
		activity.dataSets = new ArrayList<>();
		activity.dataSets.add(activity.poincareDataSet);
		ScatterData affData = new ScatterData(activity.xValues, activity.dataSets);
		activity.poincareChart.setData(affData);
		activity.poincareDataSet.setValueFormatter(new PoincareValueFormatter(this));
		activity.poincareDataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
		activity.poincareDataSet.setColor(Utils2.getIntColorFromResource2(activity
				.getApplicationContext(), R.color.pitufo));
		activity.poincareDataSet.setScatterShapeSize(6);
		activity.poincareDataSet.setDrawValues(false);

		// Le ponemos el formateador a los valores en el eje de ordenadas
		// para que se vean enteros
		YAxisValueFormatter axffp = new PoincareAxisFormatter(this);
		activity.poincareChart.getAxisLeft().setValueFormatter(axffp);// Y
		activity.chartValues = new ArrayList<>();

		// Keeps the height at least the width. getWidth is 0 before layout, in which case this has
		// no effect.
		activity.poincareChart.setMinimumHeight(activity.poincareChart.getWidth());
		activity.poincareChart.getAxisLeft().setLabelCount(5, true);
		AppLogger.info(activity.tag, "Pixeles with: " + activity.poincareChart.getWidth());
		activity.poincareChart.getXAxis().setSpaceBetweenLabels(10);
		activity.poincareChart.getLegend().setEnabled(false);
		activity.poincareChart.setLogEnabled(false);
		activity.poincareChart.getAxisLeft().setDrawTopYLabelEntry(false);
		activity.poincareChart.getAxisLeft().setAxisMaxValue(1400);
		activity.poincareChart.getAxisLeft().setAxisMinValue(300);
		// Recomputes the axis values, so getFormattedLabel below sees the new range and label
		// count.
		activity.poincareChart.notifyDataSetChanged();
		// La dibuja ya



		int smallestYText = Integer.parseInt(activity.poincareChart.getAxisLeft()
				.getFormattedLabel(1));

		AppLogger.info(activity.tag, "LongestLabel: " + smallestYText);

		// With five forced labels over 300 to 1400 the step is 275, so label 1 reads "575" and the
		// skip is 575 - 300 - 1 = 274. That puts an x label every 275 indexes (300, 575, 850 and
		// so on), matching the y labels. parseInt relies on PoincareAxisFormatter producing
		// integer strings.
		activity.poincareChart.getXAxis().setLabelsToSkip(smallestYText - 300 - 1);
		activity.poincareChart.notifyDataSetChanged();
		// Redraws after 500 ms.
		activity.poincareChart.postInvalidateDelayed(500);
	}
}
