/*
 * Runs on the main looper, posted by BubbleManager.createBubble. On its first run it inflates the
 * bubble layout, attaches the tap and remove listeners, stores the view in BubbleManager and adds
 * it to the overlay at the saved position. Later runs only make the existing bubble visible again.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.view.LayoutInflater;

import com.garvezo.pulsometer.util.Prefs;
import com.txusballesteros.bubbles.BubbleLayout;

final class BubbleCreateTask implements Runnable {
	@Override
	public void run() {
		// The view is kept for the whole process, so a popped bubble is shown again rather than
		// inflated again.
		if (BubbleManager.getBubbleView() == null) {
			AppLogger.info("[BUBBLE]", "Inchando burbuja");

			LayoutInflater inflater = (LayoutInflater) BubbleManager.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			BubbleLayout bView = (BubbleLayout) inflater.inflate(R.layout.bubble,
					null);
			bView.setOnBubbleRemoveListener(new BubbleRemoveListener(this));
			bView.setOnBubbleClickListener(new BubbleClickListener(this));
			bView.setShouldStickToWall(false);

			BubbleManager.setBubbleView(bView);
			if (BubbleManager.getBubbleManager() != null) {
				// 60,20 apply until a pop saves a position. createBubble builds the manager
				// before posting this task.
				BubbleManager.getBubbleManager().addBubble(bView,
						Prefs.getPreferences().getInt("X_BUBBLE", 60),
						Prefs.getPreferences().getInt("Y_BUBBLE", 20));
			}

			// setVisible reads the stored view, so setBubbleView must come before this call.
			BubbleManager.setVisible(true);
		} else {
			BubbleManager.setVisible(true);
		}
	}
}
