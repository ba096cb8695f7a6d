/*
 * On the UI thread, prepares the summary and then opens ResumenActividad, passing the static
 * activityId as the ID_ACTIVIDAD extra.
 */
package com.garvezo.pulsometer;

import android.content.Intent;

class ResumenLauncher implements Runnable {
  final ServiceReleaseWaiter waiter;

  ResumenLauncher(final ServiceReleaseWaiter waiter) { this.waiter = waiter; }

  @Override
  public void run() {
    waiter.activity.prepareSummary();
    final Intent myIntent = new Intent(MainActivity.appContext, ResumenActividad.class);
    myIntent.putExtra("ID_ACTIVIDAD", MainActivity.activityId);
    waiter.activity.startActivity(myIntent);
  }
}
