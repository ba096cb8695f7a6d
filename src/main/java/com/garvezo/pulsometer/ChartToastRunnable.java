/*
 * Holds a string resource id and a toast duration and, when run, shows that message as a toast on
 * the chart activity.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class ChartToastRunnable implements Runnable{
	final FcCharViewActivity activity;
	final int messageRes;
	final int duration;
	ChartToastRunnable(FcCharViewActivity activity,int messageRes, int duration) {
		this.activity = activity;
		this.messageRes=messageRes;
		this.duration=duration;
	}
	@Override
	public void run() {
		// The resource id is turned into text only when the runnable runs.
		Toast.makeText(activity, 
				activity.getString(messageRes),
				duration).show();
	}
}
