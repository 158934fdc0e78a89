package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.Ostermiller.util.MD5;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogChgPinTrading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInData;
import standin.StandInServers;

/** An expired trading PIN: the PIN dialog gives way to the change-PIN dialog; the new PIN then opens BUY. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredPinTest {

    private static void set(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void expiredPinIsChangedThenOpensTheOrderPad() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        StandInData.User demo = StandInServers.data.users.get("DEMO");
        synchronized (StandInServers.data) {
            demo.pinExpired = true;
        }
        main.findViewById(R.id.btnBuy).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        set(pin, R.id.pintrading, "123456");
        pin.findViewById(R.id.btnok).performClick();
        // The change dialog appears only after the server answers the PIN, so it is polled.
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof DialogChgPinTrading));
        final Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change.isShowing());
        assertFalse(pin.isShowing());

        set(change, R.id.currentPin, "123456");
        set(change, R.id.newPin, "222333");
        set(change, R.id.newConfirmPin, "222334");
        change.findViewById(R.id.btnok).performClick(); // refused on the form, nothing sent
        // The refusal is shown as the confirm field's error and not as a dialog.
        assertEquals("New Pin and Confirm Pin should be same.", ((TextView) change.findViewById(R.id.newConfirmPin)).getError().toString());
        set(change, R.id.newConfirmPin, "222333");
        change.findViewById(R.id.btnok).performClick();
        assertTrue(host.runUntil(10000, () -> !change.isShowing()));
        // The PIN is stored as its MD5 hash, so the check compares hashes.
        assertEquals(MD5.getHashString("222333"), demo.pin);
        assertFalse(demo.pinExpired);

        main.findViewById(R.id.btnBuy).performClick();
        assertTrue(host.pin("222333"));
        host.await(BottomBuy.class, 10000);
    }
}
