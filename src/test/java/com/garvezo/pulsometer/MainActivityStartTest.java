/*
 * Checks what MainActivity does on start for a new and a returning user, and what its personal
 * zone toggle does during a session. Each test begins from emptied preferences. answerWelcome pops
 * the welcome screen that MainActivity started for a result, touches one of its buttons and hands
 * the result back, as Android would. The first start accepts the welcome and then goes through the
 * maximum heart rate dialog, which must refuse bad values. A returning user with both flags set
 * skips the welcome and the dialog. With the service class flagged, the toggle sends activate and
 * deactivate broadcasts.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.List;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

  @Before
  public void newUser() {
    // commit writes at once, so every flag read later falls back to its default, as for a first
    // install.
    Prefs.getWritableEditor().clear().commit();
  }

  /** Starts the launcher; returns the welcome screen's answer after touching the given button. */
  private int answerWelcome(MainActivity main, int buttonId) {
    // MainActivity's setup has already launched the welcome screen for a result; this pops that
    // intent.
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(Bienvenido.class.getName(), started.intent.getComponent().getClassName());
    Bienvenido welcome = Robolectric.buildActivity(Bienvenido.class, started.intent).setup().get();
    // Moves the main looper clock three seconds ahead, so delayed posts run and the controls
    // become visible.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertEquals(View.VISIBLE, welcome.findViewById(R.id.bienvenido_content_controls).getVisibility());
    long t = SystemClock.uptimeMillis();
    // Only ACTION_DOWN is sent, at (1,1), with equal down and event times, so the button must act
    // on the press itself for the next assert to hold.
    welcome.findViewById(buttonId).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    ShadowLooper.idleMainLooper();
    assertTrue(welcome.isFinishing());
    int result = shadowOf(welcome).getResultCode();
    // Delivers the welcome's result code to MainActivity with no data intent, as onActivityResult
    // would.
    shadowOf(main).receiveResult(started.intent, result, null);
    return result;
  }

  @Test
  public void firstStartWelcomeAcceptedThenMaxHeartRateSetUp() {
    Context app = RuntimeEnvironment.getApplication();
    // Resolves the manifest's launcher entry, which must be MainActivity.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Accepting answers RESULT_FIRST_USER; declining gives RESULT_CANCELED in declineEndsTheApp.
    assertEquals(Activity.RESULT_FIRST_USER, answerWelcome(main, R.id.bt_bienvenido_aceptar));
    assertFalse(main.isFinishing());
    assertFalse(Prefs.getBoolean("MOSTRAR_BIENVENIDA", true));
    assertEquals(5, main.viewPager.getAdapter().getCount());
    assertNotNull(main.navigationDrawer.getView());

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    EditText input = (EditText) dialog.findViewById(R.id.et_fcmax);
    // An empty entry, 40 and 300 each leave the dialog open and the configured flag false.
    for (String refused : new String[]{"", "40", "300"}) {
      input.setText(refused);
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      assertTrue(dialog.isShowing());
      assertFalse(Prefs.getBoolean("FCMAX_CONFIGURADO", false));
    }
    // 185 is accepted: the dialog closes and the value is stored as FC_MAXIMO_USUARIO.
    input.setText("185");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertFalse(dialog.isShowing());
    assertTrue(Prefs.getBoolean("FCMAX_CONFIGURADO", false));
    assertEquals(185, Prefs.getInt("FC_MAXIMO_USUARIO", 0));

    main.findViewById(R.id.drawer_ajustes).performClick();
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void declineEndsTheApp() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(Activity.RESULT_CANCELED, answerWelcome(main, R.id.bt_bienvenido_rechazar));
    assertTrue(main.isFinishing());
  }

  @Test
  public void secondStartGoesStraightToTheMainScreen() {
    // Both flags set as a previous run leaves them, so no welcome and no dialog are expected.
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(shadowOf(main).getNextStartedActivityForResult());
    assertNull(ShadowAlertDialog.getLatestDialog());
    assertEquals(5, main.viewPager.getAdapter().getCount());
  }

  @Test
  public void personalZoneToggleDuringASessionTellsTheService() {
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("ZONA_PERSONAL_DESDE", 120);
    Prefs.putInt("ZONA_PERSONAL_HASTA", 150);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The flag on BluetoothLeService is set only for this body; finally clears it even when an
    // assert fails.
    Pulsometer.setClassFlag(BluetoothLeService.class, true);
    try {
      main.zoneToggle.setChecked(true);
      Intent on = lastBroadcast();
      assertEquals("com.garvezo.MSG_ZONAPERS_ACTIVAR", on.getAction());
      // The extra carries the stored limits as {from, to}, here {120, 150}.
      assertArrayEquals(new int[]{120, 150}, on.getIntArrayExtra("ZONAPERSONAL"));
      assertNull(ShadowAlertDialog.getLatestDialog());
      main.zoneToggle.setChecked(false);
      assertEquals("com.garvezo.MSG_ZONAPERS_DESACTIVAR", lastBroadcast().getAction());
      // The default is true, so reading false proves the toggle wrote the key.
      assertFalse(Prefs.getBoolean("ZONAPERSONAL_ACTIVADA", true));
    } finally {
      Pulsometer.setClassFlag(BluetoothLeService.class, false);
    }
  }

  /**
   * Returns the most recent broadcast; with none sent, get(-1) throws.
   */
  private static Intent lastBroadcast() {
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    return sent.get(sent.size() - 1);
  }
}
