/*
 * Holds one AuthenConfigObj and one access token for the whole process, both null until their
 * setters run; callers share them through getInstance, which makes the holder on its first call.
 */
package com.game.sdk.comon.config;

import com.game.sdk.comon.object.AuthenConfigObj;

public class AuthenConfigs {
    private static AuthenConfigs instance;
    private AuthenConfigObj authenConfigObj;
    private String accessToken;

    public static AuthenConfigs getInstance() {
        // Nothing here ever resets the holder, so set values last until they are overwritten.
        if (instance == null) {
            instance = new AuthenConfigs();
        }
        return instance;
    }

    public AuthenConfigObj getAuthenConfigObj() {
        return authenConfigObj;
    }

    public void setAuthenConfigObj(AuthenConfigObj authenConfigObj) {
        this.authenConfigObj = authenConfigObj;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
