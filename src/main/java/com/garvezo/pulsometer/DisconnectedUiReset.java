/*
 * Puts the main screen back into its not-connected state after the Bluetooth service stops. It
 * hides the waiting indicators and fades out the sync views, then restores the play and connect
 * images. Finally it clears the start time, zeroes both heart-rate texts and resets the stored
 * state.
 */
package com.garvezo.pulsometer;

import android.view.View;

class DisconnectedUiReset implements Runnable {
  final MainActivity activity;

  DisconnectedUiReset(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.findViewById(R.id.pBar_esperaConexion).setVisibility(View.GONE);
    activity.findViewById(R.id.tv_esperaServicio).setVisibility(View.GONE);
    activity.syncContainer.startAnimation(activity.fadeOutAnimation);
    activity.syncContainer.setVisibility(View.GONE);
    activity.syncIcon.startAnimation(activity.fadeOutAnimation);
    activity.syncIcon.setVisibility(View.GONE);
    activity.syncIcon.setImageResource(R.drawable.bt_play_play);
    activity.connectButton.setImageResource(R.drawable.bt_conectar_play_nosincro);
    activity.connectButton.clearAnimation();
    activity.startTime = 0;
    activity.heartRateView.setText("0");
    activity.heartRateCaption.setText("0");
    activity.resetStoredState();
    // A play from the watch that waited for this connection is dropped.
    activity.startWhenConnected = false;
  }
}
