// Stand-in for Google Sign-In (play-services-auth), own small API: signs the device's Google account in
// without UI and answers an id token made for that call.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class GoogleSignIn {
    private static String deviceEmail = "player1@gmail.com";
    private static GoogleSignInAccount lastAccount;

    /** The Google account signed in on the device. */
    public static void setDeviceEmail(String email) {
        deviceEmail = email;
    }

    public static Task<GoogleSignInAccount> signIn(Activity activity) {
        lastAccount = new GoogleSignInAccount(deviceEmail, "google:" + deviceEmail + ":" + UUID.randomUUID());
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<GoogleSignInAccount>();
        source.setResult(lastAccount);
        return source.getTask();
    }

    public static GoogleSignInAccount getLastSignedInAccount() {
        return lastAccount;
    }

    public static void signOut() {
        lastAccount = null;
    }
}
