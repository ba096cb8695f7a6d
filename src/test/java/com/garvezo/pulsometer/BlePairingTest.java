/*
 * Puts a created BluetoothSincroService's binder into the shadow application so that
 * DeviceScanActivity's bind reaches it, then plays the strap's side of the exchange. In order, the
 * strap sends a scan result, a GATT connection offering heart-rate service 180d with measurement
 * characteristic 2a37 and its 2902 descriptor, and one measurement notification that carries an RR
 * interval. The main looper is idled after each step so that callbacks posted to it run before the
 * next step. The final 3 s idle lets the scan screen finish with its result before the assertions.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.garvezo.pulsometer.util.Prefs;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking a BLE strap in DeviceScanActivity: the scan lists the heart-rate strap, a tap binds
 * BluetoothSincroService, which finds RR intervals in the strap's measurements; the address is
 * returned and the RR bit mask kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePairingTest {

  private static final String STRAP = "00:22:D0:65:43:21";

  @Test
  public void scannedStrapIsPicked() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothSincroService sync = Robolectric.buildService(BluetoothSincroService.class).create().get();
    // Robolectric does not bind services by itself: this maps the service's ComponentName to the
    // binder from onBind, which is handed to any caller that binds that component.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BluetoothSincroService.class), sync.onBind(null));
    DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
    ShadowLooper.idleMainLooper();

    // The strap advertises the heart-rate service (complete list of 16-bit UUIDs: 0x180D).
    BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    BluetoothDevice strap = adapter.getRemoteDevice(STRAP);
    // The callback is read from the adapter's shadow, so it exists only because the activity's
    // setup already started an LE scan.
    shadowOf(adapter).getSingleLeScanCallback().onLeScan(strap, -60, new byte[]{3, 3, 0x0D, 0x18, 0});
    ShadowLooper.idleMainLooper();
    // The list has exactly one row, because the strap was reported once.
    assertEquals(1, scan.getListView().getCount());

    shadowOf(scan.getListView()).performItemClick(0);
    ShadowLooper.idleMainLooper();
    // The item click made the app open a GATT connection to the strap; get(0) is that first
    // connection.
    BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
    BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
        uuid("2a37"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    measurement.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
    BluetoothGattService heartRate = new BluetoothGattService(uuid("180d"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    heartRate.addCharacteristic(measurement);
    shadowOf(gatt).addDiscoverableService(heartRate);
    shadowOf(gatt).notifyConnection(STRAP);
    ShadowLooper.idleMainLooper();
    // RR bytes 0x20, 0x03 read little-endian give 0x0320 = 800, in the standard 1/1024 s units.
    measurement.setValue(new byte[]{0x10, 72, 0x20, 0x03}); // bpm 72 with one RR interval
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
    ShadowLooper.idleMainLooper();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

    assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    assertEquals(STRAP, shadowOf(scan).getResultIntent().getStringExtra("DEVICE"));
    // The -1 default makes a missing BITMASK fail the test instead of matching a stored 0.
    assertEquals(0x16, Prefs.getInt("BITMASK", -1));
  }

  /**
   * Expands a 16-bit assigned number into the Bluetooth base UUID; for example "2a37" gives
   * 00002a37-0000-1000-8000-00805f9b34fb.
   */
  private static UUID uuid(String shortUuid) {
    return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
  }
}
