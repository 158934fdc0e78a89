/*
 * Places a BBCA buy and two TLKM sells through the bottom sheets, one of which fills at once, then
 * checks the order page's open buy, open sell, trade done and order list tabs. It then moves
 * BBCA's price to fill the buy and filters the order list. The fields host and main are set at the
 * start of the test and read by filter. Host.orderRows returns a tab's rows as text, each ending
 * in ";", which the regular expressions match.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.BottomSell;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

/** The order page: open buy, open sell, trade done and order list as the server's book and pushes make them, with filters and refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class TabbedOrderTest {
    private Host host;
    private MainPage main;

    /**
     * Sets the stock search text and the side and status spinner indexes; the click on refresh is
     * what applies them to the list.
     */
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
        // Waits for MainPage to return before the next bottom sheet is opened from it.
        host.await(MainPage.class, 10000);
        BottomSell sell = host.pad(main, BottomSell.class, "TLKM", "123456");
        host.order(sell, "3600", "5");
        host.order(sell, "3490", "3"); // at the bid: fills at once
        sell.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        main.setCurrentItem(0, 2);

        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 0, R.id.list_openbuy).matches("BBCA O 10 8,900 [^;]*;")));
        assertTrue(host.orderRows(main, 1, R.id.list_openbuy), host.orderRows(main, 1, R.id.list_openbuy).matches("TLKM O 5 3,600 [^;]*;"));
        // The sell filled at the bid: 3 lots × 100 shares × 3,490 = 1,047,000.
        assertTrue(host.orderRows(main, 2, R.id.list_tradedone), host.orderRows(main, 2, R.id.list_tradedone).matches("TLKM Sell 3,490 3 1,047,000 \\S+ XX ;"));

        // the market comes down to the bid: the buy order fills and moves to trade done
        StandInServers.setPrice("BBCA", 8900);
        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 0, R.id.list_openbuy).isEmpty()));
        // The two trades may be listed in either order, so both orders are accepted.
        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 2, R.id.list_tradedone).matches("(TLKM Sell 3,490 3 [^;]*;BBCA Buy 8,900 10 8,900,000 \\S+ XX ;|BBCA Buy 8,900 10 8,900,000 \\S+ XX ;TLKM Sell 3,490 3 [^;]*;)")));

        // order list: status Open / Done, stock TLKM, side Buy
        host.orderRows(main, 3, R.id.list_order);
        // Status index 1 keeps open orders, which leaves only the unfilled TLKM sell of 5 at
        // 3,600.
        filter("All", 0, 1);
        assertTrue(host.orderRows(main, 3, R.id.list_order), host.orderRows(main, 3, R.id.list_order).matches("TLKM Sell 3,600 5 0 O \\S+ ;"));
        filter("All", 0, 2);
        String done = host.orderRows(main, 3, R.id.list_order);
        // Status index 2 must list exactly the two matched orders, each fully filled.
        assertTrue(done, done.contains("BBCA Buy 8,900 10 10 M ") && done.contains("TLKM Sell 3,490 3 3 M ") && done.split(";").length == 2);
        filter("TLKM", 0, 0);
        // Filtering by stock with all statuses gives both TLKM sells.
        assertTrue(host.orderRows(main, 3, R.id.list_order).matches("(TLKM Sell [^;]*;){2}"));
        filter("All", 1, 0);
        // Side index 1 with all stocks gives only the BBCA buy.
        assertTrue(host.orderRows(main, 3, R.id.list_order).matches("BBCA Buy [^;]*;"));
    }
}
