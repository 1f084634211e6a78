// Stand-in for the Facebook SDK's photo sharing: keeps the shared bitmap and answers a post id.
package com.facebook.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;

import java.util.UUID;

public final class ShareApi {
    private static Bitmap lastShared;

    public static void share(Activity activity, final Bitmap bitmap, final FacebookCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    callback.onError("No image");
                    return;
                }
                lastShared = bitmap;
                // Nothing is posted anywhere; the post id is a fresh random one rather than one
                // issued by Facebook.
                callback.onSuccess("post-" + UUID.randomUUID());
            }
        });
    }

    public static Bitmap getLastShared() {
        return lastShared;
    }
}
