/*
 * Looks up the summary fragment's save button and stores it as the activity's buttonSecondary.
 * When the button exists, it attaches the listener that writes the edits to the database.
 */
package com.garvezo.pulsometer;

/**
 * Bind the save button of the summary
 *
 */
class BindSaveButtonRunnable implements Runnable {
	
	final DetallesActividad activity;
	
	BindSaveButtonRunnable(DetallesActividad activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.buttonSecondary = activity.summaryFragment.getSaveButton();
		if (activity.buttonSecondary != null) {
			activity.buttonSecondary.setOnClickListener(new SaveActivityClickListener(this));
		}
	}

}
