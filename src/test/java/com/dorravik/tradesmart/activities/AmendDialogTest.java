package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInData;
import standin.StandInServers;

/** Amending an open order: the open buy row's amend button, AmendDialog's checks and confirm, the server's replace. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class AmendDialogTest {
    private MainPage main;

    @Test
    public void anAmendReplacesTheOpenOrder() throws Exception {
        StandInServers.start();
        Host host = new Host();
        main = host.login("DEMO", "demo123");
        // host.pad goes through the trading PIN and opens BottomBuy on BBCA; host.order then fills
        // in and sends price and lots.
        BottomBuy pad = host.pad(main, BottomBuy.class, "BBCA", "123456");
        host.order(pad, "8900", "10");
        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        main.setCurrentItem(0, 2);
        // The order list can be null until the tab's fragment exists, so the poll checks for null
        // before reading the rows.
        assertTrue(host.runUntil(10000, () -> Host.orderList(main, 0, R.id.list_openbuy) != null && Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).startsWith("BBCA O 10 8,900 ")));

        Host.orderList(main, 0, R.id.list_header).getChildAt(0).findViewById(R.id.btnAmmend).performClick();
        host.run(300);
        AmendDialog amend = Host.showing(AmendDialog.class);
        TextView status = amend.findViewById(R.id.lblstatus);
        TextView last = amend.findViewById(R.id.lbllast);
        assertTrue(host.runUntil(10000, () -> last.getText().toString().equals("9,000")));
        host.run(500);
        // Moving the feed price after the summary has loaded shows that the dialog keeps listening
        // instead of reading the price once.
        StandInServers.setPrice("BBCA", 9500);
        assertTrue("the summary follows the feed", host.runUntil(10000, () -> last.getText().toString().equals("9,500")));
        ((TextView) amend.findViewById(R.id.input_lot)).setText("12");
        amend.findViewById(R.id.btnAmmendOrder).performClick();
        // Checked right after the click with no polling, so this refusal comes from the dialog
        // itself without a server round trip.
        assertEquals("cannot increase new share with same price", status.getText().toString());
        ((TextView) amend.findViewById(R.id.input_price)).setText("8,950");
        ((TextView) amend.findViewById(R.id.input_lot)).setText("100");
        amend.findViewById(R.id.btnAmmendOrder).performClick();
        // 100 lots at 8,950 is 100 × 100 × 8,950 = 89,500,000, which the server refuses against
        // DEMO's limit.
        assertTrue("a buy above the account's limit is refused", host.runUntil(10000, () -> status.getText().toString().equals("[02040] Funding / Available Limit Not Enough")));

        ((TextView) amend.findViewById(R.id.input_price)).setText("8,950");
        ((TextView) amend.findViewById(R.id.input_lot)).setText("5");
        amend.findViewById(R.id.btnAmmendOrder).performClick();
        // Worked: 8,950 × 500 shares = 4,475,000, and the fee of 0.15% adds 6,712.5, giving
        // 4,481,712.5, which is shown as 4,481,712.
        TextView amount = amend.findViewById(R.id.lblconfirmamount);
        // 8,950 x 5 lots plus the 0.15% buy fee
        assertTrue(host.runUntil(10000, () -> amount.isShown() && amount.getText().toString().equals("4,481,712")));
        amend.findViewById(R.id.confirmAmmendButton).performClick();
        assertTrue(host.runUntil(10000, () -> !amend.isShowing()));

        assertTrue(host.runUntil(10000, () -> Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).startsWith("BBCA O 5 8,950 ")));
        synchronized (StandInServers.data) {
            StandInData.Order old = StandInServers.data.orders.get(0), now = StandInServers.data.orders.get(1);
            // The old order's status is now A and the new one is O. The new volume counts shares,
            // so 5 lots read as 500.
            assertEquals("A O 500@8950", old.status + " " + now.status + " " + (long) now.vol + "@" + (long) now.price);
            // prevId ties the replacement to the order it replaced.
            assertEquals(old.id, now.prevId);
        }
    }
}
