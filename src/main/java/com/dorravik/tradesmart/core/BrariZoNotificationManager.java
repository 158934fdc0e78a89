/*
 * Posts system notifications, gated by a boolean setting read through Utils.getBoolean. The big
 * variant downloads an image over HTTP with getBitmapFromURL and shows it in big-picture style
 * under one fixed id, so each new big notification replaces the previous one. The small variant
 * takes a new id from a static counter on each call, so small notifications pile up instead of
 * replacing each other. Both open the caller's Intent as an activity when tapped, play the default
 * notification sound and close on tap. Exceptions inside either show method are caught and
 * printed, so callers get no error back.
 */
package com.dorravik.tradesmart.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BrariZoNotificationManager {
    /**
     * Used as both the notification id and the PendingIntent request code, so the system updates
     * the existing big notification instead of adding another.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    /**
     * Starting value of the small-notification counter, which is incremented before use, so the
     * first small notification gets id 236.
     */
    public static final int ID_SMALL_NOTIFICATION = 235;

    private Context mCtx;

    public BrariZoNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Declared outside the try so the finally block can disconnect even when connect or
        // getInputStream throws.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode as an image; the inner
                // finally closes the stream before the outer one disconnects.
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a malformed URL, gives the caller null instead of an
            // exception.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    private boolean isNotification () {
        try {
            // Reads the "aro_notif" flag with true as the supplied default; if the read throws,
            // the answer is also true, so notifications are suppressed only when the setting
            // itself yields false.
            return Utils.getBoolean ("aro_notif", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    //this method is only for the big style notification
    public void showBigNotification(String title, String message, String url, Intent intent) {
    	try {
    		// Returns before any work, including the image download, when notifications are turned
    		// off.
    		if (! isNotification ()) return;
	        // With a fixed request code, FLAG_UPDATE_CURRENT makes the stored PendingIntent take
	        // the extras of the newest intent, which matches the single replaced notification.
	        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_BIG_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	
			Notification notification;
	        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
	        bigPictureStyle.setBigContentTitle(title);
	        // The summary has HTML markup stripped through Html.fromHtml, while the content text
	        // set below uses the raw message.
	        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
	        // The download blocks the calling thread until it finishes, and a null bitmap from a
	        // failed download is passed on unchanged.
	        bigPictureStyle.bigPicture(getBitmapFromURL(url));
	        notification = new NotificationCompat.Builder (mCtx)
	                .setSmallIcon(R.drawable.ic_rhb_welnefen)
	                .setTicker(title)
	                .setWhen(0)
	                .setAutoCancel(true)
	                .setContentIntent(resultPendingIntent)
	                .setContentTitle(title)
	                .setStyle(bigPictureStyle)
	                .setSound (alarmSound)
	                .setSmallIcon(R.drawable.ic_rhb_welnefen)
	                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_rhb_welnefen))
	                .setContentText(message)
	                .build();
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
			NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    // Each small notification gets its own id so earlier ones are not replaced
    private static int counter = ID_SMALL_NOTIFICATION;
    public void showSmallNotification(String title, String message, Intent intent) {

    	try {
    		if (! isNotification ()) return;
	        // The counter is static and incremented first, so ids are shared by all instances and
	        // run 236, 237, 238 and so on. The same value serves as the request code, so each
	        // notification keeps its own intent.
	        counter ++;
	        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        Notification notification;
	        notification = new NotificationCompat.Builder (mCtx)
					.setSmallIcon(R.drawable.ic_rhb_welnefen)
					.setTicker(title)
					.setWhen(0)
					.setAutoCancel(true)
					.setContentIntent(resultPendingIntent)
					.setContentTitle(title)
					.setSound (alarmSound)
					.setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_rhb_welnefen))
					.setContentText(message)
					.build();
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(counter, notification);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
