/*
 * On the database-change refresh action, only sets refreshPending on CalcularFCreposo; the refresh
 * itself is left to code that checks the flag. Any other action is ignored.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshUiReceiver extends BroadcastReceiver {
	final CalcularFCreposo activity;

	RefreshUiReceiver(CalcularFCreposo activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
			case "com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED":
				AppLogger.info(activity.tag, "Cambio en bases de datos, reiniciando vista...");
				activity.refreshPending = true;
				break;
		}
	}
}
