package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeMap;

import standin.StandInData;
import standin.StandInServers;

/** The market overview from the home reply, the sort the user picks, and the server's pushes. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

    @Test
    public void overviewShowsTheServersMarketInTheChosenSortAndFollowsItsTrades() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        final View view = MarketPage.open(host, main, 0).getView();
        final RecyclerView top = view.findViewById(R.id.list_topstock), trades = view.findViewById(R.id.list_tradewatch);
        StandInData.Index composite = StandInServers.data.indices.get(0);

        // composite chart, index and top stocks by value, as the server holds them
        assertTrue(host.runUntil(10000, () -> top.getChildCount() == 5));
        assertEquals(Arrays.asList("1. BBCA", "2. BBRI", "3. TLKM", "4. ASII", "5. UNVR"), column(top, R.id.code));
        assertEquals(Utils.getDecimalFormat("#,##0.00").format(composite.last), text(view, R.id.idx_value));
        TreeMap<String, Double> minutes = new TreeMap<>(composite.minutes);
        minutes.put("0900", composite.prev);
        assertEquals(minutes.size(), MainPage.ldata.size());

        // the sort the user picks: Value -> Gainer %
        view.findViewById(R.id.filterSortSS).performClick();
        assertTrue(host.runUntil(10000, () -> column(top, R.id.code).get(0).equals("1. ASII")));
        assertEquals("2. BBRI", column(top, R.id.code).get(1));
        // boards RG, TN, NG (no stocks there: the reply is "empty") and back to All: the same ranking
        for (int i = 0; i < 4; i++) {
            view.findViewById(R.id.filterBoardSS).performClick();
            host.run(1000);
        }
        assertEquals("All [1. ASII, 2. BBRI, 3. BBCA, 4. TLKM, 5. UNVR]", text(view, R.id.filterBoardSS) + " " + column(top, R.id.code));

        // a trade pushed after the subscription: trade watch, ranking and index follow
        StandInServers.setPrice("TLKM", 3600);
        assertTrue(host.runUntil(10000, () -> column(trades, R.id.code).get(0).equals("TLKM")));
        assertEquals("3,600", column(trades, R.id.price).get(0));
        assertTrue(host.runUntil(5000, () -> column(top, R.id.code).get(0).equals("1. TLKM")));
        assertTrue(host.runUntil(5000, () -> text(view, R.id.idx_value).equals(Utils.getDecimalFormat("#,##0.00").format(composite.last))));

        // the trade watch switch off: the ranking still moves, the trade watch does not
        view.findViewById(R.id.on_off).performClick();
        StandInServers.setPrice("BBRI", 4700);
        assertTrue(host.runUntil(10000, () -> column(top, R.id.code).get(0).equals("1. BBRI")));
        assertEquals("TLKM", column(trades, R.id.code).get(0));

        // back on the tab later: the ranking held and a new home reply, by the stored sort (value)
        MarketPage.open(host, main, 3);
        View back = MarketPage.open(host, main, 0).getView();
        RecyclerView again = back.findViewById(R.id.list_topstock);
        assertTrue(host.runUntil(10000, () -> again.getChildCount() == 5 && column(again, R.id.code).get(0).equals("1. BBCA")));
        // an order pad opened over the market page and closed: the investor chart still has its two rows
        host.pad(main, BottomBuy.class, "BBCA", "123456").finish();
        host.await(MainPage.class, 5000);
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
