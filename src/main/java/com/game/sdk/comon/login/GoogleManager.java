/*
 * Lazily created singleton over GoogleSignIn. login starts sign-in for the activity and attaches
 * the given success and failure listeners to the returned task. logout signs out.
 */
package com.game.sdk.comon.login;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Google sign-in for the login form. */
public class GoogleManager {
    private static GoogleManager instance;

    /**
     * The application argument is not used; the first call creates the shared instance and later
     * calls return that one.
     */
    public static GoogleManager getInstance(Application application) {
        if (instance == null) instance = new GoogleManager();
        return instance;
    }

    public void login(Activity activity, OnSuccessListener<GoogleSignInAccount> success, OnFailureListener failure) {
        GoogleSignIn.signIn(activity).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public void logout() {
        GoogleSignIn.signOut();
    }
}
