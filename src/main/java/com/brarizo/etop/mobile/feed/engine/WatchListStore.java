/*
 * Keeps the user's watch list groups in memory and loads them from the feed server. loadWatchList
 * sends a "get" transaction; the reply goes through onResponseGet, which builds and sorts a new
 * group list, and then the application is told to refresh. addByName and deleteByName change the
 * list in place and report each change to DataFeedApplication. getDataByJson writes the current
 * groups back out in the same JSON shape. One shared instance holds the list and the ARO map.
 */
package com.brarizo.etop.mobile.feed.engine;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * The user's watch list groups, kept on the feed server. The whole store travels as one JSON
 * object {"groups":[group...]}, group and stock as read by WatchListGroup and StockWatchList.
 */
public class WatchListStore {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one object.
	 */
	private static final WatchListStore instance = new WatchListStore();

	/**
	 * Latest ARO signal per stock code.
	 */
	public Map<String, String> hdataaro = new Hashtable<String, String>();

	/**
	 * onResponseGet replaces this list as a whole, while addByName and deleteByName edit it in
	 * place. Vector synchronizes each single call, but not a sequence of calls.
	 */
	private Vector<WatchListGroup> listWatchlist = new Vector<WatchListGroup>();

	public static WatchListStore getInstance() {
		return instance;
	}

	/**
	 * Asks the feed server for the stored groups ("get"); the reply replaces the local ones.
	 */
	public void loadWatchList() {
		// Request type TR_WATCHLIST with the body "get". The reply arrives later through the
		// NetworkClient set below, not as the result of this method.
		EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_WATCHLIST);
		trx.setData("get");
		trx.setNetworkClient(new NetworkClient() {
			@Override
			public void onStarted(NetworkProcessor np) {
			}

			@Override
			public void onEnded(NetworkProcessor np) {
			}

			@Override
			public void onExceptionThrown(NetworkProcessor np, TransactionException te) {
				// A failure is only logged. The groups held in memory stay as they were.
				LogManager.i(WatchListStore.this, "load watchlist failed " + te.getMessage());
			}

			@Override
			public void onTransactionReceived(NetworkProcessor np, Transaction transaction) {
				// onResponseGet runs before refreshGroupWatchlist, so anything that refreshes
				// already sees the new groups.
				onResponseGet((JSONSimpleObject) JSONValue.parse(((EQStringTCPTransaction) transaction).getData()));
				DataFeedApplication.getInstance().refreshGroupWatchlist();
			}
		});
		FeedEngine.getInstance().performTransaction(trx);
	}

	/**
	 * Rebuilds the groups from the server's JSON, ordered by priority. No JSON means no groups.
	 */
	public void onResponseGet(JSONSimpleObject json) {
		// The groups are built in a fresh vector and then swapped in with one assignment, so a
		// reader never sees a list that is only half filled.
		Vector<WatchListGroup> groups = new Vector<WatchListGroup>();
		JSONSimpleArray array = json == null ? null : (JSONSimpleArray) json.get("groups");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				groups.add(new WatchListGroup((JSONSimpleObject) array.get(i)));
			}
		}
		// Collections.sort is stable, so groups with equal priority keep the order the server
		// sent. For example, priorities 2, 0, 1 come out as 0, 1, 2.
		Collections.sort(groups, new Comparator<WatchListGroup>() {
			@Override
			public int compare(WatchListGroup g1, WatchListGroup g2) {
				return g1.getIndex().compareTo(g2.getIndex());
			}
		});
		listWatchlist = groups;
		LogManager.i(this, "watchlist groups loaded " + groups.size());
	}

	/**
	 * Adds an empty group at the end; false when the name is taken.
	 */
	public boolean addByName(String name) {
		if (getByName(name) != null) {
			return false;
		}
		// The new group's priority is the count before it is added. With three groups it gets 3,
		// which puts it last.
		listWatchlist.add(new WatchListGroup(name, listWatchlist.size()));
		// DataFeedApplication is told only after the name check has passed and the local add is
		// done.
		DataFeedApplication.getInstance().addStockWatchListGroup(name);
		return true;
	}

	public boolean deleteByName(String name) {
		WatchListGroup group = getByName(name);
		if (group == null) {
			return false;
		}
		// The group is removed as the object found by name. The priorities of the other groups are
		// not changed.
		listWatchlist.remove(group);
		DataFeedApplication.getInstance().removeStockWatchListGroup(name);
		return true;
	}

	public WatchListGroup getByIndex(Integer index) {
		// Copying the field to a local means the bounds check and the get use the same vector,
		// even if onResponseGet swaps the list in between. For example, index 2 with two groups
		// returns null.
		Vector<WatchListGroup> groups = listWatchlist;
		return index >= 0 && index < groups.size() ? groups.get(index) : null;
	}

	public WatchListGroup getByName(String name) {
		for (WatchListGroup group : listWatchlist) {
			// The name comparison is exact and case-sensitive, and the first match wins.
			if (group.getName().equals(name)) {
				return group;
			}
		}
		return null;
	}

	public List<WatchListGroup> getListWatchlist() {
		// Returns the live list, not a copy. Changes made through it change the store.
		return listWatchlist;
	}

	/**
	 * The whole store as JSON, the form onResponseGet reads back.
	 */
	public JSONSimpleObject getDataByJson() {
		// Each stock's quote fields are written along with its code, board and name, so the JSON
		// holds the prices known at the moment it is built.
		JSONSimpleArray groups = new JSONSimpleArray();
		for (WatchListGroup group : listWatchlist) {
			JSONSimpleArray stocks = new JSONSimpleArray();
			for (StockWatchList stock : group.getStock()) {
				JSONSimpleObject js = new JSONSimpleObject();
				js.put("code", stock.getStockCode());
				js.put("board", stock.getBoard());
				js.put("name", stock.getStockName());
				js.put("priority", stock.getIndex());
				js.put("last", stock.getLast());
				js.put("open", stock.getOpen());
				js.put("high", stock.getHigh());
				js.put("low", stock.getLow());
				js.put("prev", stock.getPrev());
				js.put("chg", stock.getChg());
				js.put("freq", stock.getFreq());
				js.put("vol", stock.getVol());
				js.put("val", stock.getVal());
				stocks.add(js);
			}
			JSONSimpleObject jg = new JSONSimpleObject();
			jg.put("groupId", group.getCode());
			jg.put("name", group.getName());
			jg.put("priority", group.getIndex());
			jg.put("stocks", stocks);
			groups.add(jg);
		}
		JSONSimpleObject json = new JSONSimpleObject();
		json.put("groups", groups);
		return json;
	}
}
