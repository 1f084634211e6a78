/*
 * Gson model of a user's account, mapping the JSON key account_id to accountId.
 */
package com.game.sdk.comon.object;

import com.google.gson.annotations.SerializedName;

public class AccountObj {
    @SerializedName("account_id")
    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}
