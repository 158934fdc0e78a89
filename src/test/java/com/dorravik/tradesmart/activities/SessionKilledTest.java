package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brarizo.etop.mobile.core.ui.DialogReconnect;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** The server ends the session (RTKill, e.g. a login elsewhere): the order pad and MainPage close, FrontAuth shows, no reconnect is tried. */
@RunWith(RobolectricTestRunner.class)
public class SessionKilledTest {

    @Test
    public void killedSessionGoesBackToFrontAuth() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.findViewById(R.id.btnBuy).performClick();
        // The buy button asks for the trading PIN before the pad opens.
        assertTrue(host.pin("123456"));
        BottomBuy buy = host.await(BottomBuy.class, 10000);
        StandInServers.kill("DEMO", "Your user id is used on another device");
        host.await(FrontAuth.class, 10000);
        assertTrue(buy.isFinishing() && main.isFinishing());
        // getShownDialogs covers every dialog shown in the test, not only the latest, so a
        // reconnect dialog that opened and closed again still fails it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a killed session is not reconnected", shown instanceof DialogReconnect);
        }
    }
}
