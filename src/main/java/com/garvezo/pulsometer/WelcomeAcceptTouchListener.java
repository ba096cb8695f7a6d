/*
 * On every touch event, not only a finished tap, sets RESULT_FIRST_USER and closes the welcome
 * screen. Returning false lets the view's own touch handling run as well.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

class WelcomeAcceptTouchListener implements View.OnTouchListener {
	final Bienvenido welcome;

	WelcomeAcceptTouchListener(Bienvenido welcome) {
		this.welcome = welcome;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		welcome.setResult(Activity.RESULT_FIRST_USER);
		welcome.closeWelcome();
		return false;
	}
}
