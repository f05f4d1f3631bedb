// Stand-in for the messaging library's RemoteMessage: a received push message (sender, notification
// title and body, data), built directly by whoever delivers it (e.g. a test).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {
    public static final class Notification {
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

    private final String from;
    private final Notification notification;
    private final Map<String, String> data;

    /** A message without a notification payload when title and body are both null. */
    public RemoteMessage(String from, String title, String body, Map<String, String> data) {
        this.from = from;
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
