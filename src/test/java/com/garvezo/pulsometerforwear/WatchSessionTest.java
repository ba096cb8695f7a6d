/*
 * Covers the watch's own recording path with Robolectric's Bluetooth shadows. A strap is picked
 * from scanned advertisements and stored as ID_SENSOR. With it stored, the connect button starts
 * the watch BLE service, and the test drives that service's GATT callback to connected. Heart-rate
 * notifications are then fed while a session is played, paused and stopped, and the INFO and
 * HEARTBEAT_DATA rows are read back. The watchdog test sends the scheduled alarm by hand and
 * checks that it restarts the BLE service only while PLAY is set.
 */
package com.garvezo.pulsometerforwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.services.BluetoothLeService;
import com.garvezo.pulsometerforwear.utils.BleScanner;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** W2 and W3: a strap picked on the watch, a session recorded from it into the watch database, its watchdog. */
@RunWith(WatchTestRunner.class)
public class WatchSessionTest {
  /**
   * Address of the strap that the tests pick and connect to.
   */
  static final String STRAP = "00:11:22:33:44:55";

  @Test
  public void theStrapPickedIsKept() {
    SelectSensorActivity activity = Robolectric.buildActivity(SelectSensorActivity.class).setup().get();
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // The scan callback the activity registered; exactly one is expected.
    BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
    // Advertisements: 16-bit service lists, battery service only (0x180F) and heart rate (0x180D).
    scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -60, new byte[]{3, 3, 0x0F, 0x18});
    scan.onLeScan(adapter.getRemoteDevice(STRAP), -50, new byte[]{3, 3, 0x0D, 0x18});
    ShadowLooper.idleMainLooper();
    // One item: the battery-only device is left out and only the heart-rate device is listed.
    assertEquals(1, activity.deviceList.getCount());

    // Clicking position 0 picks the only device, which must be saved as ID_SENSOR and close the
    // activity with OK.
    activity.deviceList.performItemClick(null, 0, 0);
    assertEquals(STRAP, PreferenceStore.getString("ID_SENSOR", ""));
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aSessionFedByTheStrapLandsInTheWatchDatabase() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    PreferenceStore.putString("ID_SENSOR", STRAP);
    // RR recording is on, so the rows keep the intervals that the notifications carry.
    PreferenceStore.putBoolean("REC_RRINTERVALS_IN_ACTIVITY", true);
    ActivityController<MainActivityWear> screen = Robolectric.buildActivity(MainActivityWear.class).setup();
    MainActivityWear activity = screen.get();
    // Column 0 of row 1 is the card with the connect, play and stop buttons.
    activity.pager.setCurrentItem(1, 0);
    ShadowLooper.idleMainLooper();

    activity.findViewById(R.id.btn_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
    ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class, started).create();
    // The first GATT opened on the strap's address is the one the service made; its callback is
    // then driven by hand.
    BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(STRAP)).getBluetoothGatts().get(0);
    BluetoothGattCallback strap = shadowOf(gatt).getGattCallback();
    // The connection is reported straight away, without any real discovery running.
    strap.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    ShadowLooper.idleMainLooper();

    activity.findViewById(R.id.btn_play).performClick();
    ShadowLooper.idleMainLooper();
    // Heart Rate Measurements with RR intervals (flags 0x10): 120 bpm, RR 800; 130 bpm, RR 760 and 750.
    notify(strap, gatt, new byte[]{0x10, 120, 0x20, 0x03});
    notify(strap, gatt, new byte[]{0x10, (byte) 130, (byte) 0xF8, 0x02, (byte) 0xEE, 0x02});
    activity.pager.setCurrentItem(0, 0);
    ShadowLooper.idleMainLooper();
    // The pulse card shows the value from the last notification.
    assertEquals("130", ((TextView) activity.findViewById(R.id.txPulse)).getText().toString());

    activity.pager.setCurrentItem(1, 0);
    ShadowLooper.idleMainLooper();
    activity.findViewById(R.id.btn_play).performClick();   // pause
    ShadowLooper.idleMainLooper();
    // Stop, after the pause, ends the session and writes its INFO summary.
    activity.findViewById(R.id.btn_stop).performClick();
    ShadowLooper.idleMainLooper();

    // ID_ACTIVITY holds the session's id; -1 means nothing set it.
    long id = PreferenceStore.getLong("ID_ACTIVITY", -1);
    Cursor info = DatabaseHelper.getInstance().getDatabase().rawQuery(
        "SELECT BR_AVERAGE, BR_MAX FROM INFO WHERE ID=?", new String[]{String.valueOf(id)});
    info.moveToFirst();
    // 125 is (120 + 130) / 2 over the two notifications, and 130 is their maximum.
    assertEquals(125, info.getInt(0));
    assertEquals(130, info.getInt(1));
    info.close();
    // Rows are sorted by event type, then pulse. First come the two type-0 rows with their RR
    // lists (two values joined by ';'). Last is one type-1 row at 130 with no RR; its empty field
    // gives the double space.
    assertEquals("120 800 0|130 760;750 0|130  1", rows(id));
    service.destroy();
    screen.destroy();
  }

  @Test
  public void theWatchdogRevivesABleServiceKilledDuringASession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // PLAY set marks a session as running, which is when the watchdog must revive the service.
    PreferenceStore.putBoolean("PLAY", true);
    com.garvezo.pulsometerforwear.utils.ServiceController.startWatchdog();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // The scheduled alarm's PendingIntent is sent by hand instead of waiting for its time.
    shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    ShadowLooper.idleMainLooper();
    assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

    PreferenceStore.putBoolean("PLAY", false);
    shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    ShadowLooper.idleMainLooper();
    // With PLAY off, the same alarm starts nothing and leaves no alarm scheduled.
    assertEquals(null, shadowOf(app).getNextStartedService());
    assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());
  }

  private static void notify(BluetoothGattCallback strap, BluetoothGatt gatt, byte[] value) {
    // Built with the heart-rate measurement UUID, so the callback receives it as a heart-rate
    // notification.
    BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BleScanner.HEART_RATE_MEASUREMENT,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    measurement.setValue(value);
    strap.onCharacteristicChanged(gatt, measurement);
    ShadowLooper.idleMainLooper();
  }

  /** The session's HEARTBEAT_DATA rows (written on their own threads) as "pulse rr event|...". */
  private static String rows(long id) throws InterruptedException {
    String rows = "";
    // Polls up to 50 times at 100 ms until at least three rows exist, and returns the last read
    // even if fewer arrived.
    for (int i = 0; i < 50; i++) {
      Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery(
          "SELECT PULSE, RR_INTERVALS, EVENT_POINT_TYPE FROM HEARTBEAT_DATA WHERE ID_ACTIVITY_SESSION=? ORDER BY EVENT_POINT_TYPE, PULSE",
          new String[]{String.valueOf(id)});
      StringBuilder sb = new StringBuilder();
      while (c.moveToNext()) {
        // Each row prints as pulse, RR text and event type, separated by spaces; a null RR prints
        // as empty, and rows are joined by '|'.
        sb.append(sb.length() > 0 ? "|" : "").append(c.getInt(0)).append(' ').append(c.getString(1) == null ? "" : c.getString(1)).append(' ').append(c.getInt(2));
      }
      c.close();
      rows = sb.toString();
      if (c.getCount() >= 3) break;
      Thread.sleep(100);
    }
    return rows;
  }
}
