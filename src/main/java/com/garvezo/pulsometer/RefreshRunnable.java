package com.garvezo.pulsometer;

/**
 * Refresh the selected sports in the summary
 *
 */
class RefreshRunnable implements Runnable {
	
	final DetallesActividad activity;
	
	RefreshRunnable(DetallesActividad activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Pushes the activity's current sport selection into the summary fragment.
		activity.summaryFragment.setSelectedActivities(activity.selectedSports);
	}
	
}
