/*
 * Posted to the UI thread by LoadChartDataTask after loading: updates the loading text, sets the
 * static y axis from findMinHeartRate()-5 to findMaxHeartRate()+5, plots the data and redraws.
 */
package com.garvezo.pulsometer;

class DrawChartsTask implements Runnable{
	final LoadChartDataTask loader;

	DrawChartsTask(LoadChartDataTask loadChartDataTask) {
		this.loader = loadChartDataTask;
	}

	@Override
	public void run() {

		loader.activity.loadingDialog.setMessage(
				"drawing charts...");
		
		FcCharViewActivity.yAxis.setStartAtZero(false);
		FcCharViewActivity.yAxis.setAxisMinValue(loader.activity.findMinHeartRate()-5);
		FcCharViewActivity.yAxis.setAxisMaxValue(loader.activity.findMaxHeartRate()+5);
		
		loader.activity.plotHeartRates(
				loader.activity.heartRates, 
				loader.activity.timestamps, 
				loader.activity.maxHeartRate,
				loader.activity.heartRateList);
		
		// Once plotted, heartRates and timestamps are cleared, so any later reader sees null.
		loader.activity.heartRates=null;
		loader.activity.timestamps=null;
		System.gc();
		loader.activity.chart.invalidate();
	}
	

}
