/*
 * Checks an unlock code entered on the about screen and switches on one of two paid modes. The
 * code must be a JSON object whose unlock_code names the mode, donate or free ads. Either mode is
 * granted only when SignatureVerifier accepts the activity's deviceId against the embedded key. If
 * the object also carries unlock_code_error, that value must first equal the deviceId. Both modes
 * turn ads off, store ONLY_FREE_ADS and broadcast a pro-state change, then show a dialog. Empty,
 * malformed or failing codes show the not-accepted toast.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvotra.utils.AdManager;
import com.garvezo.pulsometer.billing.SignatureVerifier;
import com.garvezo.pulsometer.util.Prefs;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UnlockCodeVerifier implements Runnable
{
  /**
   * Supplies deviceId and is the context for every toast, dialog and broadcast here.
   */
  final AboutActivity activity;
  final String code;

  UnlockCodeVerifier(AboutActivity activity, String code)
  {
    this.activity = activity;this.code = code;
  }

  private void showNoAcceptedToast()
  {
    Toast.makeText(this.activity, R.string.toast_aboutactivity_promocode_noaccepted, Toast.LENGTH_LONG).show();
  }

  private void showAcceptedDialog()
  {
    // With setCancelable(false) the dialog closes only through its positive button, which has no
    // listener.
    new AlertDialog.Builder(this.activity).setMessage(R.string.tx_dialog_msg_aboutactivity_promocode_acepted).setCancelable(false).setPositiveButton(17039370, null).show();
  }

  private void showFullVersionDialog()
  {
    new AlertDialog.Builder(this.activity).setMessage(R.string.tx_dialog_msg_aboutactivity_promocode_acepted_full).setCancelable(false).setPositiveButton(17039370, null).show();
  }

  @Override
  public void run() {
    // An empty code is rejected before any JSON parsing.
    if (code.equals("")) {
      showNoAcceptedToast();
    } else {
      try {
        String code = this.code;
        // Text that is not a JSON object throws JSONException, which the catch below turns into a
        // rejection.
        JSONObject json = new JSONObject(code);
        Iterator iter = json.keys();
        if (iter == null) {
          showNoAcceptedToast();
          return;
        }
        // Copies every top-level key into an insertion-ordered map; only its key set is used, to
        // detect unlock_code_error.
        Map requiredData = new LinkedHashMap();
        while (iter.hasNext()) {
          String key = (String)iter.next();
          Object value = json.get(key);
          requiredData.put(key, value);
        }
        // Read before branching, so a code without unlock_code throws JSONException and is
        // rejected in both branches.
        String appType = (String)json.get("unlock_code");

        // Device-bound codes: unlock_code_error must match this deviceId before the signature
        // check runs.
        if (requiredData.containsKey("unlock_code_error")) {
          String knownKey = (String)json.get("unlock_code_error");

          Boolean verified = Boolean.valueOf(false);
          if (this.activity.deviceId.equals(knownKey)) {
            String key2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj7t70hvjt0RG3BUFyRAPfHgTKOu/1eE2oph+iWPOeUmtMbvS9XXL24JFZ7zmBScu56oq/4F45BvrCveFmxUnWQq+pig6pExl2gNDpjUFJa00QyAkJGP8cjtFBohgwTY9Raes6BwC/Fy/CW4/Ib7wAgXuApChqAglDhDH6szvmYasTrQBwqrw/NRfUbK8RhkHhVGsvssbV6PHx5LyVgURKSU25xBr/NMYToD67l+LbdE/Bj0PVwKW/mO6P5ex8Nl5ABckHeIMKD1J+V4je646X32lF454dIS3a1rrVJU7jEuLc/TTj3dPEZ5tcutWX3wUa5eWmu8LbqgdiYj8wb5zywIDAQAB";

            // The stored key is restored by character substitution before use
            key2 = key2.replace("A", "z").replace("J", "b");
            // Only a true result lets the code through; false shows the not-accepted toast.
            verified = Boolean.valueOf(SignatureVerifier.verify(this.activity.deviceId, key2));


            if (verified.booleanValue()) {

              AppLogger.info("[ABOUT]", "El c\u00f3digo ya ha sido utilizado por este dispositivo");

              appType = (String)json.get("unlock_code");

              // Maps the mode to 0 for donate or 1 for free ads, leaving -1 otherwise. In this
              // branch an unknown mode ends with no toast or dialog.
              int c = -1;
              switch (appType)
              {
                case "com.example.apps.pulsometerRR.unlockCode.DONATE_VERSION":
                  c = 0;
                  break;
                case "com.example.apps.pulsometerRR.unlockCode.FREE_ADS":
                  c = 1;
                  break;
                default:
                  break;
              }

              switch (c)
              {
                case 0:
                  AppLogger.info("[ABOUT]", "Es version DONATE");
                  activateDonateVersion();
                  break;
                case 1:
                  AppLogger.info("[ABOUT]", "Es version FREE ADS");
                  activateFreeAdsVersion();
                  break;
                default:
                  break;
              }

            }
            else
            {
              showNoAcceptedToast();
            }
          }
          else
          {
            showNoAcceptedToast();
          }
        }
        else
        {
          // Codes without unlock_code_error map the mode the same way, but here an unknown mode
          // falls through to the rejection after the switch.
          int c = -1;
          switch (appType)
          {
            case "com.example.apps.pulsometerRR.unlockCode.DONATE_VERSION":
              c = 0;
              break;
            case "com.example.apps.pulsometerRR.unlockCode.FREE_ADS":
              c = 1;
              break;
            default:
              break;
          }

          switch (c)
          {
            case 0:
              // An empty deviceId breaks to the rejection below without running the signature
              // check.
              if (this.activity.deviceId.equals("")) {
                break;
              }
              String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj7t70hvjt0RG3BUFyRAPfHgTKOu/1eE2oph+iWPOeUmtMbvS9XXL24JFZ7zmBScu56oq/4F45BvrCveFmxUnWQq+pig6pExl2gNDpjUFJa00QyAkJGP8cjtFBohgwTY9Raes6BwC/Fy/CW4/Ib7wAgXuApChqAglDhDH6szvmYasTrQBwqrw/NRfUbK8RhkHhVGsvssbV6PHx5LyVgURKSU25xBr/NMYToD67l+LbdE/Bj0PVwKW/mO6P5ex8Nl5ABckHeIMKD1J+V4je646X32lF454dIS3a1rrVJU7jEuLc/TTj3dPEZ5tcutWX3wUa5eWmu8LbqgdiYj8wb5zywIDAQAB";
              key = key.replace("A", "z").replace("J", "b");

              boolean fing = SignatureVerifier.verify(this.activity.deviceId, key);

              if (fing) {
                AppLogger.info("[ABOUT]", "Fingerprint creado correctamente");
                activateDonateVersion();
                return;
              }
              AppLogger.debug("[ABOUT]", "Fingerprint no se cre\u00f3 correctamente");
              showNoAcceptedToast();
              return;
            case 1:
              if (this.activity.deviceId.equals("")) {
                break;
              }
              key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj7t70hvjt0RG3BUFyRAPfHgTKOu/1eE2oph+iWPOeUmtMbvS9XXL24JFZ7zmBScu56oq/4F45BvrCveFmxUnWQq+pig6pExl2gNDpjUFJa00QyAkJGP8cjtFBohgwTY9Raes6BwC/Fy/CW4/Ib7wAgXuApChqAglDhDH6szvmYasTrQBwqrw/NRfUbK8RhkHhVGsvssbV6PHx5LyVgURKSU25xBr/NMYToD67l+LbdE/Bj0PVwKW/mO6P5ex8Nl5ABckHeIMKD1J+V4je646X32lF454dIS3a1rrVJU7jEuLc/TTj3dPEZ5tcutWX3wUa5eWmu8LbqgdiYj8wb5zywIDAQAB";

              key = key.replace("A", "z").replace("J", "b");

              if (SignatureVerifier.verify(this.activity.deviceId, key)) {
                AppLogger.info("[ABOUT]", "Fingerprint creado correctamente");
                activateFreeAdsVersion();
                return;
              }
              AppLogger.debug("[ABOUT]", "Fingerprint no se cre\u00f3 correctamente");
              showNoAcceptedToast();
              return;
          }
          // Reached only for an unknown mode or an empty deviceId, because every signature result
          // above returns.
          AppLogger.debug("[ABOUT]", "Fingerprint no se cre\u00f3 correctamente");
          showNoAcceptedToast();
        }
      }
      catch (JSONException e)
      {
        // Malformed JSON or a missing unlock_code ends here as a rejection, with the error logged.
        showNoAcceptedToast();
        e.printStackTrace();
        AppLogger.debug("[ABOUT]", "Erro JSON " + e.toString());
      }
    }
  }

  /**
   * Donate mode: full pro unlock through unlockPro, then the full-version dialog.
   */
  private void activateDonateVersion() {
    unlockPro(this.activity);
    showFullVersionDialog();
  }

  /** The pro version, without any ads: an accepted donate code, or a licensed purchase. */
  static void unlockPro(Context context) {
    Prefs.putBoolean("ONLY_FREE_ADS", false);
    AdManager.getInstance().setAdsEnabled(false);
    context.sendBroadcast(new Intent("BROADCAST_RECIVER_PRO_STATATE_CHANGE"));
  }

  /**
   * Free-ads mode stores ONLY_FREE_ADS as true, where unlockPro stores false. Both turn ads off
   * and send the same broadcast.
   */
  private void activateFreeAdsVersion() {
    Prefs.putBoolean("ONLY_FREE_ADS", true);
    AdManager.getInstance().setAdsEnabled(false);
    this.activity.sendBroadcast(new Intent("BROADCAST_RECIVER_PRO_STATATE_CHANGE"));
    showAcceptedDialog();
  }
}
