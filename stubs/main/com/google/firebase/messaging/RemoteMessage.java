// Stand-in for Firebase's RemoteMessage, built from the extras the system delivers: keys
// "gcm.notification.title" / "gcm.notification.body" make the notification, other keys are the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<String, String>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            // Keeps from, message_type and collapse_key, which Firebase leaves out of the data;
            // extras that are not strings go in as null, where Firebase skips them.
            if (!key.startsWith("gcm.") && !key.startsWith("google.")) data.put(key, extras.getString(key));
        }
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        if (title != null || body != null) notification = new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
