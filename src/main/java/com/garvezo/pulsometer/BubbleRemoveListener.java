package com.garvezo.pulsometer;

import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.e;

/**
 * The removal callback does nothing, so BubbleManager keeps its stored view.
 */
class BubbleRemoveListener implements e {
	final BubbleCreateTask creator;

	BubbleRemoveListener(BubbleCreateTask creator) {
		this.creator = creator;
	}

	@Override
	public void a(BubbleLayout bubble) {
	}
}
