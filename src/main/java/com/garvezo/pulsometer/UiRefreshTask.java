/*
 * Calls refreshUi on the activity held by its UiRefreshPoster, which runs it on the UI thread.
 */
package com.garvezo.pulsometer;

class UiRefreshTask implements Runnable {

	final UiRefreshPoster poster;

	UiRefreshTask( UiRefreshPoster poster ){
		this.poster=poster;
	}

	public void run() {

		poster.activity.refreshUi();
	}
}
