// Stand-in for Google Sign-In (play-services-auth), own small API: signs the device's Google account in
// without UI and answers an id token made for that call.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class GoogleSignIn {
    /** The Google account signed in on the device. */
    private static final String DEVICE_EMAIL = "player1@gmail.com";

    public static Task<GoogleSignInAccount> signIn(Activity activity) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<GoogleSignInAccount>();
        source.setResult(new GoogleSignInAccount("google:" + DEVICE_EMAIL + ":" + UUID.randomUUID()));
        return source.getTask();
    }

    public static void signOut() {
        // the device keeps no Google session here
    }
}
