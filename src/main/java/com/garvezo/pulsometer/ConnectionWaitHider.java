/*
 * Stops the connect button's animation and hides the connection progress bar. It is posted to the
 * UI thread after a result-code broadcast.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ConnectionWaitHider implements Runnable {
  final MainActivityReceiver receiver;

  ConnectionWaitHider(final MainActivityReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.activity.connectButton.clearAnimation();
    receiver.activity.findViewById(R.id.pBar_esperaConexion).setVisibility(View.GONE);

  }
}
