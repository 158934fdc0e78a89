/*
 * Drives a research push end to end. After a login through Host, it checks that the manifest
 * routes FCM's messaging-event intent to EQFcmListenerService and feeds that service a data
 * message. It then inspects the single notification posted through the shadowed
 * NotificationManager. Sending that notification's content intent must bring up
 * ActivityResearchDetail showing the pushed title and body.
 */
package com.dorravik.tradesmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorravik.tradesmart.activities.ActivityResearchDetail;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServers;

/** A research push, delivered as the host delivers FCM data messages, posts a notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class FcmNotificationTest {

    @Test
    public void researchPushIsNotifiedAndOpensItsDetail() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.login("DEMO", "demo123");
        Context app = RuntimeEnvironment.getApplication();
        // The channel id is read from the library's string resource, so both the message and the
        // assertion on the posted notification follow whatever id the resources define.
        String channel = app.getString(com.brarizo.etop.mobile.R.string.research_notification_channel_id);

        // the service the manifest gives FCM's messaging event
        String service = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name;
        assertEquals(EQFcmListenerService.class.getName(), service);
        // Robolectric builds the service and the test calls onMessageReceived itself, as the FCM
        // client would for a data-only message; title, body and channelId travel only as data
        // entries.
        Robolectric.setupService(EQFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("market.research@fcm")
                .addData("title", "Banking sector outlook").addData("body", "Loan growth stays above ten percent.")
                .addData("channelId", channel).build());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(channel, notification.getChannelId());
        assertEquals("Banking sector outlook", notification.extras.getString(Notification.EXTRA_TITLE));

        // send() fires the PendingIntent and Robolectric records the activity start; Host.await
        // builds that activity and fails after five seconds if the top screen is not
        // ActivityResearchDetail.
        notification.contentIntent.send();
        ActivityResearchDetail detail = host.await(ActivityResearchDetail.class, 5000);
        assertEquals("Banking sector outlook", MarketPage.text(detail.getWindow().getDecorView(), R.id.textTitle));
        assertEquals("Loan growth stays above ten percent.", MarketPage.text(detail.getWindow().getDecorView(), R.id.textDetail));
    }
}
