package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogRecoveryPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** Password / PIN recovery from Login: the server sends the new secret to the user's email. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryPasswordTest {

    @Test
    public void recoveryRequestReachesTheUsersEmail() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        host.await(FrontAuth.class, 10000).findViewById(R.id.btn_login).performClick();
        host.await(Login.class, 5000).findViewById(R.id.textRecoveryPass).performClick();
        // The latest dialog should be the one the recovery link just opened; the instanceof check
        // keeps an earlier dialog from passing for it.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRecoveryPassword && dialog.isShowing());
        final TextView status = dialog.findViewById(R.id.textStatus);
        ((TextView) dialog.findViewById(R.id.userid)).setText("demo");
        ((TextView) dialog.findViewById(R.id.email)).setText("other@example.com");
        dialog.findViewById(R.id.btnok).performClick();
        // With neither box checked the dialog refuses on its own, so the status is already set
        // right after the click with no wait.
        assertEquals("Please Checked Pin or Password", status.getText().toString());

        ((CheckBox) dialog.findViewById(R.id.checkPin)).setChecked(true);
        dialog.findViewById(R.id.btnok).performClick();
        // With the PIN box checked the request goes to the server, so the test waits until the
        // reply fills the status text.
        assertTrue(host.runUntil(10000, () -> status.getText().length() > 0));
        assertEquals("failed: User id and email do not match", status.getText().toString());
        // A refused pair sends no mail.
        assertTrue(StandInServers.data.mails.isEmpty());

        ((TextView) dialog.findViewById(R.id.email)).setText("demo@example.com");
        dialog.findViewById(R.id.btnok).performClick();
        // The status still holds the earlier failure text, so a non-empty check would pass at
        // once; waiting on the "Please check" prefix waits for the new reply.
        assertTrue(host.runUntil(10000, () -> status.getText().toString().startsWith("Please check")));
        assertEquals("Please check your email", status.getText().toString());
        assertEquals(1, StandInServers.data.mails.size());
        // A recorded mail starts with the address followed by "|", so the single mail goes to the
        // matched address and carries a new PIN, because checkPin is the box that is set.
        assertTrue(StandInServers.data.mails.get(0).startsWith("demo@example.com|New PIN "));
        // After a successful request the user id field is cleared.
        assertEquals("", ((TextView) dialog.findViewById(R.id.userid)).getText().toString());
    }
}
