/*
 * Logs DEMO in, unlocks the portfolio with the trading PIN and walks its account and report tabs
 * in one test, checking each tab against account DEMO01 on the StandInServers. The fields host and
 * portfolio are set at the start of the test and then used by two helpers: open selects a tab and
 * waits for its list, and row renders one list row as text. Later steps add fills and a stock to
 * StandInServers.data before selecting the tax and exercise tabs, so those tabs load after the
 * additions.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.GregorianCalendar;

import standin.StandInData;
import standin.StandInServers;

/** The account and report tabs of the portfolio, for DEMO01, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioReportsTest {
    private Host host;
    private TabbedPortfolio portfolio;

    /** Chooses tab {@code i} (which loads its default period) and waits for the list. */
    private RecyclerView open(int i, int list) throws Exception {
        portfolio.setSelectedPage(i);
        View tab = portfolio.getFragmentSelected().getView();
        final RecyclerView rv = tab.findViewById(list);
        // Waits up to 5000 for at least two items in the list; if the list never fills, the
        // caller's row assertions fail instead.
        host.runUntil(5000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    /** The texts of row {@code i} as the list would draw it. */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // A fresh holder is created and bound rather than reading a laid-out child, so any index
        // can be read whether or not it is on screen.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return Host.texts(h.itemView).trim().replaceAll("\\s+", " ");
    }

    @Test
    public void reportsOfTheLoggedInAccount() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(2, 3);
        // Opening the portfolio page brings up the PIN dialog; the test waits for it to show and
        // runs a further 1000 before typing the PIN.
        host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        host.run(1000);
        assertTrue(host.pin("123456"));
        portfolio = Host.fragment(main, TabbedPortfolio.class);

        // profile
        final View profile = portfolio.getFragmentSelected().getView();
        // The profile fills asynchronously; the lblidno label holding more than one character
        // marks it as loaded.
        host.runUntil(5000, () -> ((TextView) profile.findViewById(R.id.lblidno)).getText().length() > 1);
        String shown = Host.texts(profile);
        for (String value : new String[]{"3171000000000001", "HO / Head Office", "00.000.000.0-000.000", "0.15% / 0.25%", "IDD000000000001", "demo@example.com", "0987654321"}) {
            assertTrue(value, shown.contains(value));
        }

        // documents: opening one hands its URL to an outside PDF viewer
        RecyclerView docs = open(4, R.id.list);
        assertTrue(row(docs, 0).startsWith("TC-"));
        docs.getChildAt(0).performClick();
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL must point at the local server on any port, with a 32-hex-digit path segment and
        // the PDF name and trading ID as query parameters.
        assertTrue(view.getDataString(), view.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/TCSOAFiles/DEMO/[0-9a-f]{32}\\?filename=TC-\\d{8}\\.pdf&tradingId=DEMO01"));
        // This opens a real connection, so the server must still be running when it answers with a
        // PDF content type.
        assertEquals("application/pdf", new URL(view.getDataString()).openConnection().getContentType());

        // realized gain/loss: 5 lots BBCA sold at 8,800 against the 8,500 average, fees 0.25% / 0.15%

        RecyclerView realized = open(5, R.id.rcRealized);
        // 5 lots are 500 shares: 500 × 8,800 = 4,400,000 and 500 × 8,500 = 4,250,000; less the
        // 0.25% sell fee that gives 4,389,000, plus the 0.15% buy fee 4,256,375, and the gain is
        // 4,389,000 − 4,256,375 = 132,625.
        assertTrue(row(realized, 0), row(realized, 0).endsWith("8,800 8,500 4,400,000 4,250,000 4,389,000 4,256,375 132,625"));
        // statement of account and cash ledger of this month: the sale's proceeds, the balance
        RecyclerView soa = open(6, R.id.rcSoaMtd);
        assertTrue(row(soa, 0), row(soa, 0).endsWith("Sell 5 lot BBCA @ 8800 0 4,389,000 57,118,200 0 0"));
        RecyclerView cash = open(7, R.id.rcSoaMtd);
        assertTrue(row(cash, 0), row(cash, 0).endsWith("Sell 5 lot BBCA @ 8800 0 4,389,000 57,118,200"));
        // portfolio return: today's assets = cash + holdings at market (101,648,200)
        RecyclerView ret = open(9, R.id.rcSoaMtd);
        // 101,648,200 is the 57,118,200 cash plus the holdings' 44,530,000 market value.
        assertTrue(row(ret, 0), row(ret, 0).contains(" 101,648,200 57,118,200 "));
        // personal data on record
        portfolio.setSelectedPage(10);
        host.run(2000);
        assertTrue(Host.texts(portfolio.getFragmentSelected().getView()).contains("3171000000000001"));

        // tax report of a year the app offers: a 2023 purchase of 10 lots TLKM at 3,000
        StandInData.Account demo = StandInServers.data.accounts.get("DEMO01");
        // Calendar months count from zero, so month 5 is June, which is why the tax row reads
        // 2023-06-15.
        demo.fills.add(new StandInData.Fill(new GregorianCalendar(2023, 5, 15, 10, 0).getTime(), "TLKM", "B", 10, 3000, "T2023", "T2023"));
        portfolio.setSelectedPage(8);
        host.run(2000);
        View taxTab = portfolio.getFragmentSelected().getView();
        ((Spinner) taxTab.findViewById(R.id.dateFrom)).setSelection(3);
        taxTab.findViewById(R.id.relBtn).performClick();
        RecyclerView tax = open(8, R.id.rcSoaMtd);
        // 10 lots are 1,000 shares: 1,000 × 3,000 = 3,000,000, plus the 0.15% buy fee of 4,500,
        // gives the 3,004,500 total.
        assertEquals("2023-06-15 RG TLKM 3,000 1,000 3,000,000 4,500 495 900 0 3,004,500", row(tax, 0));

        // exercise: only rights and warrants
        StandInData.Stock w = new StandInData.Stock();
        w.code = "BBCA-W"; w.name = "Warrant BBCA"; w.prev = 150; w.last = 160; w.remarks = "0001-----------------------";
        StandInServers.data.stocks.put(w.code, w);
        demo.fills.add(new StandInData.Fill(new GregorianCalendar(2023, 5, 15, 10, 0).getTime(), "BBCA-W", "B", 20, 140, "W1", "W1"));
        portfolio.setSelectedPage(11);
        host.run(2000);
        RecyclerView rights = portfolio.getFragmentSelected().getView().findViewById(R.id.list_portfolio_stock);
        // Only the warrant is listed, not the account's ordinary stocks: 20 lots are 2,000 shares,
        // so 2,000 × 160 = 320,000, the gain is 2,000 × (160 − 140) = 40,000, and 40,000 / 280,000
        // = 14.29%.
        assertEquals(1, rights.getAdapter().getItemCount());
        assertEquals("BBCA-W 160 140 20 320,000 40,000 14.29", row(rights, 0));
    }
}
