// Stand-in for Firebase's FirebaseMessagingService: the system starts it with action
// "com.google.firebase.MESSAGING_EVENT" (extras = the message).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            // Runs onMessageReceived on the main thread; Firebase runs it on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
