/*
 * Broadcast receiver that reacts only to the REFRESH_UI_BY_DATA_CHANGED action: it logs the
 * database change and sets the activity's needsRestart flag. Any other action does nothing.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataChangeReceiver extends BroadcastReceiver
{
    private final DetallesActividad activity;

	DataChangeReceiver(DetallesActividad activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A switch on a String throws NullPointerException if the intent carries no action.
		switch(intent.getAction())
		{
			case "com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED":

				AppLogger.info("[DETALLES ACTIVIDAD]", "Cambio en bases de datos");
				this.activity.needsRestart = true;
				break;
		}
	}
}
