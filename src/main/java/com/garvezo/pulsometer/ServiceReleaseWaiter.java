/*
 * Blocks the thread it runs on, polling every 100 ms until neither the ANT+ nor the Bluetooth LE
 * service class is flagged. It logs the elapsed time on each pass, then posts ResumenLauncher to
 * the UI thread.
 */
package com.garvezo.pulsometer;

import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.service.BluetoothLeService;

class ServiceReleaseWaiter implements Runnable {
  private static final String TAG = "[MAIN]";

  final MainActivity activity;

  ServiceReleaseWaiter(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    final long tiempo = System.currentTimeMillis();
    while (Pulsometer.isClassFlagged(AntPlusService.class) || Pulsometer.isClassFlagged(BluetoothLeService.class)) {
      try {
        // An interrupt only prints the stack trace, and the loop keeps waiting.
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      AppLogger.info(TAG, "El servicio fue liberado en " + (System.currentTimeMillis() - tiempo) + "msg");
    }
    activity.runOnUiThread(new ResumenLauncher(this));
  }
}
