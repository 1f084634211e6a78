/*
 * Handles incoming Firebase pushes and the upload of the push token. onMessageReceived turns a
 * message's notification part into a system notification that launches the game. When the message
 * data carries a numeric "id", it also records that id through NotificationUtils and announces it
 * with a local broadcast. sendRegistrationToServer posts the token and, on success, stores a
 * preference flag whose key depends on the current access token.
 */
package com.game.sdk.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldaza.R;
import com.caldaza.utils.NotificationUtils;
import com.facebook.login.widget.ProfilePictureView;
import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Push messages: a notification that opens the game, and the message's badge id for the dashboard.
 * getInstance() is a plain instance used only to send the token.
 */
public class MobFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The one channel used for every notification. From Android O on it is created before each
     * post.
     */
    private static final String CHANNEL_ID = "game_push";
    private static MobFirebaseMessagingService instance;

    /**
     * Builds one instance lazily, outside the service lifecycle, so it has no usable Context of
     * its own. That is why sendRegistrationToServer takes the Context as a parameter.
     */
    public static MobFirebaseMessagingService getInstance() {
        if (instance == null) instance = new MobFirebaseMessagingService();
        return instance;
    }

    /** The small notification icon; the app's icon unless a subclass says otherwise. */
    public int getDrawableSmall(Context context) {
        return context.getApplicationInfo().icon;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String id = message.getData().get("id");
        if (message.getNotification() != null) {
            showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
        // Only a non-empty, all-digit id is recorded and broadcast. For example, "42" passes,
        // while "-4" or "a1" is ignored.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            NotificationUtils.addNtf(this, Integer.parseInt(id));
            // A local broadcast reaches only this app. Receivers match on the action, then read
            // the category "gcm" and the id as a string.
            Intent intent = new Intent("com.caldaza.broadcast");
            intent.putExtra("category", "gcm");
            intent.putExtra("id", id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void showNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Older versions ignore the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.push_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getDrawableSmall(this))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // The package's launcher intent. If there is none, the notification still shows but does
        // nothing when tapped.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is added from Android M on. Request code 0 with FLAG_UPDATE_CURRENT
            // makes every notification share one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        // The current time cast to int is the notification id. Posts made at different
        // milliseconds therefore stack rather than replace each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** On success sets the flag GameSdk.saveFCM checks: per access token for a user, else the plain one. */
    public void sendRegistrationToServer(final Context context, String userId, String token) {
        // With no user id the key is the fixed string. With one, the access token is appended, so
        // token "abc" gives "SAVE_FCM_NON_TOKENabc". The key is computed before the call, so the
        // flag is written under the token that was current when the request started.
        final String flag = TextUtils.isEmpty(userId) ? "SAVE_FCM_NON_TOKEN"
                : "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken();
        RetrofitClient.getApi().savePushToken(userId, token).enqueue(new ApiCallback<BaseObj>() {
            @Override
            public void onSuccess(BaseObj body) {
                // The flag is set only on success, so a failed upload leaves it unset and lets the
                // save be tried again.
                PrefManager.saveBoolean(context, flag, true);
            }

            @Override
            public void onError(BaseObj error) {
                LogUtils.d(ProfilePictureView.TAG, "push token not saved: " + error.getMessage());
            }
        });
    }
}
