/*
 * Tests the order page's history tabs on a 480×1400 dp screen. After login, page 0 tab 2 and the
 * PIN, the day method picks a date N days back and presses Refresh. orderRows reads tab 4 (trades)
 * or tab 5 (orders) into one string. The test checks the days 15 and 45 back and that the results
 * survive a trip to the order pad. The day 20 back must clear both lists.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import standin.StandInServers;

/** Order and trade history: the order page's H.TRADE and H.ORDER tabs for a day picked in the date filter, read over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class OrderHistoryTest {
    /**
     * Both are set in the test before day is called.
     */
    private Host host;
    private MainPage main;

    /** Picks the day {@code days} ago in the date filter and presses Refresh. */
    private void day(int days) throws Exception {
        main.findViewById(R.id.filter_date_start).performClick();
        DatePickerDialog picker = Host.showing(DatePickerDialog.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Calendar.MONTH is zero-based, the same as updateDate expects, so the value passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's date callback time to apply before Refresh reads the filter.
        host.run(300);
        main.findViewById(R.id.btnRefresh).performClick();
    }

    @Test
    public void aPastDayShowsItsTradesAndOrders() throws Exception {
        StandInServers.start();
        host = new Host();
        main = host.login("DEMO", "demo123");
        main.setCurrentItem(0, 2);
        assertTrue(host.pin("123456"));
        // The returned string is discarded; the call is made only for its effect on the page
        // before a date is picked.
        host.orderRows(main, 4, R.id.list_tradedone);

        day(15);
        // The value is 8,800 × 5 lots × 100 shares = 4,400,000.
        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 4, R.id.list_tradedone).equals("BBCA Sell 8,800 5 4,400,000 10:00:00 XX ;")));
        assertEquals("BBCA Sell 8,800 5 5 M 10:00:00 ;", host.orderRows(main, 5, R.id.list_order));
        // back from an order pad the tabs show the day again, from the history kept per day and account
        main.findViewById(R.id.btnBuy).performClick();
        host.await(BottomBuy.class, 10000).findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        host.run(500);
        assertEquals("BBCA Sell 8,800 5 5 M 10:00:00 ;", host.orderRows(main, 5, R.id.list_order));
        assertEquals("BBCA Sell 8,800 5 4,400,000 10:00:00 XX ;", host.orderRows(main, 4, R.id.list_tradedone));

        day(45);
        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 5, R.id.list_order).equals("TLKM Buy 3,400 50 50 M 10:00:00 ;")));
        // The value is 3,400 × 50 lots × 100 shares = 17,000,000.
        assertEquals("TLKM Buy 3,400 50 17,000,000 10:00:00 XX ;", host.orderRows(main, 4, R.id.list_tradedone));

        day(20);
        // A day with no history must empty both tabs, not leave the 45-day rows in place.
        assertTrue(host.runUntil(10000, () -> host.orderRows(main, 4, R.id.list_tradedone).isEmpty() && host.orderRows(main, 5, R.id.list_order).isEmpty()));
    }
}
