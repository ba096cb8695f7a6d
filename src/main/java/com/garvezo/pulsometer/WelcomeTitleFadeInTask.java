/*
 * Makes the welcome title view visible, replaces its text with tx_bienvenida_gracias and fades it
 * in. Unlike WelcomeTitleShowTask, it changes the text before animating.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class WelcomeTitleFadeInTask implements Runnable {
	final Bienvenido welcome;

	WelcomeTitleFadeInTask(Bienvenido welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		welcome.findViewById(R.id.bienvenido_title).setVisibility(View.VISIBLE);
		((TextView) welcome.findViewById(R.id.bienvenido_title)).setText(R.string.tx_bienvenida_gracias);
		welcome.findViewById(R.id.bienvenido_title).startAnimation(AnimationUtils.loadAnimation(welcome, R.anim.abc_fade_in));

	}
}
