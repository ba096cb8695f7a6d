/*
 * Drives the custom five-zone form under Robolectric, with a maximum heart rate of 190 stored. It
 * types a start and four zone ends, turns the switch on, saves from the menu and checks the five
 * stored limits. A second form then opens with the saved values and gets a zone 4 end above the
 * maximum, which it must refuse. Both forms share the same Prefs store, so the second half depends
 * on the first save.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvezo.pulsometer.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The custom zones form: ends typed in fill the next starts, Save stores the limits the zone code reads. */
@RunWith(RobolectricTestRunner.class)
public class CustomZonesTest {

  @Test
  public void customZonesAreSavedAndAnInvalidRangeIsRefused() {
    // Runs whatever is already queued on the main looper before any preference is written.
    ShadowLooper.idleMainLooper();
    // Upper bound for the zone ends: 180 stays below it, and 195 later goes above it.
    Prefs.putInt("FC_MAXIMO_USUARIO", 190);
    CustomFiveZonesActivity form = Robolectric.buildActivity(CustomFiveZonesActivity.class).setup().get();

    form.inputField.setText("100");
    form.zone1End.setText("120");
    form.zone2End.setText("140");
    form.zone3End.setText("160");
    form.zone4End.setText("180");
    ((CompoundButton) form.findViewById(R.id.sw_customzones)).setChecked(true);
    // Each zone start mirrors the value before it: zone 1 takes the input field's 100, and zone 5
    // takes zone 4's end of 180.
    assertEquals("100", form.zone1Start.getText().toString());
    assertEquals("180", form.zone5Start.getText().toString());
    assertEquals("On", ((TextView) form.findViewById(R.id.tv_customzones_onoff)).getText().toString());
    shadowOf(form).clickMenuItem(R.id.action_save);

    assertTrue(form.isFinishing());
    assertTrue(Prefs.getBoolean("CUSTOMSIXZONES_ENABLE", false));
    // Key Z0 holds the form's start and Z1 to Z4 hold the four zone ends, so index i lines up with
    // expected[i].
    int[] expected = {100, 120, 140, 160, 180};
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], Prefs.getInt("CUSTOMSIXZONES_Z" + i, -1));
    }

    // Reopened: zone 4 may not reach the maximum heart rate; the form keeps it and saves nothing.
    CustomFiveZonesActivity again = Robolectric.buildActivity(CustomFiveZonesActivity.class).setup().get();
    // The reopened form shows zone 3's saved end of 160 as the start of zone 4.
    assertEquals("160", again.zone4Start.getText().toString());
    again.zone4End.setText("195");
    // 195 is above the stored 190, so the field carries the error string.
    assertEquals(again.getString(R.string.tx_customzones_error_menorFCmax), again.zone4End.getError().toString());
    // The refused end is not copied forward, so zone 5 still starts at 180.
    assertEquals("180", again.zone5Start.getText().toString());
    shadowOf(again).clickMenuItem(R.id.action_save);
    // The form stays open, and the stored zone 4 end remains 180.
    assertFalse(again.isFinishing());
    assertEquals(180, Prefs.getInt("CUSTOMSIXZONES_Z4", -1));
  }
}
