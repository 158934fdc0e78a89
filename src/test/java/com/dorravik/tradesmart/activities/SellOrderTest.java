package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInData;
import standin.StandInServers;

/** Sell orders: BottomSell of a held stock, its balance check, the confirm dialog, fills, cash and holdings. */
@RunWith(RobolectricTestRunner.class)
public class SellOrderTest {

    /**
     * Reads a pad label as a string for the runUntil conditions that wait on server replies.
     */
    private static String text(BottomSell pad, int id) {
        return ((TextView) pad.findViewById(id)).getText().toString();
    }

    @Test
    public void sellOrdersOfAHeldStockFillOrRestAndChangeCashAndHoldings() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        BottomSell pad = host.pad(main, BottomSell.class, "BBCA", "123456");
        // The pad fills in 15 lots available to sell only after a server reply, hence the wait.
        assertTrue(host.runUntil(10000, () -> text(pad, R.id.lblavailport).equals("15")));

        // more lots than held (15) are refused before sending
        ((TextView) pad.findViewById(R.id.input_price)).setText("8975");
        ((TextView) pad.findViewById(R.id.input_lot)).setText("20");
        pad.findViewById(R.id.btnSellBottom).performClick();
        // The wait's result is not asserted; the assertion on the dialog text that follows is the
        // check.
        host.runUntil(10000, () -> Host.showing(AlertDialog.class) != null);
        assertTrue(host.describe(), host.describe().contains("[02041] Balance insufficient for order"));
        Host.showing(AlertDialog.class).dismiss();

        // at the best bid the order fills: 5 lots x 8,975 less the 0.25% sell fee
        ((TextView) pad.findViewById(R.id.input_lot)).setText("5");
        pad.findViewById(R.id.btnSellBottom).performClick();
        host.runUntil(10000, () -> Host.showing(OrderPadConfirm.class) != null);
        // 5 lots x 100 shares x 8,975 = 4,487,500, less 0.25% (11,218.75) gives 4,476,281.25,
        // shown as 4,476,281.
        assertTrue(host.describe(), host.describe().contains("SELL") && host.describe().contains("4,476,281"));
        // Cancelling sends nothing; host.order then places the same 5 lots through the full flow.
        Host.showing(OrderPadConfirm.class).findViewById(R.id.cancelButton).performClick();
        host.order(pad, "8975", "5");
        // above it the order rests and holds its lots
        host.order(pad, "9100", "3");
        StringBuilder book = new StringBuilder();
        synchronized (StandInServers.data) {
            for (StandInData.Order o : StandInServers.data.orders) book.append(o.status).append(' ').append((long) o.vol).append('@').append((long) o.price).append(';');
        }
        // Volumes are in shares: M for the 5 lots (500) filled at 8,975, and O for the 3 lots
        // (300) resting at 9,100.
        assertEquals("M 500@8975;O 300@9100;", book.toString());

        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        // Reopening the pad makes it fetch the account's cash and holdings again.
        BottomSell again = host.pad(main, BottomSell.class, "BBCA", "123456");
        // 57,118,200 + 4,476,281.25; 1,500 - 500 sold - 300 offered = 7 lots
        assertTrue(host.runUntil(10000, () -> text(again, R.id.lblavailport).equals("7")));
        // NOB 57,118,200 + 4,476,281.25 = 61,594,481.25, shown without the fraction.
        assertEquals("[ NOB: 61,594,481 ]", text(again, R.id.lblnob));
    }
}
