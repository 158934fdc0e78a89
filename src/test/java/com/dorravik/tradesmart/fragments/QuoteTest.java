/*
 * Each test logs DEMO in afresh, preselects a stock and a quote tab through stored preferences,
 * opens market page tab 4, and checks one tab's screen against the StandInServers feed. The
 * @Before step starts the feed and resets its data, so prices moved by one test do not carry into
 * the next. setPrice makes a trade at the given price, which is how the tests move the market. The
 * helper open creates the Host and sets the quote field that later steps use. check polls the
 * screen text until it matches or 10000 passes, then asserts, so a mismatch reports what was
 * shown.
 */
package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradeHistoryAdapter;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.StandInServers;

/**
 * The quote tabs (market page tab 4) for the stock the user picked, each from a fresh login
 * against the stand-in feed, whose data is put back first.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    private Host host;
    private TabbedQuote quote;

    @Before
    public void marketFromStart() throws Exception {
        StandInServers.start();
        // The reset runs after start on every test, because each test moves prices and trades that
        // the others' expected figures do not include.
        StandInServers.reset();
    }

    /** Logs in, picks {@code stock} as its search does and opens quote tab {@code tab}; returns that tab's screen. */
    private <T extends Fragment> T open(String stock, int tab, final Class<T> screen) throws Exception {
        host = new Host();
        // The stock code and tab index are written before login, under the keys TabbedQuote reads,
        // so the quote page opens directly on them.
        Utils.putString(TabbedQuote.UI_STOCK_SELECTED, stock);
        Utils.putInt("tab_selected_" + TabbedQuote.class.getName(), tab);
        quote = (TabbedQuote) MarketPage.open(host, host.login("DEMO", "demo123"), 4);
        // Waits until the selected fragment is the expected class and resumed, so the cast below
        // matches and its view exists.
        assertTrue(host.runUntil(10000, () -> screen.isInstance(quote.getFragmentSelected()) && quote.getFragmentSelected().isResumed()));
        return screen.cast(quote.getFragmentSelected());
    }

    /** Runs the app until the screen shows {@code expected}. */
    private void check(String expected, Callable<String> shown) throws Exception {
        host.runUntil(10000, () -> expected.equals(shown.call()));
        // Asserts on a fresh read, so a timeout fails with the text the screen actually shows.
        assertEquals(expected, shown.call());
    }

    private static String texts(View v, int... ids) {
        StringBuilder out = new StringBuilder();
        // Joins the labels' texts with single spaces and puts none before the first.
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(text(v, id));
        return out.toString();
    }

    @Test
    public void bestQuoteShowsBookSummaryAndBrokersAndFollowsTheMarket() throws Exception {
        View v = open("BBCA", 0, Quote_BestQuote.class).getView();
        RecyclerView book = v.findViewById(R.id.list_best_quote), brokers = v.findViewById(R.id.list_broker_summary);
        // column renders a bracketed list, and the empty string makes the + a String
        // concatenation; the SUM row of lot2 is 300 + 900 + 1,500 = 2,700.
        check("[8,975, 8,950, 8,925, SUM][300, 900, 1,500, 2,700]", () -> column(book, R.id.bid) + "" + column(book, R.id.lot2));
        assertEquals("9,000 350 3 -224,875,000 1 2", texts(v, R.id.textLast, R.id.textLot, R.id.textFreq, R.id.NFVal, R.id.BFFreq, R.id.SFFreq));
        // top buyers and sellers by volume, in lots
        check("[XX, AD, BK][200, 100, 50][BK, AD, ][300, 50, ]", () -> column(brokers, R.id.buyer) + "" + column(brokers, R.id.volume_buyer)
                + column(brokers, R.id.seller) + column(brokers, R.id.volume_seller));

        // XX trades a lot with itself at 9,100: the quote the screen subscribed to moves
        StandInServers.setPrice("BBCA", 9100);
        // A one-lot trade by XX at 9,100 raises XX's buy volume from 200 to 201 and moves each bid
        // up by 100.
        check("[9,075, 9,050, 9,025, SUM][XX, AD, BK][201, 100, 50]", () -> column(book, R.id.bid) + "" + column(brokers, R.id.buyer)
                + column(brokers, R.id.volume_buyer));
        // The change is taken against 9,000: 100 / 9,000 = 1.11%, and the lot total goes from 350
        // to 351.
        assertEquals("9,100 +100 (1.11%)  351 3 2", texts(v, R.id.textLast, R.id.textChg, R.id.textLot, R.id.BDFreq, R.id.SDFreq));

        // a stored code the feed does not know keeps the placeholders
        Utils.putString(TabbedQuote.UI_STOCK_SELECTED, "ZZZZ");
        // Switching away and back makes the best-quote tab read the stored code again, now ZZZZ.
        quote.setSelectedPage(1);
        quote.setSelectedPage(0);
        host.run(1500);
        View z = quote.getFragmentSelected().getView();
        // For the unknown code, the code and last labels keep "-" and the book has no rows.
        assertEquals("- - 0", texts(z, R.id.textCode, R.id.textLast) + " " + ((RecyclerView) z.findViewById(R.id.list_best_quote)).getChildCount());
    }

    @Test
    public void tradePriceSumsTradesByPriceAndAddsNewTrades() throws Exception {
        RecyclerView list = open("TLKM", 1, Quote_TradePrice.class).getView().findViewById(R.id.list_trade_price);
        // The SUMM row adds the price rows: lots 100 + 400 = 500, buys 100 + 0 = 100, sells 0 +
        // 400 = 400.
        check("[3,500, 3,490, SUMM][100, 400, 500][100, 0, 100][0, 400, 400]", () -> column(list, R.id.price) + "" + column(list, R.id.lot)
                + column(list, R.id.buy) + column(list, R.id.sell));
        StandInServers.setPrice("TLKM", 3520);
        // The trade at 3,520 adds a new top row of 1 lot, and the lot sum becomes 501.
        check("[3,520, 3,500, 3,490, SUMM][1, 100, 400, 501]", () -> column(list, R.id.price) + "" + column(list, R.id.lot));
    }

    @SuppressWarnings("unchecked")
    private static List<Double> series(SciChartSurface chart, int i) throws Exception {
        // The data series sits in a private field of BaseRenderableSeries, so it is read by
        // reflection to get the plotted Y values.
        Field data = BaseRenderableSeries.class.getDeclaredField("dataSeries");
        data.setAccessible(true);
        return ((XyDataSeries<?, Double>) data.get(chart.getRenderableSeries().get(i))).getYValues();
    }

    @Test
    public void chartGetsDailyWeeklyMonthlyBarsAndIndicators() throws Exception {
        SCIChartStockChartFragment chart = open("BBCA", 2, SCIChartStockChartFragment.class);
        int[] bars = new int[3];
        SFUIRegular[] buttons = {chart.btnDaily, chart.btnWeekly, chart.btnMonthly};
        for (int i = 0; i < 3; i++) {
            // Daily is shown on opening, so only the weekly and monthly buttons are clicked.
            if (i > 0) buttons[i].performClick(); // daily is the default
            final List<Double> closes = series(chart.priceChart, 0);
            final int before = i == 0 ? 0 : bars[i - 1];
            // Waits for the bar count to differ from the previous period's count, the sign that
            // the new period's bars have replaced the old ones.
            assertTrue(host.runUntil(10000, () -> closes.size() > 0 && closes.size() != before));
            bars[i] = closes.size();
            // bars oldest first: the last is the latest close; MA5 is the mean of the last five closes
            assertEquals(9000, closes.get(bars[i] - 1), 0);
            double ma5 = 0;
            // MA5 is the mean of the last five closes, added as c / 5 so it can be compared with
            // the moving-average series' last point within 1e-6.
            for (double c : closes.subList(bars[i] - 5, bars[i])) ma5 += c / 5;
            List<Double> ma = series(chart.priceChart, 1);
            assertEquals(ma5, ma.get(ma.size() - 1), 1e-6);
            // The volume and RSI charts must carry one point per price bar.
            assertEquals(bars[i], series(chart.volumeChart, 0).size());
            assertEquals(bars[i], series(chart.rsiChart, 0).size());
        }
        // five years: ~260 weekdays a year, one bar a week, one a month
        assertTrue(bars[0] > 1250 && bars[1] > 255 && bars[1] < 263 && bars[2] > 59 && bars[2] < 62);
        // The last period chosen, monthly, is stored as "M".
        assertEquals("M", Utils.getString(SCIChartStockChartFragment.UI_STOCK_CHART_TIME, ""));
    }

    @Test
    public void fundamentalsComputeRatiosFromTheLatestReportAndLivePrice() throws Exception {
        View v = open("BBCA", 3, Quote_Fundamental.class).getView();
        RecyclerView quarters = v.findViewById(R.id.list_quarterly);
        // PER = 9,000 / 104.47 = 86.15 and PBV = 9,000 / 2,164.93 = 4.16, from the latest report
        // and the last price.
        check("104.47 86.15 2,164.93 4.16 4.83 50.94", () -> texts(v, R.id.lbleps, R.id.lblper, R.id.lblbv, R.id.lblpbv, R.id.lblroe, R.id.lblnpm));
        // The first quarterly column is Q1 of the current year.
        check("Q1 (" + Calendar.getInstance().get(Calendar.YEAR) + ")", () -> column(quarters, R.id.date).get(0));
        // PER follows the live price
        StandInServers.setPrice("BBCA", 9100);
        // At 9,100 the PER becomes 9,100 / 104.47 = 87.11.
        check("87.11 9,100", () -> texts(v, R.id.lblper, R.id.lbllast));
        // another stock picked: its own report replaces BBCA's columns and figures
        MarketPage.pick(host, quote.getView().findViewById(R.id.searchStock), "TLKM");
        // At TLKM's 3,500, PER = 3,500 / 62.89 = 55.65 and PBV = 3,500 / 1,593.06 = 2.20; only one
        // quarter column is expected.
        check("62.89 55.65 1,593.06 2.20 3.95 16.63 [Q1 (" + Calendar.getInstance().get(Calendar.YEAR) + ")][6,230,000.00]",
                () -> texts(v, R.id.lbleps, R.id.lblper, R.id.lblbv, R.id.lblpbv, R.id.lblroe, R.id.lblnpm) + " "
                        + column(quarters, R.id.date) + column(quarters, R.id.net_income));
    }

    @Test
    public void dailyWeeklyMonthlySummariesStartWithTheLatestPeriod() throws Exception {
        QuoteTabbedDaily daily = open("BBCA", 4, QuoteTabbedDaily.class);
        // Starts from today and steps back over Saturday and Sunday to the latest weekday.
        Calendar day = Calendar.getInstance();
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day.add(Calendar.DATE, -1);
        String d = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(day.getTime()), m = new SimpleDateFormat("MMM yyyy", Locale.US).format(day.getTime());
        // Moves back to that week's Monday: MONDAY − DAY_OF_WEEK is zero or negative, e.g. Friday
        // (6) gives 2 − 6 = −4 days.
        day.add(Calendar.DATE, Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK));
        // The expected first dates are, in page order, the latest day, that week's Monday and that
        // month.
        String[] latest = {d, new SimpleDateFormat("dd MMM yyyy", Locale.US).format(day.getTime()), m};
        for (int i = 0; i < 3; i++) {
            daily.setSelectedPage(i);
            final View v = daily.getFragmentSelected().getView();
            final RecyclerView dates = v.findViewById(R.id.list_header), rows = v.findViewById(R.id.list_body);
            // Reads row 0 only once more than one child exists; until then it yields an empty
            // part, so check keeps waiting.
            check(latest[i] + " 9,000", () -> (dates.getChildCount() > 1 ? column(dates, R.id.txtDate).get(0) : "")
                    + " " + (rows.getChildCount() > 1 ? column(rows, R.id.close).get(0) : ""));
        }
    }

    @Test
    public void doneHistoryPagesOlderTradesAtTheEndAndAddsNewOnes() throws Exception {
        // Makes 60 BBRI trades before the screen opens, cycling 4,500 to 4,540, since i % 5 * 10
        // is (i % 5) × 10.
        for (int i = 0; i < 60; i++) StandInServers.setPrice("BBRI", 4500 + i % 5 * 10);
        RecyclerView list = open("BBRI", 5, QuoteDoneH.class).getView().findViewById(R.id.listTrade);
        TradeHistoryAdapter trades = (TradeHistoryAdapter) list.getAdapter();
        check("50", () -> "" + trades.getItemCount());
        // 62 BBRI trades: a page holds the newest 50; scrolling to the end loads the other 12
        list.scrollBy(0, 100000);
        check("62", () -> "" + trades.getItemCount());
        // Index 61 is the last of 62 items, the oldest trade.
        RunningTrade oldest = trades.getItem(61);
        assertEquals("09:01:00 4,500 300", oldest.getFormattedTxTime().trim() + " " + oldest.getFormattedLast() + " " + oldest.getFormattedLot());
        StandInServers.setPrice("BBRI", 4600);
        // The new trade at 4,600 is added at index 0, giving 63 items.
        check("63 4,600", () -> trades.getItemCount() + " " + trades.getItem(0).getFormattedLast());
    }
}
