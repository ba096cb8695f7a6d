/*
 * Clicks the main screen's connect button with a BLE sensor address saved in Prefs, builds the
 * BluetoothLeService from the intent the screen started, and then lets the main looper's clock run
 * while no strap ever answers. A receiver on the application collects the RESULTCODE extras that
 * the service broadcasts, so the test can check that nothing arrives before the limit and that a
 * single code arrives after it.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A BLE strap that never answers: after 30 s the service reports "not connected" (result code 2)
 * and the main screen stops waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class BleNoStrapTest {

  @Test
  public void silentStrapIsReportedAfterThirtySeconds() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    ShadowLooper.idleMainLooper();
    // These preferences skip the welcome and maximum-rate setup and select service type 1, so the
    // connect click starts the BLE service directly.
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", "00:22:D0:12:34:56");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.imb_conectar).performClick();
    // The spinner is visible right after the click, so the later GONE checks show a real change of
    // state.
    assertEquals(View.VISIBLE, main.findViewById(R.id.pBar_esperaConexion).getVisibility());
    List<Integer> results = new ArrayList<>();
    // The receiver is registered before the service is created so that no broadcast can be missed;
    // -1 would record a broadcast that lacks the extra.
    app.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        results.add(intent.getIntExtra("RESULTCODE", -1));
      }
    }, new IntentFilter("com.garvezo.MSG_RESULTCODE"));

    ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class,
        shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    // The 29 s and 2 s idles straddle the 30 s limit: at 29 s the list is still empty, and at 31 s
    // it holds exactly one code.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
    assertTrue(results.isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("[2]", results.toString());
    // The main screen stops waiting: neither the spinner nor its text stays.
    assertEquals(View.GONE, main.findViewById(R.id.pBar_esperaConexion).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.tv_esperaServicio).getVisibility());
    // connect() returning false here shows that the service refuses a new attempt once it has
    // reported the failure.
    assertTrue(!service.get().connect("00:22:D0:12:34:56")); // no further attempts after the failure
    service.destroy();
  }
}
