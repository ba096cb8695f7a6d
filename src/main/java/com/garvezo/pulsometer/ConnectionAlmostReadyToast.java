/*
 * On the UI thread, hides the connection progress bar and the waiting-for-service text, then shows
 * a long toast with the main_toast_casiesta string.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.widget.Toast;

class ConnectionAlmostReadyToast implements Runnable {
  final MainActivity activity;

  ConnectionAlmostReadyToast(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.findView(R.id.pBar_esperaConexion).setVisibility(View.GONE);
    activity.findView(R.id.tv_esperaServicio).setVisibility(View.GONE);
    Toast.makeText(activity, activity.getString(R.string.main_toast_casiesta), Toast.LENGTH_LONG).show();
  }
}
