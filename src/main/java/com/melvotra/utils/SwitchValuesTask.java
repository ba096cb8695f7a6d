/*
 * Sends an HR_FAKER_SWITCH_VALUES broadcast after 2 s and again after another 4 s, repeating until
 * the parent is cancelled. Each send rechecks the flag, so no broadcast goes out after a stop that
 * lands during a pause.
 */
package com.melvotra.utils;

import android.content.Intent;

class SwitchValuesTask implements Runnable {

	final HeartRateFaker parent;

	SwitchValuesTask(HeartRateFaker parent) { this.parent = parent; }

	@Override
	public void run() {
		while(!parent.cancelled) {
			parent.pause(2000);
			if (!parent.cancelled) { parent.sendIntent(new Intent("HR_FAKER_SWITCH_VALUES")); }
			parent.pause(4000);
			if (!parent.cancelled) { parent.sendIntent(new Intent("HR_FAKER_SWITCH_VALUES")); }
		}
	}
}
