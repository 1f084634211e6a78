/*
 * Stand-in for the Google Play Billing library's Purchase: one paid product with the order id and
 * purchase token made for its purchase flow.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;

    Purchase(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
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
}
