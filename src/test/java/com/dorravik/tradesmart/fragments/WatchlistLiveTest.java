/*
 * Logs in, opens the watchlist tab and reads each visible row's code, last price, change and ARO
 * signal, then moves prices on the server and polls until the rows follow. Rows are compared as
 * whole strings, so order, thousands separators, the sign of the change and the signal all count.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The saved watchlist of DEMO with the server's prices and ARO signals, kept live by the feed's pushes. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistLiveTest {

    /**
     * Reads only the rows laid out as children of the list, not the adapter's full data; each
     * field ends with a space and each row with '|'.
     */
    static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.companyCode, R.id.last, R.id.chg, R.id.textARO}) {
                out.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
            out.append('|');
        }
        return out.toString();
    }

    @Test
    public void watchlistShowsAndFollowsLivePricesAndSignals() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(1, 0);
        RecyclerView list = main.findViewById(R.id.list_watchlist);
        String before = "BBCA 9,000 0 HOLD |TLKM 3,500 0 HOLD |";
        assertTrue(rows(list), host.runUntil(10000, () -> rows(list).equals(before)));

        StandInServers.setPrice("BBRI", 4600); // pushed for the portfolio, not in the group
        StandInServers.setPrice("BBCA", 9500);
        StandInServers.setPrice("TLKM", 3400);
        // 9,000 to 9,500 shows +500 with BULL, and 3,500 to 3,400 shows -100 with BEAR; the BBRI
        // move must not add a row.
        String after = "BBCA 9,500 +500 BULL |TLKM 3,400 -100 BEAR |";
        assertTrue(rows(list), host.runUntil(10000, () -> rows(list).equals(after)));
        // The adapter's count is checked, not the child count, so an off-screen extra row would
        // also fail.
        assertEquals("a stock outside the group adds no row", 2, list.getAdapter().getItemCount());
    }
}
