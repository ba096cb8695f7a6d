package com.garvezo.pulsometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fake BLE heart-rate strap the session tests use, through the Bluetooth shadows and the
 * service's GATT callback; and the waits for the activities the main screen starts.
 */
final class BleStrap {

  static final String ADDRESS = "00:22:D0:12:34:56";

  final BluetoothGatt gatt;
  final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
      uuid("2a37"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

  /** The strap the BLE service last connected to answers with the heart-rate service (then the main looper idles). */
  BleStrap(Context app) {
    List<BluetoothGatt> gatts = shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
        .getAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
    gatt = gatts.get(gatts.size() - 1);
    measurement.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
    BluetoothGattService heartRate = new BluetoothGattService(uuid("180d"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    heartRate.addCharacteristic(measurement);
    heartRate.addCharacteristic(new BluetoothGattCharacteristic(
        uuid("2a38"), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
    shadowOf(gatt).addDiscoverableService(heartRate);
    shadowOf(gatt).notifyConnection(ADDRESS);
    ShadowLooper.idleMainLooper();
  }

  /** One heart-rate measurement (standard GATT format: flags, bpm, RR) handed to the service's GATT callback. */
  void send(byte... value) {
    measurement.setValue(value);
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
  }

  /**
   * The next activity the main screen starts (up to 5 s): the summary, once a stopped session's
   * final record is written; the scan a play from the watch opens, after StartSessionWaiter's thread.
   */
  static Intent awaitStartedActivity(MainActivity main) throws InterruptedException {
    Intent started = null;
    for (int i = 0; i < 50 && started == null; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      started = shadowOf(main).getNextStartedActivity();
    }
    return started;
  }

  /** The session's REGISTRO_FC rows: their count, the highest rate and the pause event points. */
  static int[] recordedRows(long activityId) {
    try (Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
        "SELECT COUNT(*), MAX(FC), SUM(EVENT_POINT_TYPE = 1) FROM REGISTRO_FC WHERE ID_ACTIVIDAD = ?",
        new String[]{String.valueOf(activityId)})) {
      c.moveToFirst();
      return new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
    }
  }

  /** Opens the summary, waits for its recount and reads the row it rewrote: FC_MEDIA, FC_MAX, POR_Z0..POR_Z5. */
  static int[] recountedFigures(Intent summary) throws InterruptedException {
    Robolectric.buildActivity(ResumenActividad.class, summary).setup();
    for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    try (Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
        "SELECT FC_MEDIA, FC_MAX, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5 FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD = ?",
        new String[]{String.valueOf(summary.getLongExtra("ID_ACTIVIDAD", -1))})) {
      int[] figures = new int[c.getColumnCount()];
      for (int i = 0; c.moveToFirst() && i < figures.length; i++) {
        figures[i] = c.getInt(i);
      }
      return figures;
    }
  }

  private static UUID uuid(String shortUuid) {
    return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
  }
}
