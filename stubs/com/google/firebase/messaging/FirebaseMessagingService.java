// Stand-in for the messaging library's FirebaseMessagingService: a plain Service with no messaging
// server to listen to; whoever delivers a message or token (e.g. a test) calls these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
