/*
 * Maps each billing response code to a reaction on the main activity. Codes 0 and 7 both go to
 * onPurchaseSuccess and differ only in the purchasePending flag. Codes 1, 2 and 4 inform the user
 * and clear purchaseInProgress, while 5, 6 and 8 go to onPurchaseFailure. Any other code just
 * clears purchaseInProgress.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.widget.Toast;

import com.garvezo.pulsometer.billing.BillingResult;
import com.garvezo.pulsometer.billing.PurchaseInfo;
import com.garvezo.pulsometer.billing.PurchaseListener;

/**
 * Listener que gestiona las respuestas de compra
 */
class PurchaseResultHandler implements PurchaseListener {
  private static final String TAG = "[MAIN]";

  final MainActivity activity;

  PurchaseResultHandler(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Callback al recibir el resultado de un intento de compra
   *
   * @param result Response code
   * @param info Información del producto retornado
   */
  @Override
  public void onPurchaseResult(final BillingResult result, final PurchaseInfo info) {
    AppLogger.info(TAG, "Resultado intento compra: " + result.getMessage());

    switch (result.getResponseCode()) {
      case 0:
        // Completed, even after a pending answer.
        activity.purchasePending = false;
        activity.onPurchaseSuccess(info);
        break;

      case 1:
        Toast.makeText(activity, "User canceled...", Toast.LENGTH_LONG).show();
        activity.purchaseInProgress = false;
        break;

      case 2:
        // These dialogs cannot be cancelled, so the OK button is the only way out. Its null
        // listener simply closes the dialog.
        new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.tx_dialog_purchase_title_somethinwrong)
            .setMessage(R.string.R_string_tx_dialog_purchase_msg_nonetwork)
            .setNeutralButton(android.R.string.ok, null)
            .show();
        activity.purchaseInProgress = false;
        break;

      case 4:
        new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.tx_dialog_purchase_title_somethinwrong)
            .setMessage(R.string.R_string_tx_dialog_purchase_msg_itemunavailable)
            .setNeutralButton(android.R.string.ok, null)
            .show();
        activity.purchaseInProgress = false;
        break;

      // Codes 5, 6 and 8 do not clear purchaseInProgress here; they leave everything to
      // onPurchaseFailure.
      case 5:
        activity.onPurchaseFailure();
        break;

      case 6:
        activity.onPurchaseFailure();
        break;

      case 7:
        // purchasePending is set to true before onPurchaseSuccess runs. Only a code 0 result sets
        // it back to false in this handler.
        activity.purchasePending = true;
        activity.onPurchaseSuccess(info);
        break;

      case 8:
        activity.onPurchaseFailure();
        break;

      default:
        activity.purchaseInProgress = false;
        break;
    }
  }
}
