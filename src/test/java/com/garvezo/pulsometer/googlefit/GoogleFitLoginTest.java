/*
 * Drives turning the Fit sync switch on. A click on the sync screen's checkbox must set
 * SYNC_WITH_FIT and start GoogleFitActivity for a result. That activity, built from the same
 * intent, starts an account picker, and the picker's result stores the account name. The activity
 * stays open until its client reports a connection, then finishes with RESULT_OK.
 */
package com.garvezo.pulsometer.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SyncOnCloudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Turning Fit sync on (P11): the login through GoogleFitActivity with the account picked. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitLoginTest {

  @Test
  public void turningFitSyncOnLogsInWithThePickedAccount() {
    ShadowLooper.idleMainLooper();
    // Prefs are static and outlive a test, so the switch is forced off first; the click must then
    // turn it on.
    Prefs.putBoolean("SYNC_WITH_FIT", false);
    SyncOnCloudActivity screen = Robolectric.buildActivity(SyncOnCloudActivity.class).setup().get();
    screen.findViewById(R.id.chb_sync_fit).performClick();
    assertTrue(Prefs.getBoolean("SYNC_WITH_FIT", false));
    ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals(GoogleFitActivity.class.getName(), login.intent.getComponent().getClassName());

    // Built from the intent the screen sent, so it gets the same extras as a real launch.
    GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class, login.intent).setup().get();
    ShadowActivity.IntentForResult picker = shadowOf(fit).getNextStartedActivityForResult();
    // The picker's intent is answered with RESULT_OK and the account name under KEY_ACCOUNT_NAME,
    // the key an account chooser uses for its reply.
    shadowOf(fit).receiveResult(picker.intent, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "runner@example.com"));
    ShadowLooper.idleMainLooper();
    assertEquals("runner@example.com", Prefs.getString("SYNC_WITH_FIT_ACCOUNTNAME", ""));
    // Storing the account alone must not finish the activity; it waits for the connection callback
    // below.
    assertFalse(fit.isFinishing());

    // No Play services app under Robolectric: the client's connection is reported here, as Play services would.
    new GoogleFitConnectionCallbacks(fit).onConnected(null);
    assertTrue(fit.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(fit).getResultCode());
  }
}
