package com.garvezo.pulsometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.util.Prefs;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A session with a paired ANT+ strap (TIPO_SERVICIO 0) from the main screen, the readings coming
 * through the plug-in's receivers: connect, start, bpm and RR, pause, resume, stop, summary.
 */
@RunWith(RobolectricTestRunner.class)
public class AntSessionTest {

  @Test
  public void antStrapSessionIsShownAndRecorded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).checkActivities(true);
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 0);
    Prefs.putInt("ID_SENSOR", 4242);
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.SUCCESS, 4242, "HRM strap");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.imb_conectar).performClick();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AntPlusService.class.getName(), started.getComponent().getClassName());
    ServiceController<AntPlusService> service =
        Robolectric.buildService(AntPlusService.class, started).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    assertTrue(MainActivity.sensorConnected);

    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    long activityId = MainActivity.activityId;

    TextView bpmView = (TextView) main.findViewById(R.id.tx_pulso);
    int[] strapValues = {72, 110, 150, 0};
    String[] shown = {"72", "110", "150", "150"};
    for (int i = 0; i < strapValues.length; i++) {
      AntPlusHeartRatePcc.feedRrInterval(new BigDecimal("812.5"), AntPlusHeartRatePcc.RrFlag.DATA_SOURCE_PAGE_4);
      AntPlusHeartRatePcc.feedHeartRate(strapValues[i], i + 1, new BigDecimal(i + 1));
      ShadowLooper.idleMainLooper();
      assertEquals(shown[i], bpmView.getText().toString());
    }
    Thread.sleep(1300); // the service's one-second measures timer
    ShadowLooper.idleMainLooper();
    assertEquals(150, main.serviceData[2]);   // MAX_FC
    assertEquals(120, main.serviceData[1]);   // MEDIA_FC: a 0 reading repeats the last rate

    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(Prefs.getBoolean("PAUSA_ACTIVIDAD", false));
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(false, Prefs.getBoolean("PAUSA_ACTIVIDAD", true));

    main.findViewById(R.id.imb_conectar).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(AntPlusService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    service.destroy();
    Intent summary = BleStrap.awaitSummary(main);
    assertEquals(ResumenActividad.class.getName(), summary.getComponent().getClassName());
    assertEquals(activityId, summary.getLongExtra("ID_ACTIVIDAD", -1));

    try (Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
        "SELECT COUNT(*), MAX(FC), SUM(EVENT_POINT_TYPE = 1) FROM REGISTRO_FC WHERE ID_ACTIVIDAD = ?",
        new String[]{String.valueOf(activityId)})) {
      c.moveToFirst();
      assertArrayEquals(new int[]{7, 150, 2}, new int[]{c.getInt(0), c.getInt(1), c.getInt(2)}); // 4 + pause + resume + the stop's pause
    }
    // Stopped while running: the summary's recount keeps the beats before the pause.
    assertArrayEquals(new int[]{120, 150, 1, 1, 0, 2, 0, 0}, BleStrap.recountedFigures(summary));
  }
}
