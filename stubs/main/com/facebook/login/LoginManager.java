// Stand-in for the Facebook SDK's LoginManager: logs the device's Facebook user in (no Facebook UI).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

public class LoginManager {
    private static LoginManager instance;
    /** The Facebook user signed in on the device. */
    private static final String DEVICE_USER_ID = "fb-1001";

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logIn(Activity activity, final FacebookCallback<AccessToken> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (FacebookSdk.getApplicationId() == null) {
                    callback.onError("Facebook app id not set");
                    return;
                }
                callback.onSuccess(new AccessToken(DEVICE_USER_ID));
            }
        });
    }

    public void logOut() {
        // the device keeps no Facebook session here
    }
}
