/*
 * Shows a long toast saying the sensor gave no RR values. GattEventReceiver posts it after the
 * retry also ran 20 readings.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class RrNotFoundToast implements Runnable
{
  final GattEventReceiver receiver;

  RrNotFoundToast(GattEventReceiver receiver) {this.receiver = receiver;}

  @Override
  public void run()
  {
    Toast.makeText(this.receiver.activity, this.receiver.activity.getString(R.string.tx_devicescan_noecontrado_rr), Toast.LENGTH_LONG).show();
  }
}
