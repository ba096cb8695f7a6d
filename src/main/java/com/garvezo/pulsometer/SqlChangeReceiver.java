/*
 * Sets dataChanged on BackupActivity when the SQL data-change action arrives. This receiver never
 * clears the flag, and any other action is ignored.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receptor de broadcasts para cambios en la base de datos.
 */
class SqlChangeReceiver extends BroadcastReceiver {
	final BackupActivity activity;

	SqlChangeReceiver(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
			case "com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY":
				activity.dataChanged = true;
				break;
		}
	}
}
