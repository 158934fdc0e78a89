/*
 * Checks the broker ranking and broker summary screens (MainPage page 4) and the foreign
 * transaction and foreign buy/sell screens (page 5), logging in afresh for each test. The open
 * method switches to a page and tab, keeps the page's TabbedBaseFragment in tabs, and uses shown
 * to wait until the wanted fragment is selected and resumed. The check method polls until a
 * rendered string matches. The tap method clicks a filter, runs the app briefly, and returns the
 * filter's label followed by the chosen columns. Assertions compare concatenated column lists, so
 * the order of rows matters.
 */
package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

/**
 * Broker (MainPage page 4) and foreign (page 5) screens, each from a fresh login against the
 * stand-in feed, whose data is put back first.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerForeignTest {
    /**
     * Set by open and read by shown and tap, so each test must call open before using them.
     */
    private Host host;
    private TabbedBaseFragment tabs;

    /**
     * Runs before each test, so prices moved by one test's setPrice do not carry into the next.
     */
    @Before
    public void marketFromStart() throws Exception {
        StandInServers.start();
        StandInServers.reset();
    }

    /** Logs in and opens tab {@code tab} of MainPage page {@code page}; returns that tab's view. */
    private View open(int page, int tab, Class<? extends Fragment> screen) throws Exception {
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(page, tab);
        // The page fragment is found by tag, for example "page4" for the broker screens.
        tabs = (TabbedBaseFragment) main.getSupportFragmentManager().findFragmentByTag("page" + page);
        return shown(screen);
    }

    private View shown(final Class<? extends Fragment> screen) throws Exception {
        // The fragment must be both the selected instance and resumed before its view is returned
        // and read.
        assertTrue(host.runUntil(10000, () -> screen.isInstance(tabs.getFragmentSelected()) && tabs.getFragmentSelected().isResumed()));
        return tabs.getFragmentSelected().getView();
    }

    /** Runs the app until the screen shows {@code expected}. */
    private void check(String expected, Callable<String> shown) throws Exception {
        // The result of runUntil is ignored; the assertEquals that follows reports the actual text
        // if the wait timed out.
        host.runUntil(10000, () -> expected.equals(shown.call()));
        assertEquals(expected, shown.call());
    }

    /**
     * Each column list is appended through its toString, so two columns give, for example, "[AD,
     * BK, XX][6, 6, 4]".
     */
    private String rows(RecyclerView list, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(column(list, id));
        return out.toString();
    }

    /**
     * After the click the app runs for 300 so the list can re-sort before the label and the rows
     * are read together.
     */
    private String tap(View screen, int id, RecyclerView list, int... ids) throws Exception {
        screen.findViewById(id).performClick();
        host.run(300);
        return text(screen, id) + rows(list, ids);
    }

    @Test
    public void brokerRankingSortsByFreqVolumeValueAndFollowsTrades() throws Exception {
        View v = open(4, 0, FragmentBrokerRangking.class);
        RecyclerView list = v.findViewById(R.id.list_top_broker);
        check("[AD, BK, XX][6, 6, 4]", () -> rows(list, R.id.broker, R.id.freq));
        // Each tap on filterSort moves the sort one step: Freq, then Volume, then Value, then back
        // to Freq.
        assertEquals("Volume[AD, XX, BK][108,000, 100,000, 68,000]", tap(v, R.id.filterSort, list, R.id.broker, R.id.volume));
        assertEquals("Value[AD, XX, BK][517.58M, 489.60M, 457.98M]", tap(v, R.id.filterSort, list, R.id.broker, R.id.value));
        // XX buys and sells a lot of UNVR at 150,000: the live ranking gets its freq of 6 and 30M more value
        StandInServers.setPrice("UNVR", 150000);
        // XX rises from 489.60M by 30M to 519.60M, which puts it above AD's 517.58M.
        check("[XX, AD, BK][519.60M, 517.58M, 457.98M]", () -> rows(list, R.id.broker, R.id.value));
        assertEquals("Freq[XX, AD, BK][6, 6, 6]", tap(v, R.id.filterSort, list, R.id.broker, R.id.freq));
    }

    @Test
    public void brokerSummaryOfTheChosenStockSortsAndFollowsTrades() throws Exception {
        // The stock is stored before open so that the summary starts on BBCA.
        Utils.putString("fragment.broker.summary.stock", "BBCA");
        View v = open(4, 1, FragmentBrokerSumm.class);
        RecyclerView list = v.findViewById(R.id.list_broker_summ);
        check("[XX, AD, BK][200, 100, 50][0, 50, 300][200, 50, -250]", () -> rows(list, R.id.broker, R.id.volBuy, R.id.volSell, R.id.netVol));
        assertEquals("Sell[BK, AD, XX][300, 50, 0]", tap(v, R.id.filterSort, list, R.id.broker, R.id.volSell));
        StandInServers.setPrice("BBCA", 9100);
        // The list is still sorted by Sell. XX took both sides of the 9,100 trade, so its buy goes
        // from 200 to 201 and its sell from 0 to 1.
        check("[BK, AD, XX][50, 100, 201][300, 50, 1]", () -> rows(list, R.id.broker, R.id.volBuy, R.id.volSell));

        // another stock through the search: only its brokers, still sorted by Sell
        v.findViewById(R.id.btnSearch).performClick();
        // Returns the search activity once it has started, waiting up to the given limit.
        AddStock search = host.await(AddStock.class, 5000);
        ((TextView) search.findViewById(R.id.searchStock)).setText("ASII");
        RecyclerView found = search.findViewById(R.id.list_add_watchlist);
        // The search for ASII must narrow the list to a single row.
        assertTrue(host.runUntil(10000, () -> found.getChildCount() == 1));
        found.getChildAt(0).performClick();
        // Picking a row goes back to MainPage, where the summary reloads for ASII.
        host.await(MainPage.class, 5000);
        check("[BK, AD][0, 80][80, 0]", () -> rows(list, R.id.broker, R.id.volBuy, R.id.volSell));
        // The Sell sort chosen earlier survives the change of stock.
        assertEquals("Sell ASII", text(v, R.id.filterSort) + " " + text(v, R.id.searchStock));
    }

    @Test
    public void foreignTransactionsRankStocksByForeignNetAndToggle() throws Exception {
        View v = open(5, 0, FragmentForeignTrans.class);
        // Stock codes live in list_header under the txtDate id and the numbers in list_body. The
        // two lists are read separately, and their rows line up by index.
        RecyclerView codes = v.findViewById(R.id.list_header), body = v.findViewById(R.id.list_body);
        // net foreign buy in lots and in thousands, biggest first
        check("[BBRI, TLKM, ASII, BBCA][150, 100, -80, -250][67,650, 35,000, -40,200, -224,875]", () -> rows(codes, R.id.txtDate) + rows(body, R.id.nvol, R.id.nval));
        // The first tap on filterBuySell shows Sell, with the biggest seller, BBCA, first; the
        // second tap shows Buy.
        assertEquals("Sell[BBCA, ASII, TLKM, BBRI]", tap(v, R.id.filterBuySell, codes, R.id.txtDate));
        assertEquals("Value[BBCA, ASII, TLKM, BBRI]", tap(v, R.id.filterVolume, codes, R.id.txtDate));
        assertEquals("Buy[BBRI, TLKM, ASII, BBCA][150, 100, 0, 50][67,650, 35,000, 0, 45,125]", tap(v, R.id.filterBuySell, codes, R.id.txtDate) + rows(body, R.id.bvol, R.id.bval));
    }

    @Test
    public void foreignBuySellOfTheChosenStockForThirtyDays() throws Exception {
        // The stock is stored before open so the buy/sell screen starts on BBCA.
        Utils.putString("fragment.foreign.buysell", "BBCA");
        View v = open(5, 1, FragmentForeignBuySell.class);
        RecyclerView list = v.findViewById(R.id.list_foreign_buy_sell);
        // Counts the weekdays from today back through 30 days (31 days in all); the list must have
        // that many rows.
        Calendar day = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        int weekdays = 0;
        for (int i = 0; i <= 30; i++, day.add(Calendar.DATE, -1)) {
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) weekdays++;
        }
        final int days = weekdays;
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() == days));
        // Scrolling makes the RecyclerView create views for the last rows so that column can read
        // them.
        list.scrollToPosition(days - 1);
        host.run(300);
        List<String> dates = column(list, R.id.date);
        int last = dates.size() - 1;
        // on a weekday the last row is today's, from the tape: BK bought 50 lots and sold 300
        if (dates.get(last).equals(today)) {
            // Net is 50 − 300 = −250, and total foreign is 50 + 300 = 350.
            assertEquals("50 300 -250 350", column(list, R.id.fbuy).get(last) + " " + column(list, R.id.fsell).get(last) + " "
                    + column(list, R.id.netbuy).get(last) + " " + column(list, R.id.tforeign).get(last));
            tap(v, R.id.filterVolume, list);
            // In value mode the same rows give net 45,125 − 270,000 = −224,875 and total 45,125 +
            // 270,000 = 315,125.
            assertEquals("Value 45,125 270,000 -224,875 315,125", text(v, R.id.filterVolume) + " " + column(list, R.id.fbuy).get(last) + " "
                    + column(list, R.id.fsell).get(last) + " " + column(list, R.id.netbuy).get(last) + " " + column(list, R.id.tforeign).get(last));
        }
    }
}
