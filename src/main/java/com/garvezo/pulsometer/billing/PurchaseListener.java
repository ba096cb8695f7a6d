package com.garvezo.pulsometer.billing;

/**
 * Recibe el resultado de un intento de compra.
 */
public interface PurchaseListener {
    void onPurchaseResult(BillingResult result, PurchaseInfo info);
}
