/*
 * Gson model of which social logins the server enables; the login form hides a button when its
 * flag is false.
 */
package com.game.sdk.comon.object;

import com.google.gson.annotations.SerializedName;

public class AuthenConfigObj {
    @SerializedName("google_login")
    private boolean googleLogin;
    @SerializedName("facebook_login")
    private boolean facebookLogin;

    public boolean isGoogleLogin() {
        return googleLogin;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }
}
