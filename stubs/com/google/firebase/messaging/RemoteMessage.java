// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String TITLE = "gcm.notification.title";
    static final String BODY = "gcm.notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** Notification title/body come from the gcm.notification.* keys; every other key is data. */
    public RemoteMessage(Bundle bundle) {
        String title = null, body = null;
        if (bundle != null) {
            // Every key other than title and body goes into data, reserved gcm. and google. keys
            // included, whereas Firebase leaves reserved keys out of getData.
            for (String k : bundle.keySet()) {
                Object v = bundle.get(k);
                String s = v == null ? null : String.valueOf(v);
                if (TITLE.equals(k)) title = s;
                else if (BODY.equals(k)) body = s;
                else data.put(k, s);
            }
        }
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Notification getNotification() { return notification; }

    public Map<String, String> getData() { return data; }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) { this.title = title; this.body = body; }

        /** Title. */
        public String getTitle() { return title; }

        /** Body. */
        public String getBody() { return body; }
    }
}
