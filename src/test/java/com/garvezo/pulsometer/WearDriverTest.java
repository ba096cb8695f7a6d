package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.service.WearDriver;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometerforwear.WearClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * P12: the app's WearDriver puts the live session on the watch's path (/pulse), and a command the
 * watch sends (WearClient, on /pulse-for-handled) pauses the phone's session.
 */
@RunWith(RobolectricTestRunner.class)
public class WearDriverTest {

  private final List<DataMap> toWatch = new ArrayList<>();

  @Test
  public void theWatchGetsTheBpmAndItsPausePausesTheSession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowLooper.idleMainLooper();
    // The app's WearDriver, once its client is connected (no Play services app under Robolectric).
    Field driver = Pulsometer.class.getDeclaredField("service");
    driver.setAccessible(true);
    ((WearDriver) driver.get(null)).onConnected(null);
    Wearable.DataApi.addListener(null, new DataApi.DataListener() {
      @Override public void onDataChanged(DataEventBuffer events) {
        for (DataEvent event : events) {
          if (event.getDataItem().getUri().getPath().equals("/pulse")) {
            toWatch.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
          }
        }
      }
    });
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    BleStrap strap = new BleStrap(app);
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();

    strap.send(new byte[]{0x00, (byte) 131});
    int bpm = 0;
    for (int i = 0; i < 30 && bpm == 0; i++) {
      Thread.sleep(100); // the service's one-second measures timer, then the sender's thread
      ShadowLooper.idleMainLooper();
      for (DataMap item : toWatch) {
        if ("data".equals(item.getString("type"))) {
          bpm = item.getDataMap("com.melvotra.wear.DATA_KEY").getInt("PULSE");
        }
      }
    }
    assertEquals(131, bpm);

    WearClient.init(app);
    WearClient.sendCommand("pause");
    ShadowLooper.idleMainLooper();
    assertTrue(Prefs.getBoolean("PAUSA_ACTIVIDAD", false));
    // The paused session goes back to the watch.
    DataMap last = toWatch.get(toWatch.size() - 1);
    assertEquals("play_pause", last.getString("type"));
    assertEquals("pause", last.getString("typeCommit"));
  }
}
