package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.BottomSell;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

/** The order page (E3): open buy, open sell, trade done and order list as the server's book and pushes make them, with filters and refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class TabbedOrderTest {
    private Host host;
    private MainPage main;

    /** The rows of a list on tab {@code tab} of the order page, their texts joined. */
    private String rows(int tab, int list) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager_order_new);
        pager.setCurrentItem(tab);
        host.run(300);
        RecyclerView rows = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(list);
        return Host.rows(rows);
    }

    private void filter(String stock, int bos, int status) throws Exception {
        ((TextView) main.findViewById(R.id.filter_search)).setText(stock);
        ((Spinner) main.findViewById(R.id.filter_buy_sell)).setSelection(bos);
        ((Spinner) main.findViewById(R.id.filter_status)).setSelection(status);
        main.findViewById(R.id.btnRefresh).performClick();
    }

    @Test
    public void theListsShowTheServersOrdersAndFollowAMatch() throws Exception {
        StandInServers.start();
        host = new Host();
        main = host.login("DEMO", "demo123");
        BottomBuy buy = host.pad(main, BottomBuy.class, "BBCA", "123456");
        host.order(buy, "8900", "10");
        buy.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        BottomSell sell = host.pad(main, BottomSell.class, "TLKM", "123456");
        host.order(sell, "3600", "5");
        host.order(sell, "3490", "3"); // at the bid: fills at once
        sell.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        main.setCurrentItem(0, 2);

        assertTrue(host.runUntil(10000, () -> rows(0, R.id.list_openbuy).matches("BBCA O 10 8,900 [^;]*;")));
        assertTrue(rows(1, R.id.list_openbuy), rows(1, R.id.list_openbuy).matches("TLKM O 5 3,600 [^;]*;"));
        assertTrue(rows(2, R.id.list_tradedone), rows(2, R.id.list_tradedone).matches("TLKM Sell 3,490 3 1,047,000 \\S+ XX ;"));

        // the market comes down to the bid: the buy order fills and moves to trade done
        StandInServers.setPrice("BBCA", 8900);
        assertTrue(host.runUntil(10000, () -> rows(0, R.id.list_openbuy).isEmpty()));
        assertTrue(host.runUntil(10000, () -> rows(2, R.id.list_tradedone).matches("(TLKM Sell 3,490 3 [^;]*;BBCA Buy 8,900 10 8,900,000 \\S+ XX ;|BBCA Buy 8,900 10 8,900,000 \\S+ XX ;TLKM Sell 3,490 3 [^;]*;)")));

        // order list: status Open / Done, stock TLKM, side Buy
        rows(3, R.id.list_order);
        filter("All", 0, 1);
        assertTrue(rows(3, R.id.list_order), rows(3, R.id.list_order).matches("TLKM Sell 3,600 5 0 O \\S+ ;"));
        filter("All", 0, 2);
        String done = rows(3, R.id.list_order);
        assertTrue(done, done.contains("BBCA Buy 8,900 10 10 M ") && done.contains("TLKM Sell 3,490 3 3 M ") && done.split(";").length == 2);
        filter("TLKM", 0, 0);
        assertTrue(rows(3, R.id.list_order).matches("(TLKM Sell [^;]*;){2}"));
        filter("All", 1, 0);
        assertTrue(rows(3, R.id.list_order).matches("BBCA Buy [^;]*;"));
    }
}
