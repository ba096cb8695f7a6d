/*
 * Passed to the BubblesManager builder as its initialization callback, and does nothing.
 */
package com.garvezo.pulsometer;

import com.txusballesteros.bubbles.OnInitializedCallback;

final class BubbleTrashListener implements OnInitializedCallback {
	@Override
	public void onInitialized() {

	}
}
