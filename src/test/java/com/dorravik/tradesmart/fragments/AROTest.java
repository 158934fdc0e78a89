package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.DisclaimerDialog;
import com.dorravik.tradesmart.adapters.AroSignalAdapter;
import com.dorravik.tradesmart.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInData;
import standin.StandInServers;

/**
 * The ARO disclaimer until accepted; ARO of a picked stock from the server's signal
 * and prices, following its pushes; the signal list (LQ45 only) by signal, opening a stock in ARO.
 */
@RunWith(RobolectricTestRunner.class)
public class AROTest {

    private static Dialog disclaimer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof DisclaimerDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void disclaimerThenAroOfAStockThenTheSignalListOpensAnother() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        MarketPage.open(host, main, 1);

        // shown on each visit until its close button is pressed; a cancel does not accept it
        disclaimer().cancel();
        MarketPage.open(host, main, 0);
        MarketPage.open(host, main, 1);
        disclaimer().findViewById(R.id.btnClose).performClick();
        assertEquals("1", Utils.getString("IS_ACCEPT_ARO_DISCLAIMER", "0"));
        MarketPage.open(host, main, 0);
        TabbedARO tabbed = (TabbedARO) MarketPage.open(host, main, 1);
        View aro = tabbed.getView();
        assertEquals(null, disclaimer());

        // BBRI (low 4,500, high 4,510, last 4,510 > prev, tick 10): BULL, target high + 1..2 ticks, pivot levels
        MarketPage.pick(host, aro.findViewById(R.id.ivSearch), "BBR");
        assertTrue(host.runUntil(5000, () -> text(aro, R.id.textSignal).equals("BULL")));
        assertEquals("BBRI", text(aro, R.id.textStock));
        assertEquals("4,510", text(aro, R.id.textlast));
        assertEquals("4,520 up to 4,530", text(aro, R.id.valueTarget));
        StandInData.Stock bbri = StandInServers.data.stocks.get("BBRI");
        double pivot = (bbri.high + bbri.low + bbri.last) / 3;
        assertEquals(new DecimalFormat("#,##0.000").format(pivot - 0.236 * (bbri.high - bbri.low)),
                column((RecyclerView) aro.findViewById(R.id.list_aro), R.id.tvSupport).get(0));

        // a trade below the previous close turns it BEAR
        StandInServers.setPrice("BBRI", 4400);
        assertTrue(host.runUntil(5000, () -> text(aro, R.id.textSignal).equals("BEAR") && text(aro, R.id.textlast).equals("4,400")));

        // the signal list: today's signals of the LQ45 stocks (UNVR is not one), then BULL only
        tabbed.setSelectedPage(1);
        host.runUntil(5000, () -> tabbed.getFragmentSelected() instanceof AROSignal && tabbed.getFragmentSelected().isResumed());
        View signals = tabbed.getFragmentSelected().getView();
        RecyclerView list = signals.findViewById(R.id.list_aro_signal);
        assertTrue(host.runUntil(5000, () -> list.getAdapter().getItemCount() == 4));
        assertEquals(Arrays.asList("ASII BULL", "BBCA HOLD", "BBRI BEAR", "TLKM HOLD"), sorted(list));
        signals.findViewById(R.id.bull).performClick();
        host.run(200);
        assertEquals(Collections.singletonList("ASII BULL"), sorted(list));

        list.getChildAt(0).performClick();
        assertTrue(host.runUntil(5000, () -> tabbed.getFragmentSelected() instanceof ARO
                && text(tabbed.getView(), R.id.textStock).equals("ASII") && text(tabbed.getView(), R.id.textSignal).equals("BULL")));
        assertEquals("ASII", Utils.getString(ARO.UI_STOCK_SELECTED, ""));
    }

    /** The list's rows (all, shown or scrolled off) as "code signal", sorted. */
    private static List<String> sorted(RecyclerView list) {
        AroSignalAdapter adapter = (AroSignalAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i).getCode() + " " + adapter.getItem(i).getSignal());
        Collections.sort(rows);
        return rows;
    }
}
