package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.service.WearDriver;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometerforwear.WearClient;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** P12: "play" from the watch while the phone records nothing starts a session on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WearStartSessionTest {

  @Test
  public void playOnTheWatchStartsThePhonesSession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLooper.idleMainLooper();
    Field driver = Pulsometer.class.getDeclaredField("service");
    driver.setAccessible(true);
    ((WearDriver) driver.get(null)).onConnected(null);
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", "00:22:D0:12:34:56");
    Robolectric.buildActivity(MainActivity.class).setup();

    WearClient.init(app);
    WearClient.sendCommand("play");
    String started = "";
    for (int i = 0; i < 50 && !started.equals(BluetoothLeService.class.getName()); i++) {
      Thread.sleep(100); // StartSessionWaiter's thread
      ShadowLooper.idleMainLooper();
      Intent service = shadowOf(app).getNextStartedService();
      started = service == null ? "" : service.getComponent().getClassName();
    }
    // The main screen goes on as its connect button does: the sensor's service starts.
    assertEquals(BluetoothLeService.class.getName(), started);
  }
}
