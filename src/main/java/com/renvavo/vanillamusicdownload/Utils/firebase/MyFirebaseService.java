/*
 * A Firebase Cloud Messaging service that turns each incoming message with a notification payload
 * into a local notification that opens the splash screen. Messages without a notification payload
 * are ignored. New tokens go to sendTokenToServer, whose body is empty, so they are not stored or
 * sent anywhere.
 */
package com.renvavo.vanillamusicdownload.Utils.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvavo.vanillamusicdownload.R;
import com.renvavo.vanillamusicdownload.SplashScreenActivity;

public class MyFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        sendTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Kiểm tra xem message có chứa notification payload không
        if (remoteMessage.getNotification() != null) {
            // Show notification
            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    public final void sendTokenToServer(String deviceToken) {
        // Intentionally does nothing
    }

    public final void showNotification(String body) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TOP brings back an existing splash screen instance by clearing the activities
        // above it, instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The app name doubles as the channel id; the channel created below uses the same string,
        // so the two must stay equal.
        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setColor(Color.WHITE)
                .setPriority(4);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Support Android O (8.0)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channels are needed from Android 8.0. Creating one with an id that already exists on
            // each message reuses that channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one before it instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

}
