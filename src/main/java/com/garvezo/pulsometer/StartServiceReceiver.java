/*
 * Reads TIPO_SERVICIO: 0 starts AntPlusService and 1 starts BluetoothLeService, each through
 * startWakefulService, which holds a wake lock while the service starts. Any other value,
 * including the missing-extra default -1, only logs.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.service.BluetoothLeService;

public class StartServiceReceiver extends android.support.v4.content.WakefulBroadcastReceiver
{
  public void onReceive(Context localContext, Intent localIntent)
  {
    int i = localIntent.getIntExtra("TIPO_SERVICIO", -1);
    AppLogger.info("[STARTSERVICERECEIVER]", "Tipo servicio: " + i);
    Intent localIntent2;
    if (i == 0)
    {
      localIntent2 = new Intent(localContext, AntPlusService.class);
      startWakefulService(localContext, localIntent2);
    }
    else if (i == 1)
    {
        localIntent2 = new Intent(localContext, BluetoothLeService.class);
        startWakefulService(localContext, localIntent2);
    }

  }
}
