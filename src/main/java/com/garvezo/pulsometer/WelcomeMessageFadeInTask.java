/*
 * Makes the welcome message view visible, replaces its text with tx_bienvenida_estodo and fades it
 * in. Unlike WelcomeMessageShowTask, it changes the text before animating.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class WelcomeMessageFadeInTask implements Runnable {
	final Bienvenido welcome;

	WelcomeMessageFadeInTask(Bienvenido welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		welcome.findViewById(R.id.bienvenido_msg).setVisibility(View.VISIBLE);
		((TextView) welcome.findViewById(R.id.bienvenido_msg)).setText(R.string.tx_bienvenida_estodo);
		welcome.findViewById(R.id.bienvenido_msg).startAnimation(AnimationUtils.loadAnimation(welcome, R.anim.abc_fade_in));
	}
}
