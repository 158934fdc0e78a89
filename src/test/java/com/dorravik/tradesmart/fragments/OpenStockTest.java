package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** A portfolio row opens its stock in the market page's ARO tab, a watchlist row opens it in the quote tab. */
@RunWith(RobolectricTestRunner.class)
public class OpenStockTest {

    /** The row of the list {@code list} of MainPage whose label {@code id} reads {@code code}, or null. */
    private static View row(MainPage main, int list, int id, String code) {
        RecyclerView rows = main.findViewById(list);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(id);
            if (code.contentEquals(label.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /** "page:tab:stock shown in the selected tab's {@code id} view" of the market page. */
    private static String market(MainPage main, int id) {
        TabbedBaseFragment market = (TabbedBaseFragment) main.getSupportFragmentManager().findFragmentByTag("page0");
        View tab = market.getFragmentSelected() == null ? null : market.getFragmentSelected().getView();
        View stock = tab == null ? null : tab.findViewById(id);
        return ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition() + ":" + market.getSelectedTab() + ":"
                + (stock == null ? "" : ((TextView) stock).getText());
    }

    @Test
    public void portfolioRowOpensAroAndWatchlistRowOpensQuote() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(2, 1); // the portfolio asks for the PIN first; then the holdings table is opened
        host.run(500);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.pintrading)).setText("123456");
        pin.findViewById(R.id.btnok).performClick();
        host.run(1000);
        main.setCurrentItem(2, 2); // the holdings table
        assertTrue(host.runUntil(10000, () -> row(main, R.id.list_portfolio_stock, R.id.lblCode, "BBRI") != null));
        row(main, R.id.list_portfolio_stock, R.id.lblCode, "BBRI").findViewById(R.id.viewParent).performClick();
        assertTrue(market(main, R.id.textStock), host.runUntil(5000, () -> market(main, R.id.textStock).equals("0:1:BBRI")));

        main.setCurrentItem(1, 0);
        assertTrue(host.runUntil(10000, () -> row(main, R.id.list_watchlist, R.id.companyCode, "TLKM") != null));
        row(main, R.id.list_watchlist, R.id.companyCode, "TLKM").performClick();
        assertTrue(market(main, R.id.searchStock), host.runUntil(5000, () -> market(main, R.id.searchStock).equals("0:4:TLKM")));
    }
}
