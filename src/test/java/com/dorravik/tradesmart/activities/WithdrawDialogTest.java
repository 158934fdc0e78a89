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

/** Withdrawing an open order: the open buy row's withdraw button, WithdrawDialog's confirm, the server's book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class WithdrawDialogTest {
    private MainPage main;

    @Test
    public void aWithdrawnOrderLeavesTheOpenList() throws Exception {
        StandInServers.start();
        Host host = new Host();
        main = host.login("DEMO", "demo123");
        BottomBuy pad = host.pad(main, BottomBuy.class, "BBCA", "123456");
        host.order(pad, "8900", "10");
        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        pad = host.pad(main, BottomBuy.class, "TLKM", "123456");
        host.order(pad, "3400", "5");
        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        // The open buy list is read from item 0, page 2; it is waited for because it is built only
        // after the switch.
        main.setCurrentItem(0, 2);
        // Both orders must show, as two ";"-separated rows.
        assertTrue(host.runUntil(10000, () -> Host.orderList(main, 0, R.id.list_openbuy) != null && Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).split(";").length == 2));

        // The row order is not fixed, so the BBCA row is found from the text; list_header holds
        // the rows with the withdraw buttons in the same order.
        int row = Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).startsWith("BBCA") ? 0 : 1;
        Host.orderList(main, 0, R.id.list_header).getChildAt(row).findViewById(R.id.btnWithdraw).performClick();
        host.run(300);
        WithdrawDialog withdraw = Host.showing(WithdrawDialog.class);
        String shown = host.describe();
        // 8,900 x 10 lots x 100 shares = 8,900,000, plus the 0.15% fee of 13,350, gives 8,913,350.
        assertTrue(shown, shown.contains("WITHDRAW BUY CONFIRMATION") && shown.contains("8,900") && shown.contains("8,913,350"));
        TextView last = withdraw.findViewById(R.id.lbllast);
        assertTrue(host.runUntil(10000, () -> last.getText().toString().equals("9,000")));
        host.run(500);
        StandInServers.setPrice("BBCA", 9500);
        assertTrue("the summary follows the feed", host.runUntil(10000, () -> last.getText().toString().equals("9,500")));
        withdraw.findViewById(R.id.confirmWithdrawButton).performClick();
        assertTrue(host.runUntil(10000, () -> !withdraw.isShowing()));

        // The one remaining row must be the TLKM order of 5 lots at 3,400.
        assertTrue(host.runUntil(10000, () -> Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).matches("TLKM O 5 3,400 [^;]*;")));
        StringBuilder book = new StringBuilder();
        synchronized (StandInServers.data) {
            for (StandInData.Order o : StandInServers.data.orders) book.append(o.code).append(' ').append(o.status).append(';');
        }
        // The withdrawn BBCA order stays in the server's book with status W; only the TLKM order
        // is still O.
        assertEquals("BBCA W;TLKM O;", book.toString());
    }
}
