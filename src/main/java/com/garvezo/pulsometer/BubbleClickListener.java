/*
 * On a tap, brings MainActivity forward through the stored context and then hides the bubble.
 */
package com.garvezo.pulsometer;

import android.content.Intent;

import com.txusballesteros.bubbles.BubbleLayout;

class BubbleClickListener implements BubbleLayout.OnBubbleClickListener {

	final BubbleCreateTask creator;

	BubbleClickListener(BubbleCreateTask creator) {
		this.creator = creator;
	}

	@Override
	public void onBubbleClick(BubbleLayout bubble) {
		Intent i = new Intent(BubbleManager.getContext(), MainActivity.class);
		// NEW_TASK lets startActivity run from a non-Activity context. SINGLE_TOP reuses
		// MainActivity if it is already on top.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		BubbleManager.getContext().startActivity(i);
		BubbleManager.popBubble();
	}
}
