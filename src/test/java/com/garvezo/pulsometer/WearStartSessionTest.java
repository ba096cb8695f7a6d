package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometerforwear.WearClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * P12: "play" from the watch while the phone records nothing connects the paired strap and starts
 * the phone's session, which asks the watch to open its app (WEAR_AUTO_START, on by default).
 */
@RunWith(RobolectricTestRunner.class)
public class WearStartSessionTest {

  @Test
  public void playOnTheWatchStartsThePhonesSession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowLooper.idleMainLooper();
    WatchLink link = WatchLink.install();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    Robolectric.buildActivity(MainActivity.class).setup();

    WearClient.init(app);
    WearClient.sendCommand("play");
    Intent started = null;
    for (int i = 0; i < 50 && !BluetoothLeService.class.getName().equals(
        started == null ? null : started.getComponent().getClassName()); i++) {
      Thread.sleep(100); // StartSessionWaiter's thread
      ShadowLooper.idleMainLooper();
      started = shadowOf(app).getNextStartedService();
    }
    // The main screen goes on as its connect button does: the sensor's service starts...
    assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    // ...and once the strap is connected, the session starts and records.
    BleStrap strap = new BleStrap(app);
    assertTrue(Prefs.getBoolean("PLAY", false));
    assertTrue(link.types().contains("startActivity"));
    strap.send(new byte[]{0x00, 96});
    Thread.sleep(300); // the row is written on its own thread
    try (Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
        "SELECT COUNT(*) FROM ACTIVIDADES JOIN REGISTRO_FC ON ID_ACTIVIDAD = ID WHERE ID = ? AND FC = 96",
        new String[]{String.valueOf(MainActivity.activityId)})) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
  }
}
