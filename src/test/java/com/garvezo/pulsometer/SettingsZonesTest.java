package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.widget.ListAdapter;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings as the drawer opens them (Karvonen on, a resting rate typed in, voice alerts on), then a
 * BLE session: the zone shown follows the Karvonen limits and the personal zone's phrases are spoken
 * when the strap's bpm crosses its limits.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsZonesTest {

  /**
   * Prefs keeps the first application's preferences in a static field for the whole JVM, while the
   * settings screen writes to this test's application: point Prefs at the current one.
   */
  @Before
  public void usePreferencesOfThisApplication() {
    ReflectionHelpers.setStaticField(Prefs.class, "instance", null);
    Prefs.init(RuntimeEnvironment.getApplication());
  }

  @Test
  public void settingsDecideTheSessionZoneAndItsVoiceAlerts() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    ShadowLooper.idleMainLooper();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    click(settings, "UTILIZAR_KARNOVEN");
    click(settings, "TEXT_TO_SPEECH");
    click(settings, "FC_MINIMO_USUARIO");
    ((EditTextPreference) settings.findPreference("FC_MINIMO_USUARIO")).getEditText().setText("60");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("60", Prefs.getString("FC_MINIMO_USUARIO", ""));

    // A personal zone of 100-150 bpm is on (the main screen's toggle and range dialog store it).
    Prefs.putBoolean("ZONAPERSONAL_ACTIVADA", true);
    Prefs.putInt("ZONA_PERSONAL_DESDE", 100);
    Prefs.putInt("ZONA_PERSONAL_HASTA", 150);
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    Prefs.putInt("FC_MAXIMO_USUARIO", 200);
    Prefs.putInt("TIPO_SERVICIO", 1);
    Prefs.putString("ID_SENSOR_BLE", BleStrap.ADDRESS);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.imb_conectar).performClick();
    Robolectric.buildService(BluetoothLeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    BleStrap strap = new BleStrap(app);
    main.findViewById(R.id.imb_conectar).performClick();
    ShadowLooper.idleMainLooper();

    // 140 bpm: Karvonen with 60-200 puts it in zone 1 (130-144); plain percentages would say 3.
    feed(strap, 140);
    assertEquals(Integer.valueOf(1), main.currentZone);
    assertEquals(app.getString(R.string.pref_default_tts_inzone), voice.getLastSpokenText());

    feed(strap, 160);
    assertEquals(app.getString(R.string.pref_default_tts_upzone), voice.getLastSpokenText());
  }

  /** One strap measurement, then the service's one-second measures timer. */
  private static void feed(BleStrap strap, int bpm) throws Exception {
    strap.send(new byte[]{0x00, (byte) bpm});
    ShadowLooper.idleMainLooper();
    Thread.sleep(1300);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void profileIsKeptAsTheNumbersTheCodeReads() {
    ShadowLooper.idleMainLooper();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    click(settings, "EDAD");
    ((EditTextPreference) settings.findPreference("EDAD")).getEditText().setText("40");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ((ListPreference) settings.findPreference("SEXO")).setValue("1");
    click(settings, "PESO");
    ((EditTextPreference) settings.findPreference("PESO")).getEditText().setText("x");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    assertEquals(40, Prefs.getInt("EDAD", 0));
    assertEquals(1, Prefs.getInt("SEXO", -1));
    assertEquals(50, Prefs.getInt("PESO", 50));
    SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals("40", ((EditTextPreference) again.findPreference("EDAD")).getText());
  }

  /** Taps the row of the preference with this key, as the user does. */
  private static void click(SettingsActivity settings, String key) {
    ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
    for (int i = 0; i < rows.getCount(); i++) {
      if (rows.getItem(i) == settings.findPreference(key)) {
        settings.getListView().performItemClick(null, i, i);
        return;
      }
    }
    fail("no row " + key);
  }
}
