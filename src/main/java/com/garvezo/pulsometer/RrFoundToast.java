/*
 * Shows a toast saying RR values were found. The duration argument 1 equals Toast.LENGTH_LONG.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class RrFoundToast implements Runnable
{
  final GattEventReceiver receiver;

  RrFoundToast(GattEventReceiver receiver) {this.receiver = receiver;}

  @Override
  public void run() { Toast.makeText(this.receiver.activity, this.receiver.activity.getString(R.string.toast_devicescanactivity_encontradoRR), 1).show(); }
}
