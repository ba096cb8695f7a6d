package com.garvezo.pulsometer;

import com.txusballesteros.bubbles.o;

/**
 * Passed to the builder with the trash layout; its callback does nothing.
 */
final class BubbleTrashListener implements o {
	@Override
	public void a() {

	}
}
