/*
 * Stand-in for the Play Store in-app billing service, which this host does not have. A purchase
 * always comes back unpaid (billing unavailable), unless a test sets another answer with
 * setNextResponse.
 */
package com.garvezo.pulsometer.billing;

import android.os.Handler;
import android.os.Looper;

public class PlayBilling {
    static final int BILLING_UNAVAILABLE = 3;
    private static int nextResponse = BILLING_UNAVAILABLE;

    /** Only tests call this. */
    public static void setNextResponse(int responseCode) {
        nextResponse = responseCode;
    }

    public static void purchase(String sku, final PurchaseListener listener) {
        final int code = nextResponse;
        nextResponse = BILLING_UNAVAILABLE;
        final PurchaseInfo info = code == 0 || code == 7 ? new PurchaseInfo(sku, "", "") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(
                new BillingResult(code, code == BILLING_UNAVAILABLE ? "Billing unavailable" : "Response " + code), info));
    }
}
