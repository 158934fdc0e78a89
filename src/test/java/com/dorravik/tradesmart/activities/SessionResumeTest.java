package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;

import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.Host;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * A start with credentials stored by an earlier login (Hawk USERNAME/PASSWORD): SplashScreen's
 * heartbeat finds no session, so it logs in again and opens MainPage; a start while the session
 * still answers goes straight to MainPage; a stored password the server refuses leads to FrontAuth.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionResumeTest {

    @Test
    public void storedCredentialsResumeTheSession() throws Exception {
        StandInServers.start();
        Host host = new Host();
        Hawk.put("USERNAME", "DEMO");
        Hawk.put("PASSWORD", "changed1");
        host.launch(SplashScreen.class);
        assertTrue(host.runUntil(15000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && host.describe().contains("Invalid user id or password");
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(FrontAuth.class, 5000);

        Hawk.put("PASSWORD", "demo123");
        host.launch(SplashScreen.class);
        host.await(MainPage.class, 20000);
        String session = FeedEngine.getInstance().sessionid;
        assertNotEquals("-1", session);

        host.launch(SplashScreen.class);
        host.await(MainPage.class, 10000);
        assertEquals(session, FeedEngine.getInstance().sessionid); // no new login
    }
}
