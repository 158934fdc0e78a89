/*
 * Logs in, selects BBCA, opens the advance order tab behind the PIN prompt and places two
 * conditional orders through place(): a buy of 1 lot at 8,800 when last <= price and a sell of 2
 * lots at 9,500 when last >= price. It then switches to the list page, finds both rows Received,
 * withdraws the buy through WithdrawAdvanceDialog, and checks the list and the server's advance
 * records, which status looks up by order id.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AdvancedOrderConditionalPriceConfirm;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.WithdrawAdvanceDialog;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.StandInServers;

/** The advance order list: the orders the server holds, and withdrawing one through WithdrawAdvanceDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class AdvanceOrderListTest {
    /**
     * Fields, so that place() and the waiting lambdas can reach them once the test has set them.
     */
    private Host host;
    private TabbedAdvanceOrder advance;

    /** Places a conditional order on the order pad: side button, price, lots, last price at {@code equation} (0 =, 1 >=, 2 <=) the price. */
    private void place(int side, String price, String lots, int equation) throws Exception {
        // Page 0 is the order form; the 300 ms lets it show before its views are read.
        advance.setSelectedPage(0);
        host.run(300);
        View pad = advance.getView();
        ((TextView) pad.findViewById(R.id.input_price)).setText(price);
        ((TextView) pad.findViewById(R.id.input_lot)).setText(lots);
        ((TextView) pad.findViewById(R.id.input_price_adv)).setText(price);
        ((Spinner) pad.findViewById(R.id.btnDropdownEquation)).setSelection(equation);
        // The side button goes through a disclaimer and then the conditional confirm dialog, and
        // both must be pressed in that order for the order to be sent.
        pad.findViewById(side).performClick();
        Host.showing(WithdrawalDisclaimer.class).findViewById(R.id.btn_ok).performClick();
        Host.showing(AdvancedOrderConditionalPriceConfirm.class).findViewById(R.id.confirmButton).performClick();
    }

    private String status(String orderId) {
        // Gives statusid as a string, or null when no record has this order id.
        for (Map<String, Object> order : StandInServers.data.advance) if (order.get("orderid").equals(orderId)) return "" + order.get("statusid");
        return null;
    }

    @Test
    public void theListShowsTheServersAdvanceOrdersAndWithdrawsOne() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // The stored stock is what the advance pad opens on, as the wait for "BBCA" shows.
        Utils.putString(BottomBuy.UI_STOCK_SELECTED, "BBCA");
        // Opening this page asks for the trading PIN.
        main.setCurrentItem(6, 0);
        assertTrue(host.pin("123456"));
        advance = Host.fragment(main, TabbedAdvanceOrder.class);
        // The wait's result is not asserted; if the pad never shows BBCA, the order placement
        // fails later.
        host.runUntil(10000, () -> ((TextView) advance.getView().findViewById(R.id.stockCode)).getText().toString().equals("BBCA"));
        place(R.id.btnBuyBottom, "8800", "1", 2);
        // Waiting until the buy is stored before placing the sell keeps the buy first in the
        // server's list, which the final check relies on.
        assertTrue(host.runUntil(10000, () -> StandInServers.data.advance.size() == 1));
        place(R.id.btnSellBottom, "9500", "2", 1);
        assertTrue(host.runUntil(10000, () -> StandInServers.data.advance.size() == 2));

        advance.setSelectedPage(2);
        RecyclerView[] lists = new RecyclerView[2];
        assertTrue(host.runUntil(10000, () -> {
            lists[0] = advance.getView().findViewById(R.id.list_openbuy);
            lists[1] = advance.getView().findViewById(R.id.list_header);
            // Each row must show BBCA with its side, price, lots and condition (Lower for <=,
            // Higher for >=) and status Received, in either order.
            return lists[0] != null && Host.rows(lists[0]).matches("(BBCA (Buy 8,800 1 .*Lower|Sell 9,500 2 .*Higher)[^;]*Received ;){2}");
        }));
        // list_header rows follow list_openbuy's order, so the index found from the text picks the
        // matching withdraw button.
        int buy = Host.rows(lists[0]).startsWith("BBCA Buy") ? 0 : 1;
        assertEquals(View.VISIBLE, lists[1].getChildAt(1 - buy).findViewById(R.id.btnWithdraw).getVisibility());
        lists[1].getChildAt(buy).findViewById(R.id.btnWithdraw).performClick();
        host.run(300);
        WithdrawAdvanceDialog withdraw = Host.showing(WithdrawAdvanceDialog.class);
        assertEquals("WITHDRAW BUY CONFIRMATION", ((TextView) withdraw.findViewById(R.id.textTitleConfirm)).getText().toString());
        // 8,800 x 1 lot x 100 shares = 880,000, plus the 0.15% fee of 1,320, gives 881,320.
        assertEquals("881,320", ((TextView) withdraw.findViewById(R.id.lblamount)).getText().toString()); // 8,800 x 1 lot + 0.15% fee
        withdraw.findViewById(R.id.confirmWithdrawButton).performClick();
        assertTrue(host.runUntil(10000, () -> !withdraw.isShowing()));

        // The buy row's status turns to Withdraw while the sell keeps Received, and the buy's
        // withdraw button is hidden.
        assertTrue(host.runUntil(10000, () -> Host.rows(lists[0]).split(";")[buy].endsWith("Withdraw ")));
        assertTrue(Host.rows(lists[0]).split(";")[1 - buy].endsWith("Received "));
        assertEquals(View.GONE, lists[1].getChildAt(buy).findViewById(R.id.btnWithdraw).getVisibility());
        synchronized (StandInServers.data) {
            // Record 0 is the buy placed first and must be W; the sell must still be o.
            assertEquals("W o", status(StandInServers.data.advance.get(0).get("orderid").toString()) + " " + status(StandInServers.data.advance.get(1).get("orderid").toString()));
        }
    }
}
