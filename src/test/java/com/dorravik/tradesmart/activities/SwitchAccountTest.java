package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInData;
import standin.StandInServers;

/** Switching the trading account: the account chooser of the buy pad and of the order page, for a user with two accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class SwitchAccountTest {
    private Host host;
    private MainPage main;

    /** Opens the account chooser from this identity panel and picks the account at {@code row}. */
    private void choose(View identity, int row) throws Exception {
        identity.performClick();
        host.run(300);
        ((RecyclerView) Host.showing(MaterialDialog.class).findViewById(R.id.md_contentRecyclerView)).getChildAt(row).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenAccountIsWhatThePadAndTheOrderListsShow() throws Exception {
        StandInServers.start();
        host = new Host();
        main = host.login("TRADER2", "trader456");
        BottomBuy pad = host.pad(main, BottomBuy.class, "ASII", "654321");
        assertTrue(host.runUntil(10000, () -> text(pad, R.id.lblnob).equals("[ NOB: 30,771,200 ]")));
        assertEquals("TRD201", text(pad, R.id.lbltradinggid));

        choose(pad.findViewById(R.id.container_identity), 1);
        assertTrue(host.runUntil(10000, () -> text(pad, R.id.lblnob).equals("[ NOB: 20,000,000 ]")));
        assertEquals("TRD202", text(pad, R.id.lbltradinggid));
        host.order(pad, "5000", "10");
        synchronized (StandInServers.data) {
            StandInData.Order order = StandInServers.data.orders.get(0);
            assertEquals("TRD202 ASII O", order.acc.id + " " + order.code + " " + order.status);
        }
        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);

        // the order page opens on the account chosen last, with its order
        main.setCurrentItem(0, 2);
        assertTrue(host.runUntil(10000, () -> Host.orderList(main, 0, R.id.list_openbuy) != null && Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).startsWith("ASII O 10 5,000 ")));
        assertEquals("TRD202", text(main, R.id.lblaccid));
        // away to the watch list and back: the order page is built again over the same lists
        main.setCurrentItem(1, 0);
        main.setCurrentItem(0, 2);
        assertTrue(host.runUntil(10000, () -> Host.orderList(main, 0, R.id.list_openbuy) != null && Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).startsWith("ASII O 10 5,000 ")));
        choose(main.findViewById(R.id.container_identity), 0);
        assertTrue(host.runUntil(10000, () -> Host.rows(Host.orderList(main, 0, R.id.list_openbuy)).isEmpty()));
        assertEquals("TRD201 NOB : 30,771,200", text(main, R.id.lblaccid) + " " + text(main, R.id.lblnob));
    }
}
