package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** Trades the server pushes reach the live trade lists, as each list's filter lets them. */
@RunWith(RobolectricTestRunner.class)
public class LiveTradeTest {
    private Host host;

    private RecyclerView show(TabbedLiveTrade live, int tab) throws Exception {
        live.setSelectedPage(tab);
        host.runUntil(5000, () -> live.getFragmentSelected().isResumed());
        return live.getFragmentSelected().getView().findViewById(R.id.list_issi_trade);
    }

    /** Pushes a trade, then another that passes the list's filter, and returns the first code that list shows. */
    private String pushed(RecyclerView list, String code, double price, String passing, double price2) throws Exception {
        StandInServers.setPrice(code, price);
        StandInServers.setPrice(passing, price2);
        assertTrue(host.runUntil(10000, () -> list.getChildCount() > 0 && column(list, R.id.code).contains(passing)));
        return column(list, R.id.code).get(0) + " " + column(list, R.id.code).contains(code);
    }

    @Test
    public void pushedTradesReachEachListThroughItsFilter() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(3, 0);
        TabbedLiveTrade live = (TabbedLiveTrade) main.getSupportFragmentManager().findFragmentByTag("page3");
        RecyclerView all = show(live, 0);

        StandInServers.setPrice("BBCA", 9050);
        assertTrue(host.runUntil(10000, () -> all.getChildCount() > 0 && column(all, R.id.code).get(0).equals("BBCA")));
        assertEquals("9,050", column(all, R.id.price).get(0));

        // the sector the user picks (IDX Energy = sector 0001 of BBCA and BBRI): a TLKM trade stays out
        ((Spinner) live.getFragmentSelected().getView().findViewById(R.id.listFilterTrade)).setSelection(2);
        host.run(300);
        assertEquals("BBRI false", pushed(all, "TLKM", 3550, "BBRI", 4550));

        // ISSI: only sharia stocks (the ISSI members of the master), so BBCA stays out
        RecyclerView issi = show(live, 1);
        assertEquals("TLKM false", pushed(issi, "BBCA", 9100, "TLKM", 3600));
    }
}
