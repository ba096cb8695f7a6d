/*
 * Looks up the summary fragment's cancel button and stores it as the activity's buttonPrimary.
 * When the button exists, it attaches a listener that leaves edit mode.
 */
package com.garvezo.pulsometer;

/**
 * Bind the cancel button of the summary
 *
 */
class BindCancelButtonRunnable implements Runnable {
	
	final DetallesActividad activity;
	
	BindCancelButtonRunnable(DetallesActividad activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.buttonPrimary = activity.summaryFragment.getCancelButton();
		if (activity.buttonPrimary != null) {
			activity.buttonPrimary.setOnClickListener(new CancelEditClickListener(this));
		}
	}

}
