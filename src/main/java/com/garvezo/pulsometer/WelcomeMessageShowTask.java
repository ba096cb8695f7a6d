/*
 * Makes the welcome message view visible and fades it in, keeping its current text. It touches
 * views, so it must run on the UI thread.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.AnimationUtils;

class WelcomeMessageShowTask implements Runnable {
	final Bienvenido welcome;

	WelcomeMessageShowTask(Bienvenido welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		welcome.findViewById(R.id.bienvenido_msg).setVisibility(View.VISIBLE);
		welcome.findViewById(R.id.bienvenido_msg).startAnimation(
				AnimationUtils.loadAnimation(welcome, R.anim.abc_fade_in));
	}
}
