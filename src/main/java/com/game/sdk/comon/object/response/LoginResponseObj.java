/*
 * Login reply envelope. Its data holds the access token (JSON key access_token) and the user,
 * which the login form stores after a successful call.
 */
package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.UserObj;
import com.google.gson.annotations.SerializedName;

public class LoginResponseObj extends BaseObj {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        @SerializedName("access_token")
        private String accessToken;
        private UserObj user;

        public String getAccessToken() {
            return accessToken;
        }

        public UserObj getUser() {
            return user;
        }
    }
}
