/*
 * Receives Firebase Cloud Messaging messages. For any message with a data payload, it posts a
 * system notification that opens MainActivity with the payload's betradar_id and match_id as
 * extras. Messages that carry only a notification are just logged here. Each new registration
 * token is stored through AppService, where getToken reads it back.
 */
package com.valbevan.topaz.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // A key missing from the payload yields null, which is passed on to sendNotification
            // unchanged.
            String message = remoteMessage.getData().get("message");
            String type = remoteMessage.getData().get("type");
            // match_id is sent on as the pk extra, and betradar_id as the betradar_id extra.
            String pk = remoteMessage.getData().get("match_id");
            String id = remoteMessage.getData().get("betradar_id");
            sendNotification(type, message, id, pk);
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Keeps the device's token, which the match subscriptions send as their Device-Token.
     */
    @Override
    public void onNewToken(String token) {
        ((AppService) getApplication()).addList("LoginPush", "token", token);
    }

    private void sendNotification(String type, String message, String betradar_id, String pk) {
        Intent intent = new Intent(this, MainActivity.class);
        // The success flag of 1 and the two ids are what MainActivity gets from a tapped
        // notification.
        intent.putExtra("success", 1);
        intent.putExtra("betradar_id", betradar_id);
        intent.putExtra("pk", pk);
        // An existing MainActivity is reused and activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Random four-digit id so notifications don't replace each other
        Random random = new Random();
        // nextInt(8999) yields 0 to 8998, so ids range from 1000 to 9998.
        int notificationId = random.nextInt(8999) + 1000;
        // The request code is the notification's id, so each notification keeps its own intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = null;
        // A payload without "type" gets the plain notification. Only "sound" uses
        // DEFAULT_ALL plus the default notification tone.
        if ("sound".equals(type)) {
            mBuilder = new NotificationCompat.Builder(this).setDefaults(NotificationCompat.DEFAULT_ALL).setSmallIcon(R.drawable.icon_notification).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentTitle("Topaz").setContentText(message).setColor(getResources().getColor(R.color.red)).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setAutoCancel(true);
        } else {
            // Same title, text, color, timestamp, tap intent and auto-cancel as the sound branch,
            // but with no defaults or sound.
            mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_notification).setContentTitle("Topaz").setContentText(message).setColor(getResources().getColor(R.color.red)).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setAutoCancel(true);
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
