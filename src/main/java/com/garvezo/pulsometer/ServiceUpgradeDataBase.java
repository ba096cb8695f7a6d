/*
 * Runs on the IntentService worker thread, which keeps database upgrade work off the UI thread.
 * Only intents carrying the VERSION_DATABASE action are handed to upgradeDatabase, with the
 * version extra defaulting to 0 when absent, and null intents are ignored.
 */
package com.garvezo.pulsometer;

import android.app.IntentService;
import android.content.Intent;

/**
 * Servicio encargado de hacer los upgrades de DataBase sin bloquear la ui.
 */
public class ServiceUpgradeDataBase extends IntentService {
    public ServiceUpgradeDataBase() {
        super("ServiceUpgradeDataBase");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.garvezo.pulsometer.action.VERSION_DATABASE".equals(action)) {
                final int version = intent.getIntExtra("com.garvezo.pulsometer.extra.VERSION_DB", 0);
                upgradeDatabase(version);
            }
        }
    }

    private void upgradeDatabase(int version) {
        switch (version) {

            default:
                break;
        }
    }
}
