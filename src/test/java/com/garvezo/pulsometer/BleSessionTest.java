package com.garvezo.pulsometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A session with a Bluetooth LE strap, as a user runs it from the main screen: connect, start,
 * heart-rate measurements from the strap (standard GATT format: flags, bpm, RR) handed to the
 * service's GATT callback, pause, play from the notification, stop; then the summary opens and
 * the rows are in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class BleSessionTest {

  @Test
  public void bleStrapSessionIsShownAndRecorded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(app).checkActivities(true);
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    // Connect: the main screen starts the BLE service, which connects to the strap.
    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
    ServiceController<BluetoothLeService> service =
        Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    BleStrap strap = new BleStrap(app);
    assertTrue(MainActivity.sensorConnected);

    // Start: a new activity row, the service measures.
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    long activityId = MainActivity.activityId;
    assertTrue(activityId > 0);

    TextView bpmView = (TextView) main.findViewById(R.id.tx_pulso);
    int[] strapValues = {72, 110, 150, 0};
    String[] shown = {"72", "110", "150", "150"};
    for (int i = 0; i < strapValues.length; i++) {
      // flags 0x10 = RR present; bpm as UINT8; one RR interval of 800/1024 s
      strap.send(new byte[]{0x10, (byte) strapValues[i], 0x20, 0x03});
      ShadowLooper.idleMainLooper();
      assertEquals(shown[i], bpmView.getText().toString());
    }
    Thread.sleep(1300); // the service's one-second measures timer
    ShadowLooper.idleMainLooper();
    assertNotNull(main.serviceData);
    assertEquals(150, main.serviceData[2]);   // MAX_FC
    assertEquals(120, main.serviceData[1]);   // MEDIA_FC: (72 + 110 + 150 + 150) / 4

    // Sports picked during the session join the one it started with (2), each once.
    main.onItemSelected(null, null, 12, 12);
    main.onItemSelected(null, null, 1, 1);
    main.onItemSelected(null, null, 12, 12);
    try (android.database.Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
        "SELECT ACTIVIDADES_REALIZADAS FROM ACTIVIDADES WHERE ID = " + activityId, null)) {
      c.moveToFirst();
      assertEquals("@2@12@1", c.getString(0));
    }

    // Pause from the screen's button, play from the recording notification.
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(Prefs.getBoolean("PAUSA_ACTIVIDAD", false));
    Notification recording = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getNotification(0);
    recording.actions[1].actionIntent.send();
    ShadowLooper.idleMainLooper();
    assertEquals(false, Prefs.getBoolean("PAUSA_ACTIVIDAD", true));
    strap.send(new byte[]{0x10, 92, 0x20, 0x03});
    strap.send(new byte[]{0x10, 104, 0x20, 0x03});
    Thread.sleep(300); // the rows are written on their own threads

    // Stop (long press, confirm): the final record is written and the summary opens.
    main.findViewById(R.id.imb_conectar).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(BluetoothLeService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    service.destroy();
    Intent summary = BleStrap.awaitStartedActivity(main);
    assertEquals(ResumenActividad.class.getName(), summary.getComponent().getClassName());
    assertEquals(activityId, summary.getLongExtra("ID_ACTIVIDAD", -1));

    // 6 measurements + pause + resume + the stop's closing pause; the highest rate; two pauses
    assertArrayEquals(new int[]{9, 150, 2}, BleStrap.recordedRows(activityId));
    // The summary's recount keeps every beat, before the pause and after the resume:
    // average (72 + 110 + 150 + 150 + 92 + 104) / 6, maximum, and the zones of a 200 maximum.
    assertArrayEquals(new int[]{113, 150, 2, 2, 0, 2, 0, 0}, BleStrap.recountedFigures(summary));
  }
}
