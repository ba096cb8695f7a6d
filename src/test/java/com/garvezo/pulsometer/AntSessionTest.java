/*
 * Runs a whole ANT+ session from the main screen and checks what is shown, heard and stored.
 * Clicks on the single connect button move the session forward: the first starts AntPlusService,
 * the second starts the activity, the next two pause and resume, and a long click with a confirmed
 * dialog stops it. Readings enter through the plug-in's feed methods. A counter fed by the
 * MSG_PULSO_OK broadcast lets the test wait for the service's periodic pulse check, and a list of
 * every created media player shows which sound played.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.util.Prefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A session with a paired ANT+ strap (TIPO_SERVICIO 0) from the main screen, the readings coming
 * through the plug-in's receivers: connect, start, bpm and RR, pause, resume, stop, summary.
 */
@RunWith(RobolectricTestRunner.class)
public class AntSessionTest {

  /**
   * The create listener adds each media player the app creates, so played() can look up a sound by
   * its raw resource id.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();
  /**
   * Raised only by the MSG_PULSO_OK receiver registered in the test.
   */
  private int pulseChecks;

  private boolean played(int sound) {
    for (ShadowMediaPlayer player : players) {
      if (player.getSourceResId() == sound) {
        return true;
      }
    }
    return false;
  }

  /** Waits for the service's next pulse check (its MSG_PULSO_OK to the screen), then lets it finish. */
  private void awaitPulseCheck() throws InterruptedException {
    // Polls for up to 60 × 50 ms = 3 s, longer than the 2.2 s check period. It returns without
    // failing if no check arrives, and the asserts that follow catch that.
    int seen = pulseChecks;
    for (int i = 0; i < 60 && pulseChecks == seen; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    Thread.sleep(100);
  }

  @Test
  public void antStrapSessionIsShownAndRecorded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Starting an activity that the manifest does not declare now throws, so the launch of the
    // summary screen is checked for real.
    shadowOf(app).checkActivities(true);
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 190);
    Prefs.putInt("TIPO_SERVICIO", 0);
    Prefs.putInt("ID_SENSOR", 4242);
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.SUCCESS, 4242, "HRM strap");
    app.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        pulseChecks++;
      }
    }, new IntentFilter("com.garvezo.MSG_PULSO_OK"));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    // Registers a 500 ms duration for both alarm sounds, because the shadow player rejects a data
    // source it has no info for.
    for (int sound : new int[]{R.raw.pmax, R.raw.plost}) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
          new ShadowMediaPlayer.MediaInfo(500, 0));
    }
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.imb_conectar).performClick();
    // The click only asks for the service. Robolectric does not create it, so the test builds it
    // from the recorded intent and runs its start command.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AntPlusService.class.getName(), started.getComponent().getClassName());
    ServiceController<AntPlusService> service =
        Robolectric.buildService(AntPlusService.class, started).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    assertTrue(MainActivity.sensorConnected);

    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    // The second click starts the activity. Its id is kept to match the summary intent and the
    // stored rows.
    long activityId = MainActivity.activityId;

    TextView bpmView = (TextView) main.findViewById(R.id.tx_pulso);
    int[] strapValues = {72, 110, 150, 0};
    String[] shown = {"72", "110", "150", "150"};
    for (int i = 0; i < strapValues.length; i++) {
      // An RR interval of 812.5 comes before every rate reading, so both receivers get data on
      // each step.
      AntPlusHeartRatePcc.feedRrInterval(new BigDecimal("812.5"), AntPlusHeartRatePcc.RrFlag.DATA_SOURCE_PAGE_4);
      AntPlusHeartRatePcc.feedHeartRate(strapValues[i], i + 1, new BigDecimal(i + 1));
      ShadowLooper.idleMainLooper();
      assertEquals(shown[i], bpmView.getText().toString());
    }
    Thread.sleep(1300); // the service's one-second measures timer
    ShadowLooper.idleMainLooper();
    assertEquals(150, main.serviceData[2]);   // MAX_FC
    // 120 fits (72 + 110 + 150 + 150) / 4 = 120.5, cut to an int.
    assertEquals(120, main.serviceData[1]);   // MEDIA_FC: a 0 reading repeats the last rate

    // The high-rate sound ("pmax") plays above 90 % of the maximum (171 of 190), checked every 2.2 s.
    awaitPulseCheck();
    // So far every reading is at most 150, below 171, so the sound must not have played yet.
    assertFalse(played(R.raw.pmax));
    AntPlusHeartRatePcc.feedHeartRate(175, 5, new BigDecimal(5));
    AntPlusHeartRatePcc.feedHeartRate(175, 6, new BigDecimal(6));
    // Polls for up to 3 s without draining the looper, since the sound comes from the service's
    // check.
    for (int i = 0; i < 60 && !played(R.raw.pmax); i++) {
      Thread.sleep(50);
    }
    assertTrue(played(R.raw.pmax));

    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(Prefs.getBoolean("PAUSA_ACTIVIDAD", false));
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();
    // With a default of true, this passes only if resuming writes false, not if it removes the
    // key.
    assertEquals(false, Prefs.getBoolean("PAUSA_ACTIVIDAD", true));

    main.findViewById(R.id.imb_conectar).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(AntPlusService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Robolectric does not destroy a stopped service, so onDestroy is run here before waiting for
    // the summary screen.
    service.destroy();
    Intent summary = BleStrap.awaitStartedActivity(main);
    assertEquals(ResumenActividad.class.getName(), summary.getComponent().getClassName());
    assertEquals(activityId, summary.getLongExtra("ID_ACTIVIDAD", -1));

    assertArrayEquals(new int[]{9, 175, 2}, BleStrap.recordedRows(activityId)); // 6 + pause + resume + the stop's pause
    // Stopped while running: the summary's recount keeps the beats before the pause.
    assertArrayEquals(new int[]{138, 175, 1, 1, 0, 2, 0, 2}, BleStrap.recountedFigures(summary));
  }
}
