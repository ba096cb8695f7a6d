/*
 * Runs a session with a strap from the main screen with Karvonen zones switched on, and checks the
 * zone it reports. Settings are written first and the plug-in's answer is set for device 4242. The
 * first click on the connect button starts AntPlusService, which the test then creates and starts
 * itself, and the second click starts the activity. One reading is fed through the plug-in, and
 * the zone is read from the screen after the service's timer has run.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * Karvonen zones in a session with an ANT+ strap: the service builds the limits from the resting
 * rate stored in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AntKarvonenZoneTest {

  @Test
  public void zoneFollowsTheStoredRestingRate() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLooper.idleMainLooper();
    Prefs.putBoolean("UTILIZAR_KARNOVEN", true);
    // The resting rate is stored as a string, while the maximum is an int. With 40 and 200 the
    // limits are 40 plus a share of 160: 50 % gives 120 and 60 % gives 136.
    Prefs.putString("FC_MINIMO_USUARIO", "40");
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 0);
    Prefs.putInt("ID_SENSOR", 4242);
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.SUCCESS, 4242, "HRM strap");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.imb_conectar).performClick();
    Robolectric.buildService(AntPlusService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();

    // 125 bpm: Karvonen with 40-200 puts it in zone 1 (120-136); a resting rate of 68 would say 0.
    AntPlusHeartRatePcc.feedHeartRate(125, 1, new BigDecimal(1));
    ShadowLooper.idleMainLooper();
    // Waits past the service's one-second timer so the zone worked out from the fed reading has
    // reached the screen.
    Thread.sleep(1300);
    ShadowLooper.idleMainLooper();
    assertEquals(Integer.valueOf(1), main.currentZone);
  }
}
