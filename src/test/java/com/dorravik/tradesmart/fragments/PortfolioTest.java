package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.PortfolioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * The portfolio of DEMO (cash 57,118,200; BBCA 15 lots at 8,500, BBRI 30 at 4,400, TLKM 50 at
 * 3,400) behind the trading PIN: account header, cash, holdings grid with the position dialog
 * (its ARO jump is not driven: the ARO screen cannot draw its battery icons yet), holdings table
 * following the live price.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void portfolioShowsTheAccountsCashAndHoldings() throws Exception {
        StandInServers.start();
        final Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(2, 0);
        assertTrue(host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        host.run(1000);
        assertFalse("a wrong PIN keeps the portfolio closed", host.pin("111111"));
        assertTrue(host.pin("123456"));

        // header
        final TabbedPortfolio portfolio = Host.fragment(main, TabbedPortfolio.class);
        final View header = portfolio.getView();
        assertTrue(host.runUntil(5000, () -> text(header, R.id.lblnob).equals("NOB : 57,118,200")));
        assertEquals("DEMO01", text(header, R.id.lbltradingid));
        assertEquals("Demo Investor", text(header, R.id.lblname));

        // cash: first tab, figures of DEMO01 (market value = 1,500 x 9,000 + 3,000 x 4,510 + 5,000 x 3,500)
        final View cash = portfolio.getFragmentSelected().getView();
        assertTrue(host.runUntil(5000, () -> text(cash, R.id.lbltotassets).equals("101,648,200")));
        assertEquals("57,118,200", text(cash, R.id.lblnob));
        assertEquals("44,530,000", text(cash, R.id.lblmarketval));

        // holdings grid (lots, average price) and the position dialog
        portfolio.setSelectedPage(1);
        final RecyclerView grid = portfolio.getFragmentSelected().getView().findViewById(R.id.list_stock);
        assertTrue(host.runUntil(5000, () -> grid.getChildCount() == 3));
        assertEquals("BBCA 15 8,500 BBRI 30 4,400 TLKM 50 3,400", Host.texts(grid).trim().replaceAll("\\s+", " "));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainRow).performClick();
        host.run(500);
        Dialog position = ShadowDialog.getLatestDialog();
        assertTrue(position instanceof PortfolioDialog);
        assertEquals("1,500", text(position.getWindow().getDecorView(), R.id.lbltotshare));
        assertEquals("13,500,000", text(position.getWindow().getDecorView(), R.id.lblmarketval));
        position.findViewById(R.id.btnClose).performClick();

        // holdings table: last, average, lots, value, gain, % - and the gain follows the price
        main.setCurrentItem(2, 2);
        assertTrue(host.runUntil(15000, () -> {
            RecyclerView shown = main.findViewById(R.id.list_portfolio_stock);
            return shown != null && shown.isAttachedToWindow() && shown.getChildCount() == 3;
        }));
        final RecyclerView table = main.findViewById(R.id.list_portfolio_stock);
        assertEquals("BBCA 9,000 8,500 15 13,500,000 750,000 5.88", row(table, 0));
        // the price ticks again until the table's live subscription (sent after its snapshot) has it
        final String moved = "BBCA 9,500 8,500 15 14,250,000 1,500,000 11.76";
        for (int i = 0; i < 10 && !row(table, 0).equals(moved); i++) {
            StandInServers.setPrice("BBCA", 9500);
            host.runUntil(1500, () -> row(table, 0).equals(moved));
        }
        assertEquals(moved, row(table, 0));
    }

    private static String row(RecyclerView table, int i) {
        return Host.texts(table.getChildAt(i)).trim().replaceAll("\\s+", " ");
    }
}
