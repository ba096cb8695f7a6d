/*
 * On every touch event, not only a finished tap, sets RESULT_CANCELED and closes the welcome
 * screen. Returning false lets the view's own touch handling run as well.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

class WelcomeDeclineTouchListener implements View.OnTouchListener {
	final Bienvenido welcome;

	WelcomeDeclineTouchListener(Bienvenido welcome1) {
		welcome = welcome1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		welcome.setResult(Activity.RESULT_CANCELED);
		welcome.closeWelcome();
		return false;
	}
}
