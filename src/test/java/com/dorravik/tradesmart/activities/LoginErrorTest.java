package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** Login refusals: an empty field, the server's error for a wrong password, then the lock-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {

    @Test
    public void wrongPasswordShowsTheServersErrorOnLogin() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        host.await(FrontAuth.class, 10000).findViewById(R.id.btn_login).performClick();
        final Login login = host.await(Login.class, 5000);
        final TextView error = login.findViewById(R.id.tvLoginErrorMsg);
        host.runUntil(5000, () -> error.getText().length() == 0); // the version check is done
        ((TextView) login.findViewById(R.id.etUsername)).setText("demo");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid Username Or Password", error.getText().toString());

        ((TextView) login.findViewById(R.id.etPassword)).setText("wrong");
        for (int i = 0; i < 3; i++) {
            host.run(2000); // the user's pace: the engine is still closing the refused connection
            login.findViewById(R.id.btn_login).performClick();
            host.runUntil(10000, () -> login.findViewById(R.id.btn_login).isEnabled() && error.getText().toString().startsWith("Invalid user"));
            assertEquals(host.describe(), "Invalid user id or password", error.getText().toString());
        }
        // the third failure locks the user: the server's time to try again is shown
        host.run(2000);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(host.runUntil(10000, () -> error.getText().toString().contains("trying again at")));
        assertTrue(error.getText().toString().startsWith("Too many failed logins"));
        assertTrue(host.current() instanceof Login);
    }
}
