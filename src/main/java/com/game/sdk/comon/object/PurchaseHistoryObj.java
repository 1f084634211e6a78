/*
 * Record of a store purchase: order id, product id, purchase token and payload. The constructor
 * sets all four and the getters read them back. Gson maps snake_case JSON keys to the first three,
 * while payload binds under its own field name.
 */
package com.game.sdk.comon.object;

import com.google.gson.annotations.SerializedName;

public class PurchaseHistoryObj {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("purchase_token")
    private String purchaseToken;
    private String payload;

    public PurchaseHistoryObj(String orderId, String productId, String purchaseToken, String payload) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.payload = payload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPayload() {
        return payload;
    }
}
