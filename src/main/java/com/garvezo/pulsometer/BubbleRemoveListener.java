/*
 * Attached to each bubble that BubbleCreateTask inflates. No code runs here when a bubble is
 * removed.
 */
package com.garvezo.pulsometer;

import com.txusballesteros.bubbles.BubbleLayout;

class BubbleRemoveListener implements BubbleLayout.OnBubbleRemoveListener {
	final BubbleCreateTask creator;

	BubbleRemoveListener(BubbleCreateTask creator) {
		this.creator = creator;
	}

	@Override
	public void onBubbleRemoved(BubbleLayout bubble) {
	}
}
