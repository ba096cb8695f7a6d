package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * P12: "play" from the watch while the phone records nothing connects the paired strap and starts
 * the phone's session, which asks the watch to open its app (WEAR_AUTO_START, on by default). A
 * play that never ends in a connection leaves nothing pending: a later connect by hand only
 * connects.
 */
@RunWith(RobolectricTestRunner.class)
public class WearStartSessionTest {

  @Test
  public void playOnTheWatchStartsThePhonesSessionOnlyOnceTheStrapConnects() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowLooper.idleMainLooper();
    WatchLink link = WatchLink.install();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    WearClient.init(app);

    // Bluetooth goes off while the play waits for the strap, then on; the connect by hand only connects.
    WearClient.sendCommand("play");
    awaitBleService(app);
    switchBluetooth(app, BluetoothAdapter.STATE_OFF);
    switchBluetooth(app, BluetoothAdapter.STATE_ON);
    main.findViewById(R.id.imb_conectar).performClick();
    ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class,
        awaitBleService(app)).create().startCommand(0, 1);
    new BleStrap(app);
    assertTrue(MainActivity.sensorConnected);
    assertFalse(Prefs.getBoolean("PLAY", false));
    assertFalse(link.types().contains("play_pause"));
    switchBluetooth(app, BluetoothAdapter.STATE_OFF);
    service.destroy();

    // The main screen goes on as its connect button does: the sensor's service starts...
    WearClient.sendCommand("play");
    service = Robolectric.buildService(BluetoothLeService.class, awaitBleService(app)).create().startCommand(0, 1);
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
    main.findViewById(R.id.imb_conectar).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    service.destroy();
    BleStrap.awaitStartedActivity(main);

    // No strap stored: the play opens the scan, the user backs out, then picks the strap from the menu.
    Prefs.putString("ID_SENSOR_BLE", "");
    link.toWatch.clear();
    WearClient.sendCommand("play");
    Intent scan = BleStrap.awaitStartedActivity(main);
    assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
    shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
    main.openScreen(R.id.drawer_sensor_ble);
    shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("DEVICE", BleStrap.ADDRESS));
    Robolectric.buildService(BluetoothLeService.class, awaitBleService(app)).create().startCommand(0, 1);
    new BleStrap(app);
    assertTrue(MainActivity.sensorConnected);
    assertFalse(Prefs.getBoolean("PLAY", false));
    assertFalse(link.types().contains("play_pause"));
  }

  /** The BLE service the main screen starts (up to 5 s: a play from the watch goes through StartSessionWaiter's thread). */
  private static Intent awaitBleService(Application app) throws InterruptedException {
    Intent started = shadowOf(app).getNextStartedService();
    for (int i = 0; i < 50 && (started == null
        || !BluetoothLeService.class.getName().equals(started.getComponent().getClassName())); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      started = shadowOf(app).getNextStartedService();
    }
    return started;
  }

  private static void switchBluetooth(Application app, int state) {
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    ShadowLooper.idleMainLooper();
  }
}
