package com.garvezo.pulsometer.billing;

/**
 * Información de una compra: el producto, los datos firmados y su firma.
 */
public class PurchaseInfo {
    final String sku;
    final String originalJson;
    final String signature;

    public PurchaseInfo(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
