/*
 * Holds one store product's details parsed from a JSON string. The constructor keeps the raw text
 * and the SKU it is given, then copies productId, type, price, title and description out of the
 * text; toString prints the raw JSON.
 */
package com.garvezo.pulsometer.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String type;
    String price;
    String title;

    String description;
    String sku;

    String json;

    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;

        // Malformed JSON makes the constructor throw JSONException, while optString below yields
        // an empty string for any missing key instead of failing.
        JSONObject oRoot = new JSONObject(this.json);

        this.productId = oRoot.optString(("productId"));
        this.type = oRoot.optString("type");
        this.price = oRoot.optString("price");
        this.title = oRoot.optString("title");
        this.description = oRoot.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
