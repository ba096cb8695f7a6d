/*
 * Robolectric tests of AboutActivity and of the purchase path: the pages and the send-logs button,
 * promo codes checked against a local CouponServer, and purchase answers fed straight to
 * PurchaseResultHandler. Preferences are set through Prefs before the activity under test is
 * built, and the main looper is run by hand after each action, so posted work has finished before
 * the assertions.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvezo.pulsometer.billing.BillingResult;
import com.garvezo.pulsometer.billing.PlayBilling;
import com.garvezo.pulsometer.billing.PurchaseInfo;
import com.garvezo.pulsometer.util.Prefs;

import com.melvotra.utils.AdManager;

import couponserver.CouponServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

  private AboutActivity startAbout() {
    ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
    // Runs one simulated second of the main looper after setup, so work the activity posted while
    // being created has run before the test reads its views.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return controller.get();
  }

  @Test
  public void pagesShowAndSendLogsOpensTheMailChooser() {
    AboutActivity about = startAbout();
    ViewPager pager = (ViewPager) about.findViewById(R.id.pager_about);
    assertEquals(3, pager.getAdapter().getCount());
    TextView version = (TextView) about.findViewById(R.id.tx_frament_about_version);
    assertEquals("Version 1.1 (63)", version.getText().toString());

    // Logs a line first, so the log holds something when the send button builds its attachment.
    AppLogger.info("[TEST]", "a line for the log file");
    about.findViewById(R.id.bt_fragment_about_sendlogs).performClick();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Intent chooser = shadowOf(about).getNextStartedActivity();
    // The click may start other activities before the chooser; they are skipped until an
    // ACTION_CHOOSER intent turns up, and a null means no chooser was started.
    while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
      chooser = shadowOf(about).getNextStartedActivity();
    assertNotNull(chooser);
    // The chooser wraps the real intent in EXTRA_INTENT, which must be a send that carries a file
    // stream.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void promoCodesAreRefused() throws Exception {
    CouponServer server = new CouponServer(0);
    try {
      // The server's real port, read through getPort, goes into the URL the activity uses for
      // codes.
      Prefs.putString(AboutActivity.COUPONS_SERVER_URL, "http://localhost:" + server.getPort() + "/coupons");
      AboutActivity about = startAbout();

      about.showPromoCodeDialog();
      AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      EditText field = (EditText) shadowOf(dialog).getView();
      // OK with the field left empty must leave an error on the field.
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      assertNotNull(field.getError());

      about.showPromoCodeDialog();
      dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      ((EditText) shadowOf(dialog).getView()).setText("FREE-PRO-2016");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // The server's answer is waited for in real time: up to 100 rounds, 50 ms apart (about 5 s),
      // running the main looper each round until a toast appears.
      for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
      }
      assertEquals(about.getString(R.string.toast_aboutactivity_promocode_noaccepted), ShadowToast.getTextOfLatestToast());
      // A refused code must leave ONLY_FREE_ADS false.
      assertFalse(Prefs.getBoolean("ONLY_FREE_ADS", false));
    } finally {
      // Stopped in finally, so a failed assertion doesn't leave the server running for later
      // tests.
      server.stop();
    }
  }

  @Test
  public void purchaseComesBackUnpaidAndAPendingOrUnsignedPaidAnswerUnlocksNothing() {
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Set by hand, so the test can see the result handler clear it when the answer comes back.
    main.purchaseInProgress = true;
    PlayBilling.purchase("pro_version", new PurchaseResultHandler(main));
    ShadowLooper.idleMainLooper();
    // The answer given by PlayBilling here is unpaid: the flag is cleared, the ad flag stays
    // false, and the pro menu item is still shown if there is a menu.
    assertFalse(main.purchaseInProgress);
    assertFalse(main.onlyFreeAds);
    assertTrue(shadowOf(main).getOptionsMenu() == null || shadowOf(main).getOptionsMenu().findItem(R.id.action_pro).isVisible());

    // Pending: nothing is kept. Then paid, with a made-up signature: kept as the licence, which
    // the app's key refuses.
    PurchaseResultHandler handler = new PurchaseResultHandler(main);
    handler.onPurchaseResult(new BillingResult(7, "Pending"),
        new PurchaseInfo("pro_version", "{\"productId\":\"pro_version\",\"purchaseState\":4}", "cGVuZGluZw=="));
    assertEquals("", Prefs.getString("LICENSE_DATA", ""));
    String signed = "{\"productId\":\"pro_version\",\"purchaseState\":0}";
    handler.onPurchaseResult(new BillingResult(0, "OK"), new PurchaseInfo("pro_version", signed, "bWFkZSB1cA=="));
    ShadowLooper.idleMainLooper();
    // The answer with code 0 is stored as is, both the data string and the signature.
    assertEquals(signed, Prefs.getString("LICENSE_DATA", ""));
    assertEquals("bWFkZSB1cA==", Prefs.getString("LICENSE_SIGNATURE", ""));
    assertFalse(AdManager.isLicensed());
    // Neither answer may have sent the pro-state broadcast; every broadcast the application sent
    // is checked.
    for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      assertFalse("BROADCAST_RECIVER_PRO_STATATE_CHANGE".equals(sent.getAction()));
    }
  }
}
