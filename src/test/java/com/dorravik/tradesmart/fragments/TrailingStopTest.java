/*
 * Opens the advanced order page for BBCA behind the PIN and drives its trailing-stop buy form. Two
 * invalid entries are refused with alerts, and a valid one passes the WithdrawalDisclaimer and the
 * AdvancedTrailingStopConfirm dialogs. The test then reads the buy order and the advance entry the
 * server stored. The fields host and form are set in the test before fill and refusal use them.
 * Last, it switches the condition to Cost and checks the price field.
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
import com.dorravik.tradesmart.activities.AdvancedTrailingStopConfirm;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInData;
import standin.StandInServers;

/** A trailing-stop order, buying first: the trailing stop form, its checks, disclaimer and confirm, the server's book. */
@RunWith(RobolectricTestRunner.class)
public class TrailingStopTest {
    private Host host;
    private View form;

    /**
     * The trailing-stop point is always set to 50, so only the price and the two lot counts vary
     * between attempts.
     */
    private void fill(String price, String lots, String stopLots) {
        ((TextView) form.findViewById(R.id.input_price)).setText(price);
        ((TextView) form.findViewById(R.id.input_lot)).setText(lots);
        ((TextView) form.findViewById(R.id.fieldTrailingStopLot)).setText(stopLots);
        ((TextView) form.findViewById(R.id.fieldTrailingStopPoint)).setText("50");
    }

    private String refusal() {
        form.findViewById(R.id.btnSubmit).performClick();
        // Captures the alert's text before dismissing it, so the next submit starts with no dialog
        // open.
        String shown = host.describe();
        Host.showing(AlertDialog.class).dismiss();
        return shown;
    }

    @Test
    public void aBuyWithATrailingStopSellGoesToTheServer() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // The stock is stored before the page opens, so the form loads BBCA.
        Utils.putString(BottomBuy.UI_STOCK_SELECTED, "BBCA");
        main.setCurrentItem(6, 1);
        assertTrue(host.pin("123456"));
        form = Host.fragment(main, TabbedAdvanceOrder.class).getView();
        // the trailing price starts at the best offer
        assertTrue(host.runUntil(10000, () -> ((TextView) form.findViewById(R.id.fieldTrailingPrice)).getText().toString().equals("9,000")));

        // A price of 0 is refused before any lot check.
        fill("0", "4", "4");
        assertTrue(refusal().contains("Please Enter Valid Buy Price"));
        // 4 stop lots against a 2-lot buy is refused.
        fill("8950", "2", "4");
        assertTrue(refusal().contains("Trailing Stop Lot must be less than Lot Buy Order"));

        fill("8950", "4", "4");
        form.findViewById(R.id.btnSubmit).performClick();
        host.runUntil(10000, () -> Host.showing(WithdrawalDisclaimer.class) != null);
        Host.showing(WithdrawalDisclaimer.class).findViewById(R.id.btn_ok).performClick();
        String summary = host.describe();
        assertTrue(summary, summary.contains("Buy Order") && summary.contains("8,950") && summary.contains("9,000") && summary.contains("50"));
        Host.showing(AdvancedTrailingStopConfirm.class).findViewById(R.id.confirmButton).performClick();

        assertTrue(host.runUntil(10000, () -> StandInServers.data.advance.size() == 1));
        // Reads under the data object's lock while the server side may still be writing to it.
        synchronized (StandInServers.data) {
            StandInData.Order buy = StandInServers.data.orders.get(0);
            // 4 lots are stored as 400 shares at 8,950, with bos 1 and status O.
            assertEquals("BBCA 1 O 400@8950", buy.code + " " + buy.bos + " " + buy.status + " " + (long) buy.vol + "@" + (long) buy.price);
            Map<String, Object> stop = StandInServers.data.advance.get(0);
            // The stop is stored with bos 2, 4 lots, the 9,000 trailing price taken from the best
            // offer, and the 50 point.
            assertEquals("o BBCA 2 4.0 9000.0 50.0", String.join(" ", "" + stop.get("statusid"), "" + stop.get("stock"), "" + stop.get("bos"),
                    "" + stop.get("lot"), "" + stop.get("price"), "" + stop.get("trailingstoppoint")));
        }

        // the "Cost" condition puts the average price of the account's BBCA holding into the buy price
        ((Spinner) form.findViewById(R.id.btnDropDownType)).setSelection(1);
        // The buy price becomes 8,500, the average price of the account's BBCA holding.
        assertTrue(host.runUntil(5000, () -> ((TextView) form.findViewById(R.id.input_price)).getText().toString().equals("8,500")));
    }
}
