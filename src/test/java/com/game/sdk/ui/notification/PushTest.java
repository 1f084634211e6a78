/*
 * Feeds push messages to the app's messaging service in the form Firebase delivers them, then
 * checks what follows. A notification is posted that opens the game activity, and a message id is
 * broadcast locally and recorded. The push token upload is tied to the login session. deliver()
 * runs the service on one intent and then drains the main looper, so posted work has run before
 * any assertion.
 */
package com.game.sdk.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldaza.utils.NotificationUtils;
import com.dalmelor.DalmeLor;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.sharePref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import vn.garbefen.tuyetthevolam.FCMMessagingService;
import vn.garbefen.tuyetthevolam.GameActivity;
import vn.garbefen.tuyetthevolam.GameTestBase;
import vn.garbefen.tuyetthevolam.R;
import vn.garbefen.tuyetthevolam.server.StandInServer;

public class PushTest extends GameTestBase {

    private void deliver(Intent message) {
        // Firebase hands messages to a messaging service as intents with this action, so the
        // intent must carry it.
        message.setAction("com.google.firebase.MESSAGING_EVENT");
        // startCommand(0, 1) passes no flags and start id 1, as the system does when it starts the
        // service once.
        Robolectric.buildService(FCMMessagingService.class, message).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void messagePostsNotificationThatOpensGame() {
        // The title and body go in under Firebase's notification keys and must come out as the
        // notification's title and text.
        deliver(new Intent().putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Double gems today"));
        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gems today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.icon, n.getSmallIcon().getResId());
        // Tapping the notification must launch GameActivity; the check reads the intent wrapped in
        // the content PendingIntent.
        assertEquals(GameActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void badgeIdIsRecordedAndBroadcast() {
        final List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as its category and id separated by a space, so a
                // message with id 7 yields "gcm 7".
                got.add(intent.getStringExtra("category") + " " + intent.getStringExtra("id"));
            }
        }, new IntentFilter("com.caldaza.broadcast"));
        deliver(new Intent().putExtra("id", "7"));
        assertTrue(got.contains("gcm 7"));
        // Besides the broadcast, the id is recorded so that NotificationUtils can report it
        // afterwards.
        assertTrue(NotificationUtils.hasNtf(activity, 7));
    }

    @Test
    public void tokenReachesServerOncePerSessionAndLogoutClearsFlag() throws Exception {
        login();
        // The sent flag is keyed by the session token, so a new token starts out unsent.
        String flag = "SAVE_FCM_NON_TOKEN" + "tok-1001-1";
        assertTrue(waitFor(() -> PrefManager.getBoolean(activity, flag, false)));
        assertEquals(1, server.pushTokens("1001").size());
        GameSdk.getInstance().saveFCM(activity);
        // Gives any second upload about 400 ms (20 rounds of 20 ms) to arrive before the requests
        // are counted.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        int sent = 0;
        // Only uploads made for user 1001 are counted.
        for (StandInServer.Req req : server.requests("api/push/token")) if ("1001".equals(req.form.get("user_id"))) sent++;
        assertEquals(1, sent);
        DalmeLor.logout();
        // The flag is read with a default of true, so this passes only if logout leaves it stored
        // as false rather than relying on the default.
        assertFalse(PrefManager.getBoolean(activity, flag, true));
    }
}
