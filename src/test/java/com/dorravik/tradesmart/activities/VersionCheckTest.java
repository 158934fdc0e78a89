package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServers;

/**
 * Login asks the server for the current version on every resume: the same version (or an older
 * one) shows nothing, a newer one shows the update dialog, whose button opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * The record is stored under "version" in the server's data before Login opens, because Login
     * asks for it on resume.
     */
    private static Login openLogin(Host host, int code, String name) throws Exception {
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", code);
        version.put("versionName", name);
        synchronized (StandInServers.data) {
            StandInServers.data.src.put("version", version);
        }
        // Expects FrontAuth to be the current screen; the test leaves it there before each call.
        host.current().findViewById(R.id.btn_login).performClick(); // FrontAuth
        final Login login = host.await(Login.class, 5000);
        final TextView msg = login.findViewById(R.id.tvLoginErrorMsg);
        // Either outcome ends the wait; the 300 ms after it lets a dialog from a late reply appear
        // before the caller checks.
        assertTrue(host.runUntil(10000, () -> msg.getText().length() == 0 || visibleDialog() != null));
        host.run(300);
        return login;
    }

    private static Dialog visibleDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, since a dismissed dialog can remain the latest one
        // ShadowDialog knows.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void newerServerVersionAsksForAnUpdate() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        host.await(FrontAuth.class, 10000);
        // Dismissing the first-run terms dialog keeps it from being taken for a version dialog
        // later.
        ShadowDialog.getLatestDialog().dismiss(); // the terms of a first run

        // Code 1 "1.0" is the same version and 0 "0.9" an older one; each must leave no dialog,
        // and back returns to FrontAuth for the next round.
        for (Object[] same : new Object[][]{{1, "1.0"}, {0, "0.9"}}) {
            Login login = openLogin(host, (Integer) same[0], (String) same[1]);
            assertEquals(null, visibleDialog());
            login.onBackPressed();
            host.await(FrontAuth.class, 5000);
        }

        openLogin(host, 2, "1.1");
        AlertDialog update = (AlertDialog) visibleDialog();
        assertEquals("New Version", ((TextView) update.findViewById(R.id.alertTitle)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the store activity is started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dorravik.tradesmart",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Opening the store leaves Login running.
        assertFalse(host.current().isFinishing());
    }
}
