/*
 * Checks the indices tab of the market page (tab 3) against rows built from
 * StandInServers.data.src. The expected method formats each server row the way the screen should
 * show it. The rows method reads three columns of the list into "name last change" strings. The
 * shows method waits for the list to match, then asserts it. Clicking currency and then btnMonthly
 * switches the list to currencies and then commodities.
 */
package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarizo.etop.mobile.feed.engine.parser.GlobalIdxParser;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

/** World indices, currencies and commodities as the server quotes them, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class IndicesTest {
    /**
     * The same two-decimal format is used for last, change and percent.
     */
    private static final NumberFormat F = Utils.getDecimalFormat("#,##0.00");

    /**
     * The server's rows of a data.json list: code, last, change (percent without sign). A currency's
     * percent is the change / 100, as Currency computes it.
     */
    private static List<String> expected(String key, int last, boolean commodities) {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) StandInServers.data.src.get(key)) {
            List<?> r = (List<?>) o;
            // Rows whose code starts with "-" are commodities: they are kept only when commodities
            // is true and skipped otherwise.
            if (commodities != r.get(0).toString().startsWith("-")) continue;
            // last is the index of the last price and the next index holds the previous close. For
            // example, l 110 and p 100 give a change of 10.00 and 10 / (100 / 100) = 10.00%. For a
            // currency, a change of 25 gives 25 / 100 = 0.25%.
            double l = ((Number) r.get(last)).doubleValue(), p = ((Number) r.get(last + 1)).doubleValue();
            // a commodity is shown by the app's own name for its code
            out.add((commodities ? GlobalIdxParser.dataCommodityToName.get(r.get(0)) : r.get(0)) + " " + F.format(l) + " " + F.format(l - p) + " (" + F.format((l - p) / (key.equals("currencies") ? 100 : p / 100)).replace("-", "") + "%)");
        }
        return out;
    }

    private static List<String> rows(RecyclerView list) {
        // The list rows use the ids indices, currency and btnMonthly for their three text columns.
        List<String> out = new ArrayList<>(), a = column(list, R.id.indices), b = column(list, R.id.currency), c = column(list, R.id.btnMonthly);
        for (int i = 0; i < a.size(); i++) out.add(a.get(i) + " " + b.get(i) + " " + c.get(i));
        return out;
    }

    private static void shows(Host host, RecyclerView list, List<String> rows) throws Exception {
        // The result of runUntil is ignored, so that assertEquals reports the difference if the
        // list never matched.
        host.runUntil(10000, () -> rows(list).equals(rows));
        assertEquals(rows, rows(list));
    }

    @Test
    public void eachTabShowsTheServersQuotes() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        View view = MarketPage.open(host, main, 3).getView();
        RecyclerView list = view.findViewById(R.id.list_indices);

        // Global indices keep their last price at index 2, and currencies at index 1.
        shows(host, list, expected("globalIndices", 2, false));

        view.findViewById(R.id.currency).performClick();
        shows(host, list, expected("currencies", 1, false));

        view.findViewById(R.id.btnMonthly).performClick();
        shows(host, list, expected("globalIndices", 2, true));
    }
}
