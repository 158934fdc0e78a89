/*
 * Sets up the app's notification channel when the wrapper is built. From API 26 up, it removes
 * every channel the app already has and then creates one order channel with lights, vibration,
 * public lock-screen visibility and ringtone-usage audio attributes. Below API 26 both steps are
 * skipped. The NotificationManager is looked up on first use and cached for later calls.
 */
package com.brarizo.etop.mobile.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import com.brarizo.etop.mobile.LogManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtils extends ContextWrapper {

	/**
	 * Id of the single channel created here.
	 */
	public static String NOTIF_ORDER_CHANNEL = "ORDER_CHANNEL";

	public NotificationUtils(Context base) {
		super(base);
		createChannels();
	}

	public void createChannels() {
		// Creating a channel with an existing id does not apply new light, vibration or sound
		// settings, so deleting first lets the settings below take effect.
		deleteAllChannel();
		// create android channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel notificationChannel = new NotificationChannel(
					NOTIF_ORDER_CHANNEL, "Order Notification",
					NotificationManager.IMPORTANCE_DEFAULT);

			notificationChannel.enableLights(true);
			notificationChannel.enableVibration(true);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel
					.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
			audioBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
			audioBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
			audioBuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
			// Keeps the channel's current sound URI and replaces only its audio attributes.
			notificationChannel.setSound(notificationChannel.getSound(),
					audioBuilder.build());
						
			// Alternates off and on times in milliseconds: no delay, vibrate 100, pause 200,
			// vibrate 300.
			notificationChannel.setVibrationPattern(new long[] { 0, 100, 200,
					300 });

			getManager().createNotificationChannel(notificationChannel);
		}
	}

	private void deleteAllChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			List<NotificationChannel> notifs = getManager()
					.getNotificationChannels();
			LogManager.i(getClass().toString(), "delete all channels "+notifs.size());
			// Ids are collected before deleting, so no channel is removed while the manager's list
			// is being walked.
			List<String> channels = new ArrayList<String>();
			for(NotificationChannel notif : notifs) {
				channels.add(notif.getId());
			}
			for(String id : channels) {
				getManager().deleteNotificationChannel(id);
				LogManager.i(getClass().toString(), "delete "+id);
			}
		}
	}

	private NotificationManager mManager;

	public NotificationManager getManager() {
		if (mManager == null) {
			mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mManager;
	}

}
