/*
 * Checks the plug-in search screen in its two outcomes, chosen beforehand through the plug-in's
 * answer. A successful access stores the picked device number and closes the screen with
 * RESULT_OK. A missing plug-in shows a dialog, and that dialog's positive button opens the market
 * details page of the missing package. Each test builds the screen fully and drains the main
 * looper so the plug-in's callback has run before anything is checked.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Pairing an ANT+ strap through the plug-in's search screen (Activity_SearchUiHeartRate). */
@RunWith(RobolectricTestRunner.class)
public class AntPairingTest {

  @Test
  public void pickedStrapIsKept() {
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.SUCCESS, 4242, "HRM strap");
    Activity search = Robolectric.buildActivity(Activity_SearchUiHeartRate.class).setup().get();
    ShadowLooper.idleMainLooper();
    // The read falls back to 0, so 4242 can only have been written by the access result.
    assertEquals(4242, PreferenceManager.getDefaultSharedPreferences(search).getInt("ID_SENSOR", 0));
    assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    assertTrue(search.isFinishing());
  }

  @Test
  public void missingPluginOffersTheStore() {
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.DEPENDENCY_NOT_INSTALLED, 0, null);
    Activity search = Robolectric.buildActivity(Activity_SearchUiHeartRate.class).setup().get();
    ShadowLooper.idleMainLooper();
    // The dialog appears only because the plug-in answered DEPENDENCY_NOT_INSTALLED.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    Intent store = shadowOf(search).getNextStartedActivity();
    assertEquals("market://details?id=" + AntPlusHeartRatePcc.getMissingDependencyPackageName(),
        store.getDataString());
    // With no plug-in nothing is paired, so the read returns its default 0.
    assertEquals(0, PreferenceManager.getDefaultSharedPreferences(search).getInt("ID_SENSOR", 0));
  }
}
