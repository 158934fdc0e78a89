/*
 * Builds the Favorite group directly in WatchListStore, marks it as the selected group through
 * Utils, and hosts the Watchlist fragment in a plain FragmentActivity, so the list fills from
 * local state alone. The group and the selection are set up before the fragment is added. Swipes
 * are driven with Host.swipe, and the main looper is idled for the animations; then the adapter's
 * codes are compared with the codes stored in the group.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.feed.engine.WatchListStore;
import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.WatchlistAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The watchlist swipe: a row swiped to the left leaves the list and its group, a swipe to the
 * right does nothing, and the snackbar's UNDO puts the stock back. No feed server is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {
    private RecyclerView list;

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given text
     * exactly, and returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Because the instanceof test is in the loop condition, a view that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Codes in adapter order, separated by single spaces, with the trailing space trimmed.
     */
    private static String codes(WatchlistAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.append(adapter.getItem(i).getCode()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Codes in the order the group stores them, which can differ from the adapter's order.
     */
    private static String groupCodes() {
        StringBuilder out = new StringBuilder();
        for (StockWatchList stock : WatchListStore.getInstance().getByName("Favorite").getStock()) {
            out.append(stock.getStockCode()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void leftSwipeRemovesTheStockAndUndoPutsItBack() {
        WatchListStore.getInstance().addByName("Favorite");
        WatchListStore.getInstance().getByName("Favorite").addStock("BBCA", "RG", "Bank Central Asia Tbk");
        WatchListStore.getInstance().getByName("Favorite").addStock("TLKM", "RG", "Telkom Indonesia Tbk");
        Utils.putString(Watchlist.SELECTED_WATCHLIST_GROUP, "Favorite");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Watchlist watchlist = new Watchlist();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, watchlist).commitNow();
        // The 500 ms idle lets the fragment lay out the list and bind its rows before the adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list = watchlist.getView().findViewById(R.id.list_watchlist);
        WatchlistAdapter adapter = (WatchlistAdapter) list.getAdapter();
        assertEquals("BBCA TLKM", codes(adapter));

        // Drags the first row by a full list width to the right.
        Host.swipe(list, 0, list.getWidth());
        // The 2 s idle covers the swipe animation and any removal it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("a right swipe keeps the row", "BBCA TLKM", codes(adapter));

        Host.swipe(list, 0, -list.getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("TLKM", codes(adapter));
        assertEquals("TLKM", groupCodes());

        // The snackbar is attached to the window's decor view, not to the fragment's view, so the
        // search starts there.
        find(activity.getWindow().getDecorView(), "UNDO").performClick();
        assertEquals("BBCA TLKM", codes(adapter));
        // UNDO puts the row back at its old adapter position but appends the stock to the end of
        // the group, so the adapter reads "BBCA TLKM" and the group reads "TLKM BBCA".
        assertEquals("TLKM BBCA", groupCodes());
    }
}
