/*
 * On click, logs all preferences, shows the permission prompt for the current About activity and,
 * one second later on the main thread, runs one of two follow-up tasks depending on the storage
 * write permission.
 */
package com.garvezo.pulsometer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melvotra.utils.PermissionPromptHost;
import com.garvezo.pulsometer.util.Prefs;

class PermissionClickListener implements View.OnClickListener {
    final AboutSectionFragment activity;

    PermissionClickListener(AboutSectionFragment aboutSectionFragment) {
        this.activity = aboutSectionFragment;
    }

    @Override
    public void onClick(View view) {
        Prefs.dumpAll("[PREFERENCIAS]");
        new PermissionPromptHost(AboutActivity.currentActivity).show();
        // 0: storage permission granted
        if (android.support.v4.content.ContextCompat.checkSelfPermission(AboutActivity.currentActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new AboutRunnableOne(this), 1000);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new AboutRunnableTwo(this), 1000);
        }
    }
}
