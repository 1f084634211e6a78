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
    @SerializedName("purchase_time")
    private long purchaseTime;

    public PurchaseHistoryObj(String orderId, String productId, String purchaseToken, String payload, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.payload = payload;
        this.purchaseTime = purchaseTime;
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

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
