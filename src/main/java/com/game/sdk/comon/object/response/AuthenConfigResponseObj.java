/*
 * Server reply envelope whose data field holds the enabled-login flags.
 */
package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.AuthenConfigObj;

public class AuthenConfigResponseObj extends BaseObj {
    private AuthenConfigObj data;

    public AuthenConfigObj getData() {
        return data;
    }
}
