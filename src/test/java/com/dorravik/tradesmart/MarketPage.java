package com.dorravik.tradesmart;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The market page of MainPage (page 0) as the tests use it, and the texts of lists. */
public final class MarketPage {
    private MarketPage() {
    }

    /** Chooses tab {@code tab} of the market page (0 market .. 7 research); returns its screen once resumed. */
    public static Fragment open(Host host, MainPage main, int tab) throws Exception {
        main.setCurrentItem(0, tab);
        final TabbedBaseFragment market = (TabbedBaseFragment) main.getSupportFragmentManager().findFragmentByTag("page0");
        host.runUntil(5000, () -> market.getFragmentSelected() != null && market.getFragmentSelected().isResumed());
        return market.getFragmentSelected();
    }

    /** Opens AddStock with {@code search}, types {@code typed} and picks the first stock listed; back on MainPage. */
    public static void pick(Host host, View search, String typed) throws Exception {
        search.performClick();
        host.await(AddStock.class, 5000);
        ((TextView) host.current().findViewById(R.id.searchStock)).setText(typed);
        final RecyclerView list = host.current().findViewById(R.id.list_add_watchlist);
        host.runUntil(5000, () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        host.await(MainPage.class, 5000);
    }

    /** The text of view {@code id} in each shown row of a list, top first. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
