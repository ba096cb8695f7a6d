/*
 * Makes the welcome controls container visible and fades it in with abc_fade_in. It touches views,
 * so it must run on the UI thread.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.AnimationUtils;

class WelcomeControlsShowTask implements Runnable {
	final Bienvenido welcome;

	WelcomeControlsShowTask(Bienvenido welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		welcome.findViewById(R.id.bienvenido_content_controls).setVisibility(View.VISIBLE);
		welcome.findViewById(R.id.bienvenido_content_controls).startAnimation(
				AnimationUtils.loadAnimation(welcome, R.anim.abc_fade_in));
	}
}
