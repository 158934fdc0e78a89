/*
 * Receives Firebase push messages and shows each one as a system notification built from its
 * title, body and channel id data fields. Tapping the notification opens ActivityResearchDetail
 * with the title and body as extras. New tokens are only logged.
 */
package com.dorravik.tradesmart;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brarizo.etop.mobile.LogManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorravik.tradesmart.activities.ActivityResearchDetail;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.Random;
import java.util.UUID;

public class EQFcmListenerService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Get message sent by server.
        log("From: " + message.getFrom() + " " +  message.getData());

        // A missing data key gives null for the matching argument.
        if(message.getData() != null) {
            String title = message.getData().get("title");
            String body = message.getData().get("body");
            String channelId = message.getData().get("channelId");
            String url = message.getData().get("url");
            notification(title, body, channelId, url);
        }
    }

    private void notification(String title, String msg, String channelId, String url) {
        // The icon depends on the application flag; the same drawable serves as the small icon
        // and, decoded to a bitmap, as the large icon.
        int icon = 0;
        if(BrariZoApplication.isWelnefen()) {
            icon = R.drawable.icon_app_rhbs_ok;
        } else {
            icon = R.drawable.icon_app_rhb;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The id comes from a random UUID's hash, so each message normally adds a new notification
        // instead of replacing an earlier one.
        int notificationId =  UUID.randomUUID().toString().hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), icon))
                .setChannelId(channelId)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColorized(true)
                .setAutoCancel(true);

        // Defaults follow the ringer mode: vibrate mode gets vibration, normal mode gets sound,
        // and silent mode gets neither.
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if(am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if(am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, ActivityResearchDetail.class);
        intent.putExtra("title", title);
        intent.putExtra("detail", msg);
        // A random request code keeps each PendingIntent distinct, so a later notification does
        // not reuse an earlier one's title and detail extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Math.abs(new Random().nextInt()), intent, 0);
        // Big text style shows the full body when the notification is expanded, where content text
        // alone fits on one line.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(msg);
        builder.setContentIntent(pendingIntent);
        builder.setStyle(bigText);
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * The token is only written to the log; this method does not send it anywhere.
     */
    @Override
    public void onNewToken(String token) {
        log("onNewToken: " + token);
        String messageBody = "token id "+token;
        log("token refresh " +messageBody);
    }

    public void log(String msg) {
        LogManager.i(this, msg);
    }

    private void scheduleJob() {
    }
}
