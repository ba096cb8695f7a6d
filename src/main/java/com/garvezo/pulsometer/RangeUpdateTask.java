/*
 * Posted by ZoneRangeTextWatcher with a one-second delay; when it fires it queues RangeSwapTask on
 * the dialog activity's UI thread.
 */
package com.garvezo.pulsometer;

class RangeUpdateTask implements Runnable{
	final ZoneRangeTextWatcher watcher;

	RangeUpdateTask(ZoneRangeTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		watcher.owner.activity.runOnUiThread(new RangeSwapTask(this));
	}
	
}
