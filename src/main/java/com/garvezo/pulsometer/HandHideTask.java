/*
 * Runs half a second after the hand image is shown: it restarts the measures, then hides the hand
 * image again.
 */
package com.garvezo.pulsometer;

import android.view.View;

class HandHideTask implements Runnable {
  final MainActivityReceiver receiver;

  HandHideTask(MainActivityReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.activity.restartMeasures();
    receiver.activity.findViewById(R.id.imageView_hand).setVisibility(View.GONE);
  }
}
