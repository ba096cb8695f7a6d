/*
 * Shows the synchronised state: it switches the connect button to its synced image, makes the sync
 * icon visible and fades it in.
 */
package com.garvezo.pulsometer;

import android.view.View;

class SyncIconAnimator implements Runnable {
  final MainActivity activity;

  SyncIconAnimator(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.connectButton.setImageResource(R.drawable.bt_conectar_play_sincronizado);
    activity.syncIcon.setVisibility(View.VISIBLE);
    activity.syncIcon.startAnimation(activity.fadeInAnimation);
  }
}
