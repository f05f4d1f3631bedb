/*
 * Receives push messages and registration tokens, and manages topic subscriptions for shows. The
 * static subscribe and unsubscribe calls prefix the given id and log the outcome once the
 * messaging task completes. An incoming message with a notification part is shown as a system
 * notification whose tap target carries two extras from the data part. A message with a non-empty
 * data part also queues a one-time background worker, and one message can do both.
 */
package com.quadenor.androidtdf.firebasemessaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;

public class TktsFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "TktsFirebaseMsgService";
    /**
     * Prepended to every topic, so subscribeToTopic("42") subscribes to "show_42"; subscribe and
     * unsubscribe must share it to undo each other.
     */
    private static final String kTopicPrefix = "show_";
    public static void subscribeToTopic(String topic) {
        final String topicStr = kTopicPrefix + topic;
        FirebaseMessaging.getInstance().subscribeToTopic(topicStr)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Both log texts are formatted with the full prefixed topic; the failure
                        // text replaces the success text when the task did not succeed.
                        String msg = TktsApplication.instance.getString(R.string.msg_subscribed, topicStr);
                        if (!task.isSuccessful()) {
                            msg = TktsApplication.instance.getString(R.string.msg_subscribe_failed, topicStr);
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    public static void unsubscribeFromTopic(String topic) {
        final String topicStr = kTopicPrefix + topic;
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicStr)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = TktsApplication.instance.getString(R.string.msg_unsubscribed, topicStr);
                        if (!task.isSuccessful()) {
                            msg = TktsApplication.instance.getString(R.string.msg_unsubscribe_failed, topicStr);
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
            showNotification(message);
        }

        // The worker is queued whatever the data holds; the payload itself is not passed to it.
        if (!message.getData().isEmpty()) {
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(TktsWorker.class));
        }
    }

    private void showNotification(RemoteMessage message) {
        // The same id names the channel created below and the builder's channel, so the two must
        // stay equal.
        String channelId = "Your_channel_id";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TktsApplication.instance, channelId)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setSmallIcon(R.drawable.ic_stat_ic_notification);
        // Tapping opens the launcher, which hands "MyList" and "ShowId" on to the live screen.
        Intent intent = new Intent(this, TktsSplashScreenActivity.class);
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing key gives
        // null and so false.
        intent.putExtra("MyList", Boolean.parseBoolean(message.getData().get("MyList")));
        String showId = message.getData().get("ShowId");
        // A missing ShowId is sent as -1; for example, no key gives -1 and "17" gives 17.
        intent.putExtra("ShowId", showId == null ? -1 : Integer.parseInt(showId));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new
        // notification overwrites the extras of any earlier one still shown. Android 12 and later
        // requires a mutability flag.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Channels exist only from Android 8.0; creating one whose id already exists keeps the
        // existing channel, so repeating this on every message does not duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "TKTS Live Updates",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        // The fixed id 0 makes each notification replace the one before instead of stacking.
        notificationManager.notify(0, builder.build());

    }

    private void sendRegistrationToServer(String token) {
    }

}
