/*
 * Clears the history list's adapter and reloads history on the UI thread after a deletion.
 */
package com.garvezo.pulsometer;

class AdapterResetTask implements Runnable {

	final DeleteConfirmListener listener;

	AdapterResetTask( DeleteConfirmListener listener ){
		this.listener=listener;
	}

	public void run() {
		listener.adapter.activity.listView.setAdapter(null);
		listener.adapter.activity.reloadHistory();
	}

}
