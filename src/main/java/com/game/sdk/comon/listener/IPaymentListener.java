/*
 * Callback that receives the server-verified purchase when a payment succeeds.
 */
package com.game.sdk.comon.listener;

import com.game.sdk.comon.object.VerifyPurchaseObj;

public interface IPaymentListener {
    void onPaymentSuccess(VerifyPurchaseObj obj);
}
