package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.UUID;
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

  private static final String STRAP = "00:22:D0:12:34:56";

  @Test
  public void theBubbleShowsTheBpmAndATapBringsTheAppBack() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowSettings.setCanDrawOverlays(true);
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", STRAP);
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = screen.get();

    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    BluetoothDevice strap = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
        .getAdapter().getRemoteDevice(STRAP);
    BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
    BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
        uuid("2a37"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    measurement.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
    BluetoothGattService heartRate = new BluetoothGattService(uuid("180d"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    heartRate.addCharacteristic(measurement);
    heartRate.addCharacteristic(new BluetoothGattCharacteristic(
        uuid("2a38"), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
    shadowOf(gatt).addDiscoverableService(heartRate);
    shadowOf(gatt).notifyConnection(STRAP);
    ShadowLooper.idleMainLooper();
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();

    // The session goes to the background.
    screen.pause();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    measurement.setValue(new byte[]{0x00, (byte) 140});
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
    ShadowLooper.idleMainLooper();
    assertEquals("140", ((TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_pulso_bubble)).getText().toString());

    BubbleManager.getBubbleView().performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertFalse(BubbleManager.isVisible());
  }

  private static UUID uuid(String shortUuid) {
    return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
  }
}
