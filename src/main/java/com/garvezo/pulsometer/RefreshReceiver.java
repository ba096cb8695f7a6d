/*
 * Broadcast receiver that only flags the history activity for refresh when the data-changed action
 * arrives; it reloads nothing itself.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    //TARGET ACTIVITY REFERENCE
    final ActivityHistorialActividades activity;

    //MAIN CONSTRUCTOR
    RefreshReceiver(ActivityHistorialActividades mactivity)
    {
        activity = mactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and a null action throws NullPointerException from the string
        // switch.
        switch (intent.getAction()) {
            case "com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED":
                AppLogger.info("[HISTORICO]", "Cambio en bases de datos, reiniciando lista...");
                activity.needsRefresh = true;
                break;
        }
    }
}
