/*
 * Logs in and selects MainPage's tabs one by one, checking each time which root fragment sits in
 * main_content. It also checks that this fragment is the only one resumed. It first shows that the
 * watch list asks for no PIN and that cancelling the portfolio's PIN goes back to the market page.
 * It then enters the PIN once through BUY, so the later loop can reach the PIN-gated tabs too.
 * Finally it checks that setCurrentItem picks an inner tab of the market page.
 */
package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.fragments.BrariZoTabbedMarket;
import com.dorravik.tradesmart.fragments.Markets;
import com.dorravik.tradesmart.fragments.PortfolioChangePinPass;
import com.dorravik.tradesmart.fragments.TabbedAdvanceOrder;
import com.dorravik.tradesmart.fragments.TabbedBroker;
import com.dorravik.tradesmart.fragments.TabbedForeign;
import com.dorravik.tradesmart.fragments.TabbedLiveTrade;
import com.dorravik.tradesmart.fragments.TabbedPortfolio;
import com.dorravik.tradesmart.fragments.TabbedQuote;
import com.dorravik.tradesmart.fragments.TabbedWithdrawal;
import com.dorravik.tradesmart.fragments.Watchlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * MainPage's tabs show each root screen; leaving the PIN of a PIN-gated page goes back to the
 * market page; setCurrentItem opens a tab of the market page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageNavigationTest {
    /**
     * ROOTS[i] is the fragment expected behind tab i. Index 0 is checked on its own at the start,
     * so the loop starts at 1.
     */
    private static final Class<?>[] ROOTS = {BrariZoTabbedMarket.class, Watchlist.class, TabbedPortfolio.class,
            TabbedLiveTrade.class, TabbedBroker.class, TabbedForeign.class, TabbedAdvanceOrder.class,
            TabbedWithdrawal.class, PortfolioChangePinPass.class};

    /**
     * Fails the test rather than returning when the fragment in main_content is not resumed and
     * shown, or when any other fragment is resumed. A missing fragment throws a
     * NullPointerException.
     */
    private static Fragment shown(MainPage main) {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(page.isResumed() && page.getView().isShown());
        for (Fragment other : main.getSupportFragmentManager().getFragments()) {
            assertTrue("only the shown page is resumed", other == page || !other.isResumed());
        }
        return page;
    }

    @Test
    public void tabsShowEachRootScreen() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        BrariZoTabbedMarket market = (BrariZoTabbedMarket) shown(main);
        assertTrue(market.getFragmentSelected() instanceof Markets);
        tabs.getTabAt(1).select(); // the watch list, next to the portfolio, asks for no PIN
        host.run(1000);
        assertTrue(shown(main) instanceof Watchlist);
        assertTrue(Host.showing(DialogPinTrading.class) == null);

        tabs.getTabAt(2).select(); // portfolio asks for the PIN; leaving it goes back to the market page
        host.run(1000);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin instanceof DialogPinTrading && pin.isShowing());
        pin.findViewById(R.id.btncancel).performClick();
        host.run(1000);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(shown(main) instanceof BrariZoTabbedMarket);

        // Entering the PIN once through BUY lets the loop below reach the portfolio, which asked
        // for the PIN above, without a dialog.
        main.findViewById(R.id.btnBuy).performClick();
        assertTrue(host.pin("123456"));
        host.await(BottomBuy.class, 10000).finish();
        host.await(MainPage.class, 5000);
        for (int i = 1; i < ROOTS.length; i++) {
            tabs.getTabAt(i).select();
            host.run(500);
            assertTrue(i + " " + host.describe(), ROOTS[i].isInstance(shown(main)));
        }

        // The first number picks MainPage's tab and the second picks the market page's inner tab,
        // which the assert expects to be TabbedQuote.
        main.setCurrentItem(0, 4);
        host.run(1000);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(((TabbedBaseFragment) shown(main)).getFragmentSelected() instanceof TabbedQuote);
    }
}
