/*
 * Exercises the app's background receivers through the shared settings and the service flags kept
 * by Pulsometer. The watchdog test sets up a BLE session that should be running but whose service
 * is gone. It fires the scheduled alarm and checks that the service is restarted and broadcasts
 * the stored start time. The Bluetooth test sends the adapter's off state to a live main screen
 * and checks the service stop, the pending-resume flag and the reset screen. The update test calls
 * the update receiver itself and checks that it turns the welcome screen back on.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.garvezo.pulsometer.receivers.ReceiverAppUpdate;
import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The manifest receivers: watchdog alarm, Bluetooth switched off, app updated. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

  /**
   * Intents caught by the receivers that listen() registers, in order of arrival.
   */
  private final List<Intent> received = new ArrayList<>();

  @Test
  public void watchdogRestartsAKilledSessionWithItsStartTime() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    ShadowLooper.idleMainLooper();
    // PLAY, service type 1 and a stored sensor address together describe a session that should
    // still be running.
    Prefs.putBoolean("PLAY", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", "00:22:D0:12:34:56");
    Prefs.putLong("TIEMPO_INICIO", 1765880000000L);
    Pulsometer.setClassFlag(BluetoothLeService.class, false); // the service was killed
    listen("com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY");

    // The watchdog works through an alarm, and firing the next scheduled one runs its check at
    // once.
    ServiceManager.startWatchdog();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
    ShadowLooper.idleMainLooper();
    Intent restarted = shadowOf(app).getNextStartedService();
    assertEquals(BluetoothLeService.class.getName(), restarted.getComponent().getClassName());

    // The restarted service is created from the watchdog's intent. When it starts, it broadcasts
    // TIEMPO_INICIO unchanged rather than a new start time.
    ServiceController<BluetoothLeService> service =
        Robolectric.buildService(BluetoothLeService.class, restarted).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    assertEquals(1765880000000L, received.get(0).getLongExtra("MSG_TIEMPO_INICIO", -1));
    service.destroy();
  }

  @Test
  public void bluetoothOffStopsTheBleSessionAndShowsTheSensorDisconnected() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The connected state and a shown rate of 120 are set so the resets after the broadcast can be
    // seen.
    MainActivity.sensorConnected = true;
    main.heartRateView.setText("120");
    Prefs.putBoolean("PLAY", true);
    Pulsometer.setClassFlag(BluetoothLeService.class, true);

    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
    ShadowLooper.idleMainLooper();
    assertEquals(BluetoothLeService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Besides stopping the service, the receiver marks the session for resuming and resets the
    // screen: the rate goes to 0 and the button shows the unsynced icon.
    assertTrue(Pulsometer.isPendingResume());
    assertFalse(MainActivity.sensorConnected);
    assertEquals("0", main.heartRateView.getText().toString());
    assertEquals(R.drawable.bt_conectar_play_nosincro,
        shadowOf(main.connectButton.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void updateShowsTheWelcomeScreenAgain() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLooper.idleMainLooper();
    // Cleared first so a true value afterwards can only come from the receiver.
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);

    // Robolectric routes no broadcast with data to manifest receivers: the system's call is made here.
    new ReceiverAppUpdate().onReceive(app,
        new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.garvezo.pulsometer")));
    assertTrue(Prefs.getBoolean("MOSTRAR_BIENVENIDA", false));
  }

  /**
   * Registers a receiver for the given action that appends every matching intent to received.
   */
  private void listen(String action) {
    RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) { received.add(intent); }
    }, new IntentFilter(action));
  }
}
