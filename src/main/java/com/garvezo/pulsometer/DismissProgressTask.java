/*
 * Posted to the UI thread by LoadChartDataTask after loading; closes the activity's loading
 * dialog.
 */
package com.garvezo.pulsometer;

class DismissProgressTask implements Runnable{
	final LoadChartDataTask loader;

	DismissProgressTask(LoadChartDataTask loadChartDataTask) {
		this.loader = loadChartDataTask;
	}

	@Override
	public void run() {
		loader.activity.loadingDialog.dismiss();
		
	}
}
