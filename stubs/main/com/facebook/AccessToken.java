// Stand-in for the Facebook SDK's AccessToken: a token made for each login.
package com.facebook;

import java.util.UUID;

public final class AccessToken {
    private final String token;

    public AccessToken(String userId) {
        this.token = "facebook:" + userId + ":" + UUID.randomUUID();
    }

    public String getToken() {
        return token;
    }
}
