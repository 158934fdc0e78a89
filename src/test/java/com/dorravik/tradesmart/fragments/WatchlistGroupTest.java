/*
 * Drives the watchlist-group spinner on the main page's second tab through a logged-in Host
 * session. create() opens the name dialog through the spinner's create entry, select() moves the
 * spinner and lets the UI run 300 ms, and confirm() taps OK and then polls saved() until the
 * server's stored groups match. entries() reads what the spinner shows and saved() reads the JSON
 * the server holds, so each step is checked on both sides. The single test depends on its order:
 * groups made early are the ones later saved, deleted and reloaded.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarizo.etop.mobile.feed.engine.WatchListStore;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * Watchlist groups created, selected, deleted and saved on the feed server, and read back from it; names the
 * screen refuses (empty, taken) and the default group, which cannot be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistGroupTest {
    /**
     * Both fields are assigned at the start of the test, and every helper reads them, so no helper
     * may run before that.
     */
    private Host host;
    private Spinner groups;

    /** The spinner's entries. */
    private String entries() {
        // Each item is followed by '|', so the default group plus the create entry reads
        // "Favorite|Create New Watchlist|"; comparing whole strings checks order and count at
        // once.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < groups.getCount(); i++) out.append(groups.getItemAtPosition(i)).append('|');
        return out.toString();
    }

    /** The group names stored for DEMO on the feed server. */
    private static String saved() {
        StringBuilder out = new StringBuilder();
        // The stored watchlist is a JSON string whose "groups" array holds objects with a "name";
        // the casts throw ClassCastException if the shape differs.
        JSONSimpleArray list = (JSONSimpleArray) ((JSONSimpleObject) JSONValue.parse(StandInServers.data.users.get("DEMO").watchlist)).get("groups");
        for (Object g : list) out.append(((JSONSimpleObject) g).get("name")).append('|');
        return out.toString();
    }

    private void select(String entry) throws Exception {
        // With no break, a duplicated entry would leave the last match selected, and an absent
        // entry leaves the selection as it was; the 300 ms run lets the selection listener react.
        for (int i = 0; i < groups.getCount(); i++) if (groups.getItemAtPosition(i).equals(entry)) groups.setSelection(i);
        host.run(300);
    }

    /** Picks "Create New Watchlist" and saves the name typed in the dialog it opens. */
    private void create(String name) throws Exception {
        // Choosing the create entry is what opens the name dialog, so the latest dialog is taken
        // to be that one.
        select("Create New Watchlist");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.fieldText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
    }

    /** Answers OK in the confirm dialog and waits for the server's reply. */
    private void confirm(String savedAfter) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure message is the saved list at that moment, so a mismatch shows what the
        // server actually held.
        assertTrue(saved(), host.runUntil(5000, () -> saved().equals(savedAfter)));
    }

    @Test
    public void groupsAreCreatedDeletedSavedAndReadBack() throws Exception {
        // The servers must be running before Host logs in.
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // Page 1 of the main pager holds the watchlist; 0 is passed as the second argument.
        main.setCurrentItem(1, 0);
        groups = main.findViewById(R.id.listWatchlistGroup);
        // Allows up to 10 s for the first load, which brings only the default group plus the
        // create entry.
        assertTrue(entries(), host.runUntil(10000, () -> entries().equals("Favorite|Create New Watchlist|")));

        create("Banks");
        create("Tech");
        // A newly created group becomes the selection straight away.
        assertEquals("Tech", groups.getSelectedItem());
        // An empty name and the taken name "Favorite" are both refused, and afterwards the
        // selection falls back to the first group.
        create("");
        create("Favorite");
        assertEquals("an empty or taken name adds no group", "Favorite|Banks|Tech|Create New Watchlist|", entries());
        assertEquals("and the first group is shown", "Favorite", groups.getSelectedItem());

        main.findViewById(R.id.btnSave).performClick();
        // All three groups are stored, and the create entry is never among them.
        confirm("Favorite|Banks|Tech|");

        select("Banks");
        main.findViewById(R.id.btnDelete).performClick();
        confirm("Favorite|Tech|");
        // The spinner is rebuilt only after the server's reply to the delete, hence the poll
        // rather than an immediate check.
        assertTrue(entries(), host.runUntil(3000, () -> entries().equals("Favorite|Tech|Create New Watchlist|")));

        select("Favorite");
        // Holding the latest dialog before the tap lets the identity check show that deleting the
        // default group opened nothing new.
        Dialog last = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btnDelete).performClick();
        assertTrue("the default group asks for no deletion", ShadowDialog.getLatestDialog() == last);

        create("Draft"); // not saved: the server's groups replace it at the next load
        // Reloading from the server replaces the local groups, so the unsaved "Draft" is dropped;
        // the server's Favorite has two stocks.
        WatchListStore.getInstance().loadWatchList();
        assertTrue(entries(), host.runUntil(5000, () -> entries().equals("Favorite|Tech|Create New Watchlist|")));
        assertEquals("Favorite's stocks come back with it", 2, WatchListStore.getInstance().getByName("Favorite").getStock().size());
    }
}
