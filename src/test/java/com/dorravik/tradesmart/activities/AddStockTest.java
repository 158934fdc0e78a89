/*
 * After logging in, the test opens the quote tab, tab 4 of the market page, and searches through
 * AddStock. The listing must show five stocks with no text typed, none for a code the master
 * lacks, and one for a prefix. Picking a stock returns to MainPage, after which the test reads the
 * stored selection keys and the quote tab's code and bell. A second pick, of a stock with a
 * special notation, makes the bell visible and its dialog show that notation.
 */
package com.dorravik.tradesmart.activities;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.StandInServers;

/**
 * The quote tab's search lists the server's stocks by code and stores the one picked
 * for the caller and the other screens; the bell then shows the picked stock's special notation.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStockTest {

    @Test
    public void searchPicksAStockForAllScreensAndTheBellShowsItsNotation() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        View quote = MarketPage.open(host, main, 4).getView();

        quote.findViewById(R.id.btnSearch).performClick();
        TextView typed = host.await(AddStock.class, 5000).findViewById(R.id.searchStock);
        RecyclerView list = host.current().findViewById(R.id.list_add_watchlist);
        // The list fills asynchronously from the server, so the app runs until five rows are laid
        // out instead of being asserted at once.
        host.runUntil(5000, () -> list.getChildCount() == 5);
        assertEquals(Arrays.asList("BBCA", "BBRI", "TLKM", "ASII", "UNVR"), column(list, R.id.companyCode));
        // a code the master does not hold lists nothing to pick
        typed.setText("XYZ");
        // Filtering called from a thread other than the main one publishes through the main
        // looper, so the app is run briefly before the row count is read.
        host.run(200);
        assertEquals(0, list.getChildCount());
        typed.setText("T");
        host.run(200);
        assertEquals(Collections.singletonList("TLKM"), column(list, R.id.companyCode));
        list.getChildAt(0).performClick();
        host.await(MainPage.class, 5000);

        // Every one of these stored keys must hold the picked code; the key is passed as the
        // assertion message so a failure names it.
        for (String key : new String[]{"tabbed_quote_stock", "BUY_STOCK_SELECTED", "SELL_STOCK_SELECTED", "ui.aro.stock",
                "fragment.broker.summary.stock", "fragment.foreign.buysell"}) {
            assertEquals(key, "TLKM", Utils.getString(key, ""));
        }
        // The quote tab's shown code changes asynchronously after the pick, so this polls for up
        // to three seconds.
        assertTrue(host.runUntil(3000, () -> text(quote, R.id.searchStock).equals("TLKM")));
        assertEquals(View.GONE, quote.findViewById(R.id.iconBell).getVisibility());

        // UNVR carries special notation E (remarks2 of the trading master)
        MarketPage.pick(host, quote.findViewById(R.id.btnSearch), "UN");
        assertTrue(host.runUntil(3000, () -> text(quote, R.id.searchStock).equals("UNVR")));
        assertEquals(View.VISIBLE, quote.findViewById(R.id.iconBell).getVisibility());
        quote.findViewById(R.id.iconBell).performClick();
        host.run(200);
        // Host.texts collects only visible text under the latest dialog's decor view, so the
        // notation must be shown, not merely present.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("(E) Ekuitas Negatif"));
    }
}
