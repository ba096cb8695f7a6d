/*
 * Broadcast receiver that relays the SQL data-change notification as a REFRESH_UI_BY_DATA_CHANGED
 * broadcast sent through the viewer; any other action is ignored.
 */
package com.garvezo.pulsometer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SqlChangeReceiver extends BroadcastReceiver {

    final TestSessionViewer viewer;

    SqlChangeReceiver(TestSessionViewer testSessionViewer){
        super();
        viewer = testSessionViewer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a String needs a non-null action; an intent without an action throws
        // NullPointerException here.
        switch (intent.getAction()) {
            //Reenvía el aviso de cambio de datos para refrescar la interfaz
            case "com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY":
                viewer.sendBroadcast(new Intent("com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED"));
                break;
            default:
                break;
        }
    }
}
