/*
 * Logs a message and then hands control to the UI thread, where ServiceWaitTimeout asks the
 * activity to check whether the service started.
 */
package com.garvezo.pulsometer;

class ActivityStartedWaiter implements Runnable {
  private static final String TAG = "[MAIN]";

  final MainActivity activity;

  ActivityStartedWaiter(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AppLogger.info(TAG, "Detectada actividad iniciada, esperando 8 segundos al servicio..");
    activity.runOnUiThread(new ServiceWaitTimeout(this));
  }

}
