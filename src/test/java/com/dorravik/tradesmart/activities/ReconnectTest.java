package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brarizo.etop.mobile.core.ui.DialogReconnect;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** The trading connection drops: MainPage shows the reconnect dialog; the next trading request logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Test
    public void droppedTradingShowsReconnectAndNextRequestReconnects() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // Closes DEMO's trading connection from the server side, and the client notices it
        // asynchronously.
        StandInServers.drop("DEMO");
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof DialogReconnect
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog reconnect = ShadowDialog.getLatestDialog();
        // DialogReconnect's views come from the library module, so their ids are read from that
        // module's R class.
        assertEquals("Reconnecting Trading...", ((TextView) reconnect.findViewById(com.brarizo.etop.mobile.R.id.textTitle)).getText().toString());
        assertFalse(TradingApplication.getInstance().isTradingActive);

        reconnect.findViewById(com.brarizo.etop.mobile.R.id.btnclose).performClick();
        // A closed dialog must leave the listener list, or a later drop would reach a dialog that
        // is no longer shown.
        assertFalse("a closed dialog no longer listens", TradingApplication.getInstance().getUIListeners(onTradingStateConnectionListener.class).contains(reconnect));
        main.findViewById(R.id.btnBuy).performClick();
        // The PIN check is a trading request, so it runs the login again on the dropped
        // connection.
        assertTrue("the PIN check logs in again", host.pin("123456"));
        host.await(BottomBuy.class, 10000);
        assertTrue(TradingApplication.getInstance().isTradingActive);

        // dropped again: Exit closes the application
        StandInServers.drop("DEMO");
        // Requires a dialog other than the first one, since the first closed dialog could still be
        // the latest.
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() != reconnect
                && ShadowDialog.getLatestDialog() instanceof DialogReconnect && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(com.brarizo.etop.mobile.R.id.btnexit).performClick();
        assertFalse(BrariZoApplication.getInstance().isServiceStarted());
        assertTrue("Exit closes the app's screens", main.isFinishing());
    }
}
