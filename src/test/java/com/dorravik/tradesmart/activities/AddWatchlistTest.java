package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.WatchlistAdapter;

import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** Stocks ticked in AddWatchlist join the group on the feed server; a stock swiped away leaves it when saved. */
@RunWith(RobolectricTestRunner.class)
public class AddWatchlistTest {

    /** The watchlist's rows. */
    private static String rows(RecyclerView list) {
        // Reads the adapter rather than the child views, so rows scrolled off screen or not yet
        // laid out still count. An empty adapter gives "".
        StringBuilder out = new StringBuilder();
        WatchlistAdapter adapter = (WatchlistAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) out.append(adapter.getItem(i).getCode()).append(' ');
        return out.toString().trim();
    }

    /** AddWatchlist's rows, " x" after a ticked one. */
    private static String ticks(RecyclerView list) {
        // Reads the laid-out child views, so only rows that are bound right now appear. A ticked
        // row adds " x ", for example BBCA ticked and BBRI not gives "BBCA x BBRI", once the
        // trailing space is trimmed.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.companyCode)).getText())
                    .append(((CheckBox) row.findViewById(R.id.selected)).isChecked() ? " x " : " ");
        }
        return out.toString().trim();
    }

    /** Codes of DEMO's Favorite group on the feed server. */
    private static String saved() {
        StringBuilder out = new StringBuilder();
        // Parses the stored watchlist text again on each call and looks only at the first group. A
        // missing key or a different JSON shape throws instead of returning "".
        JSONSimpleArray groups = (JSONSimpleArray) ((JSONSimpleObject) JSONValue.parse(StandInServers.data.users.get("DEMO").watchlist)).get("groups");
        for (Object s : (JSONSimpleArray) ((JSONSimpleObject) groups.get(0)).get("stocks")) out.append(((JSONSimpleObject) s).get("code")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void addThroughAddWatchlistThenSwipeOneAway() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(1, 0);
        RecyclerView watchlist = main.findViewById(R.id.list_watchlist);
        // runUntil keeps running the app until the condition holds or the time runs out. It
        // returns false on timeout, so the assertTrue fails.
        assertTrue(host.runUntil(10000, () -> rows(watchlist).equals("BBCA TLKM")));

        main.findViewById(R.id.btn_add).performClick();
        AddWatchlist add = host.await(AddWatchlist.class, 5000);
        RecyclerView stocks = add.findViewById(R.id.list_add_watchlist);
        // Gives the list time to bind its rows, because ticks reads child views that exist only
        // once they are laid out.
        host.run(300);
        assertEquals("the group's stocks come ticked", "BBCA x BBRI TLKM x ASII UNVR", ticks(stocks));
        // The numbers are child positions in the order asserted above: 3 is ASII, 4 is UNVR and 2
        // is TLKM. The run after each click lets that tap be handled before the next one.
        for (int row : new int[]{3, 4, 2}) { // tick ASII and UNVR, untick TLKM
            stocks.getChildAt(row).performClick();
            host.run(200);
        }
        add.findViewById(R.id.btn_close).performClick();
        host.await(MainPage.class, 5000);
        // Checked without polling, so the server's group must already be updated by the time
        // MainPage is back.
        assertEquals("BBCA ASII UNVR", saved());
        assertTrue(rows(watchlist), host.runUntil(10000, () -> rows(watchlist).equals("BBCA ASII UNVR")));

        host.run(500);
        // Drags row 1, ASII, leftward by the list's full width.
        Host.swipe(watchlist, 1, -watchlist.getWidth());
        assertTrue(rows(watchlist), host.runUntil(3000, () -> rows(watchlist).equals("BBCA UNVR")));
        assertEquals("a swipe alone changes nothing on the server", "BBCA ASII UNVR", saved());
        // Save asks for confirmation, and only the dialog's positive button sends the swipe to the
        // server, which is then polled.
        main.findViewById(R.id.btnSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(saved(), host.runUntil(5000, () -> saved().equals("BBCA UNVR")));
    }
}
