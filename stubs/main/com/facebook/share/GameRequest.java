// Stand-in for the Facebook SDK's game request dialog: the player sends it to the suggested friends.
package com.facebook.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.List;

public final class GameRequest {

    public static void send(Activity activity, String message, final List<String> suggestedFriendIds,
            final FacebookCallback<List<String>> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<String>(suggestedFriendIds));
            }
        });
    }
}
