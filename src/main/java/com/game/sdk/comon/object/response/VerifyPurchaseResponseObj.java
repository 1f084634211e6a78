/*
 * Server reply envelope whose data field holds the verified purchase record.
 */
package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;

public class VerifyPurchaseResponseObj extends BaseObj {
    private VerifyPurchaseObj data;

    public VerifyPurchaseObj getData() {
        return data;
    }
}
