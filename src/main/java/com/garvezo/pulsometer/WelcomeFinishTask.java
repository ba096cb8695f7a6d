/*
 * Calls finish on the welcome activity when it runs.
 */
package com.garvezo.pulsometer;

class WelcomeFinishTask implements Runnable {
	final Bienvenido welcome;

	WelcomeFinishTask(Bienvenido welcome1) {
		welcome = welcome1;
	}

	@Override
	public void run() {
		welcome.finish();
	}
}
