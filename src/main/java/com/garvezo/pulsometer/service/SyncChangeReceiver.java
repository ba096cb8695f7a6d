/*
 * Sets the drive service's needsRefresh flag when the SQL data change notify action arrives; any
 * other action is ignored.
 */
package com.garvezo.pulsometer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncChangeReceiver extends BroadcastReceiver {

    SyncChangeReceiver(GoogleDriveSyncService driveService) {
        mDriveService = driveService;
    }

    private final GoogleDriveSyncService mDriveService;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A switch on a String throws NullPointerException if the intent carries no action.
        switch (action){
            case "com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY":
                mDriveService.needsRefresh = true;
        }
    }
}
