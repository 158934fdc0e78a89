/*
 * Drives a conditional-price buy through the advance order pad and checks what StandInServers
 * records for it. The test logs in, stores BBCA as the selected stock and opens MainPage page 6,
 * then enters the PIN and fills price and lot. It then tries three submissions: one with no
 * condition price, one whose disclaimer is cancelled, and one that is confirmed. The confirmed
 * order must sit in data.advance, with no entry in data.orders, until setPrice reaches the
 * condition price. After that the advance entry changes status and a matched order appears.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AdvancedOrderConditionalPriceConfirm;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInData;
import standin.StandInServers;

/** A conditional-price advance order: the advance order pad, its disclaimer and confirm, the server's trigger. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceOrderPadTest {

    @Test
    public void aConditionalBuyWaitsOnTheServerUntilItsPriceIsReached() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // The stock is stored before page 6 is opened; the wait on stockCode further down shows
        // that the pad reads it from there.
        Utils.putString(BottomBuy.UI_STOCK_SELECTED, "BBCA");
        main.setCurrentItem(6, 0);
        // host.pin reports whether the trading PIN was accepted, and the pad's view is read only
        // after it passes.
        assertTrue(host.pin("123456"));
        View pad = Host.fragment(main, TabbedAdvanceOrder.class).getView();
        assertTrue(host.runUntil(10000, () -> ((TextView) pad.findViewById(R.id.stockCode)).getText().toString().equals("BBCA")));
        ((TextView) pad.findViewById(R.id.input_price)).setText("9100");
        ((TextView) pad.findViewById(R.id.input_lot)).setText("2");

        // no condition price: refused
        pad.findViewById(R.id.btnBuyBottom).performClick();
        assertTrue(host.describe().contains("Please Enter Valid Cond. Price"));
        Host.showing(AlertDialog.class).dismiss();

        // the disclaimer refused: nothing is sent
        // the condition price keeps what was typed when the user leaves the field
        View condPrice = pad.findViewById(R.id.input_price_adv);
        ((TextView) condPrice).setText("9050");
        // setText does not fire a focus change, so the listener is called by hand with hasFocus
        // false to act as the user leaving the field.
        condPrice.getOnFocusChangeListener().onFocusChange(condPrice, false);
        ((Spinner) pad.findViewById(R.id.btnDropdownEquation)).setSelection(1);
        // This is the first attempt with a condition price; cancelling the disclaimer must stop
        // the flow before the confirm screen.
        pad.findViewById(R.id.btnBuyBottom).performClick();
        Host.showing(WithdrawalDisclaimer.class).findViewById(R.id.btn_cancel).performClick();
        assertTrue(Host.showing(AdvancedOrderConditionalPriceConfirm.class) == null);

        pad.findViewById(R.id.btnBuyBottom).performClick();
        assertTrue(host.describe().contains("Advanced Order Disclaimer"));
        Host.showing(WithdrawalDisclaimer.class).findViewById(R.id.btn_ok).performClick();
        // describe gives the text on screen. The total works out as 2 lots × 100 shares × 9,100 =
        // 1,820,000, plus 0.15% (2,730), giving 1,822,730.
        String summary = host.describe();
        // buy 2 lots at 9,100 (plus 0.15% fee) when the last price is 9,050 or more
        assertTrue(summary, summary.contains("BUY") && summary.contains("1,822,730") && summary.contains("Last Price")
                && summary.contains("Higher Than or Equal to") && summary.contains("9,050"));
        Host.showing(AdvancedOrderConditionalPriceConfirm.class).findViewById(R.id.confirmButton).performClick();
        // The server stores the order on its own schedule, so the test waits until exactly one
        // advance entry exists.
        assertTrue(host.runUntil(10000, () -> StandInServers.data.advance.size() == 1));
        Map<String, Object> advance = StandInServers.data.advance.get(0);
        // Each field is turned into a string and joined with spaces, so numbers appear as Java
        // prints them; for example, price and lot are held as doubles (9100.0, 2.0).
        assertEquals("o BBCA 1 2 1 9100.0 2.0 9050.0", String.join(" ", "" + advance.get("statusid"), "" + advance.get("stock"), "" + advance.get("bos"),
                "" + advance.get("target_cond"), "" + advance.get("target_stocksumm_type"), "" + advance.get("price"), "" + advance.get("lot"), "" + advance.get("target_price")));
        // The advance order has not reached the regular order list yet.
        assertTrue(StandInServers.data.orders.isEmpty());

        // 9,050 equals the condition price, so this covers the equal edge of "Higher Than or Equal
        // to".
        StandInServers.setPrice("BBCA", 9050);
        // No wait follows setPrice, so the trigger must already have run. The checks read the
        // shared data object while holding its lock.
        synchronized (StandInServers.data) {
            assertEquals("E", advance.get("statusid"));
            StandInData.Order order = StandInServers.data.orders.get(0);
            // done is 200, that is, the 2 lots times 100 shares. Status M and bos 1 are the values
            // this buy is expected to carry.
            assertEquals("BBCA 1 M 200", order.code + " " + order.bos + " " + order.status + " " + (long) order.done);
        }
    }
}
