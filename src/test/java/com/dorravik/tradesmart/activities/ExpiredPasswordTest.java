package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.Ostermiller.util.MD5;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** An expired password: Login shows the change-password panel; the new password then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredPasswordTest {

    private static void type(Login login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    @Test
    public void expiredPasswordIsChangedThenLogsIn() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        // FrontAuth's own login button is what opens the Login screen.
        host.await(FrontAuth.class, 10000).findViewById(R.id.btn_login).performClick();
        final Login login = host.await(Login.class, 5000);
        type(login, R.id.etUsername, "EXPIRED");
        type(login, R.id.etPassword, "old12345");
        login.findViewById(R.id.btn_login).performClick();
        final View panel = login.findViewById(R.id.layoutChangePassword);
        // The panel appears only after the server's reply, so its visibility is polled.
        assertTrue(host.runUntil(10000, () -> panel.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, login.findViewById(R.id.layoutLogin).getVisibility());

        // the form's own rule: letters and digits; nothing is sent
        type(login, R.id.etCurrentPassword, "old12345");
        type(login, R.id.etNewPassword, "onlyletters");
        type(login, R.id.etConfirmNewPasword, "onlyletters");
        login.findViewById(R.id.btn_confirm).performClick();
        // Checked at once with no polling, so the dialog comes from the form's own check.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // a wrong current password: the server's refusal, the panel stays
        type(login, R.id.etCurrentPassword, "bad12345");
        type(login, R.id.etNewPassword, "new12345");
        type(login, R.id.etConfirmNewPasword, "new12345");
        login.findViewById(R.id.btn_confirm).performClick();
        // Both conditions are needed, since the dialog left from the previous step could still be
        // the latest one.
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog().isShowing()
                && host.describe().contains("Current password is wrong")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, panel.getVisibility());

        type(login, R.id.etCurrentPassword, "old12345");
        login.findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.runUntil(10000, () -> panel.getVisibility() == View.GONE));
        assertEquals(MD5.getHashString("new12345"), StandInServers.data.users.get("EXPIRED").pw);

        // The username field still holds EXPIRED, so only the password is typed again.
        type(login, R.id.etPassword, "new12345");
        login.findViewById(R.id.btn_login).performClick();
        host.await(MainPage.class, 20000);
    }
}
