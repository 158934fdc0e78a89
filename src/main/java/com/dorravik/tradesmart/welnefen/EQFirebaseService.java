/*
 * Handles Firebase Cloud Messaging callbacks. New tokens are only logged. A message with a
 * notification payload is shown as a local notification that opens ActivityResearchDetail with its
 * title and body. A message with only a data payload is logged and passed to scheduleJob, which is
 * empty, so nothing appears.
 */
package com.dorravik.tradesmart.welnefen;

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

import java.util.Random;
import java.util.UUID;

public class EQFirebaseService extends FirebaseMessagingService
{
    private static        int    counter = 100;
    private static final String TAG       = "MyFirebaseMsgService";


    @Override
    public void onNewToken(String token)
    {
        // The token is logged twice and not stored or forwarded.
        LogManager.i(this, "onNewToken: "+token);
        String tokenId = "token id "+token;
        LogManager.i(this, "token refresh " + tokenId);
    }


    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogManager.i(TAG,  "From: " + message.getFrom() + " "+message.getData());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            LogManager.i(EQFirebaseService.this, "Message data payload: " + message.getData());

            // The data payload leads only here; whether a notification appears depends solely on
            // the notification payload below.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {

            String title = null,
                    body  = null,
                    topic = null;

            title = message.getNotification().getTitle();
            body = message.getNotification().getBody();

            if (message.getData() != null) {
                if (message.getData().containsKey("topicname"))
                    topic = message.getData().get("topicname");
            }
            LogManager.i(TAG,  "Message Notification Body: " + message.getNotification().getBody()+" data "+message.getData());

            // Title or body can be null when the payload omits them, and they are passed on
            // unchanged.
            notification(title, body);

        }
        else
            LogManager.i(TAG,  "Message Notification NULL");

    }

    private void scheduleJob() {
    }

    private void notification(String title, String body)
    {
        System.out.println("notification with big");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The hash of a random UUID string gives each message a fresh id, so it is posted as a new
        // notification rather than replacing the last one; ids repeat only on a hash collision.
        int msgId = UUID.randomUUID().toString().hashCode();

        // Posts to the channel id default, not to one of the channels BrariZoApplication creates;
        // auto-cancel removes the notification when tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_app_rhb)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_rhb))
                        .setChannelId("default")
                        .setAutoCancel(true)
                ;

            // Vibrate mode gets default vibration, normal mode gets default sound, and silent mode
            // gets neither.
            AudioManager audioManager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

        Intent intent = new Intent(this, ActivityResearchDetail.class);
        intent.putExtra("title", title);
        intent.putExtra("detail", body);
        // A random request code keeps each PendingIntent separate. With flags 0 and a matching
        // code, the system reuses an existing one that carries the earlier title and detail,
        // because extras are ignored when intents are compared.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Math.abs(new Random().nextInt()), intent, 0);
        // Shows the full body when the notification is expanded, beyond the single line of content
        // text.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);

        builder.setContentIntent(pendingIntent);
        builder.setStyle(bigTextStyle);

        notificationManager.notify(msgId, builder.build());

    }
}
