/*
 * Runs on the thread that WearDriver's "play" handler starts. It polls Pulsometer.isPlaying()
 * until it becomes true, then broadcasts the start-session intent and confirms "play" to the
 * wearable.
 */
package com.garvezo.pulsometer.service;

import android.content.Intent;
import android.os.SystemClock;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;

class StartSessionWaiter implements Runnable {
    final WearDriver owner;
    final long startTime;

    StartSessionWaiter(WearDriver owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        while (!Pulsometer.isPlaying()) {
            // After 5000 ms of elapsed realtime since the play request it gives up, logs, and
            // sends neither the broadcast nor the confirmation.
            if (SystemClock.elapsedRealtime() - startTime > 5000) {
                AppLogger.debug("[WEAR_DRIVER]", "NO SE PUDO INICIAR LA ACTIVIDAD");
                return;
            }
        }
        owner.context.sendBroadcast(new Intent("com.example.MSG_START_SESSION_FROM_WEAR"));
        owner.sendConfirmation("play");
    }
}
