package com.garvezo.pulsometerforwear.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The phone's UUIDs (NotificationUpdateService's ACTION_RECEIVER_UUID): the sessions it has are
 * synced; the others are sent.
 */
class UuidReceiver extends BroadcastReceiver {
    final ActivitySyncService service;

    UuidReceiver(ActivitySyncService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> uuids = intent.getStringArrayListExtra("UUIDS");
        service.syncedUuids = uuids != null ? uuids : new ArrayList<String>();
        service.startSync();
    }
}
