/*
 * Starts a BLE session from the main screen with overlay drawing allowed, and lets the fake
 * BleStrap answer the service's connection. It then pauses the activity so that the session runs
 * in the background. A single measurement must then reach the bubble's bpm text. A click on the
 * bubble view must start MainActivity and leave BubbleManager reporting the bubble as hidden.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * P14: with the session in the background the floating bubble shows the live bpm; a tap on it
 * brings the main screen back and hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

  @Test
  public void theBubbleShowsTheBpmAndATapBringsTheAppBack() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    // Grants the overlay permission that a floating bubble needs.
    ShadowSettings.setCanDrawOverlays(true);
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = screen.get();

    // The first click starts the BLE service; the second click, made after BleStrap has answered
    // the connection, starts the session.
    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    BleStrap strap = new BleStrap(app);
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();

    // The session goes to the background.
    screen.pause();
    // Pausing the controller puts the screen in the background; the 3 s idle runs the delayed
    // main-looper work before the measurement is sent.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    // Flags 0x00 mean a one-byte bpm and no RR interval, so this measurement is only two bytes
    // long.
    strap.send(new byte[]{0x00, (byte) 140});
    ShadowLooper.idleMainLooper();
    assertEquals("140", ((TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_pulso_bubble)).getText().toString());

    BubbleManager.getBubbleView().performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertFalse(BubbleManager.isVisible());
  }
}
