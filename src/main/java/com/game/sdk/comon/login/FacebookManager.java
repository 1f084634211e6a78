/*
 * Lazily created singleton over the Facebook LoginManager. login passes the activity and callback
 * straight through, and logout ends the Facebook session.
 */
package com.game.sdk.comon.login;

import android.app.Activity;
import android.app.Application;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;

/** Facebook sign-in for the login form and the account connect command. */
public class FacebookManager {
    private static FacebookManager instance;

    /**
     * The application argument is not used; the first call creates the shared instance and later
     * calls return it.
     */
    public static FacebookManager getInstance(Application application) {
        if (instance == null) instance = new FacebookManager();
        return instance;
    }

    public void login(Activity activity, FacebookCallback<AccessToken> callback) {
        LoginManager.getInstance().logIn(activity, callback);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
