package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometerforwear.WearClient;
import com.google.android.gms.wearable.DataMap;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * P12: the app's WearDriver puts the live session on the watch's path (/pulse), and a command the
 * watch sends (WearClient, on /pulse-for-handled) pauses the phone's session; a new maximum heart
 * rate goes to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WearDriverTest {

  @Test
  public void theWatchGetsTheBpmAndItsPausePausesTheSession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowLooper.idleMainLooper();
    WatchLink link = WatchLink.install();
    List<DataMap> toWatch = link.toWatch;
    Prefs.putBoolean("WEAR_AUTO_START", false);
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    BleStrap strap = new BleStrap(app);
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    // Auto start is off and the watch never said it was connected: the watch app is not opened.
    assertFalse(link.types().contains("startActivity"));

    strap.send(new byte[]{0x00, (byte) 131});
    int bpm = 0;
    for (int i = 0; i < 30 && bpm == 0; i++) {
      Thread.sleep(100); // the service's one-second measures timer, then the sender's thread
      ShadowLooper.idleMainLooper();
      for (DataMap item : toWatch) {
        if ("data".equals(item.getString("type"))) {
          bpm = item.getDataMap("com.melvotra.wear.DATA_KEY").getInt("PULSE");
        }
      }
    }
    assertEquals(131, bpm);

    WearClient.init(app);
    int sent = toWatch.size();
    WearClient.sendCommand("pause");
    ShadowLooper.idleMainLooper();
    assertTrue(Prefs.getBoolean("PAUSA_ACTIVIDAD", false));
    // The paused session goes back to the watch (the session's timer may send its pulses meanwhile).
    assertEquals("pause", sentSince(link, sent, "play_pause").getString("typeCommit"));

    // A new maximum heart rate goes to the watch with the user data.
    sent = toWatch.size();
    main.findViewById(R.id.drawer_fcmax).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.et_fcmax)).setText("185");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(185, sentSince(link, sent, "userdata").getDataMap("USER_DATA").getInt("FC_MAX"));
  }

  /** The first item of the given type the watch was sent after the first {@code sent} ones. */
  private static DataMap sentSince(WatchLink link, int sent, String type) {
    List<String> types = link.types();
    int index = types.subList(sent, types.size()).indexOf(type);
    assertTrue(type + " sent", index >= 0);
    return link.toWatch.get(sent + index);
  }
}
