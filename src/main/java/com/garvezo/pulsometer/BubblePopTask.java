/*
 * Saves the bubble's current screen coordinates as X_BUBBLE and Y_BUBBLE, which BubbleCreateTask
 * reads as its start position, then hides the bubble.
 */
package com.garvezo.pulsometer;

import com.garvezo.pulsometer.util.Prefs;

final class BubblePopTask implements Runnable {
	@Override
	public void run() {
		int[] xy = {0, 0};

		BubbleManager.getBubbleView().getLocationOnScreen(xy);
		Prefs.getWritableEditor().putInt("X_BUBBLE",xy[0]).apply();
		Prefs.getWritableEditor().putInt("Y_BUBBLE",xy[1]).apply();
		AppLogger.info("[BUBBLE]", "X/Y: " + xy[0] + "/" + xy[1]);
		BubbleManager.setVisible(false);
	}
}
