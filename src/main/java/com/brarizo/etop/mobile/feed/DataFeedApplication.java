/*
 * Relays feed-connection events (progress, ready, login, disconnect, reconnect) and user actions
 * (quote price clicks, watchlist and board changes) to listeners registered by interface type,
 * fetched with getUIListeners. Connection and click events are each posted through
 * BrariZoApplication.instance.runOnUiThread, while watchlist-group and watchlist-click events call
 * listeners directly on the caller's thread. isDataFeedReady is set true by ready and reconnectOK
 * and false by disconnect. Loading the class builds the singleton, runs onCreate to create the
 * FeedParser and FeedConnection singletons, and then registers it with BrariZoApplication as a
 * manager.
 */
package com.brarizo.etop.mobile.feed;

import android.util.Log;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.BaseChildApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onFeedStatusListeners;
import com.brarizo.etop.mobile.feed.listener.onProgressConnection;
import com.brarizo.etop.mobile.feed.listener.onQuotePriceClickListener;
import com.brarizo.etop.mobile.feed.listener.onStockWatchListChangeListener;
import com.brarizo.etop.mobile.feed.listener.onStockWatchListGroupListener;
import com.brarizo.etop.mobile.feed.listener.onWatchlistClick;
import com.brarizo.etop.mobile.feed.model.QuoteClick;
import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;
import com.brarizo.etop.mobile.listener.onStockBoardChangeListener;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.Collection;

public class DataFeedApplication extends BaseChildApplication {

	/**
	 * Created eagerly; the static block below runs onCreate() and registers it with
	 * BrariZoApplication as soon as this class loads.
	 */
	private static DataFeedApplication instance = new DataFeedApplication();
	/**
	 * Set true by ready() and reconnectOK() and false by disconnect(); nothing else in this class
	 * writes it.
	 */
	public boolean isDataFeedReady = false;
	
	public static boolean LOGENABLED = false;

	@Override
	public int getResourceManagers() {
		return R.array.manager_datafeed;
	}

	static		{
		// Create singleton
		instance.onCreate();
		// onCreate runs before registration, so the parser and connection singletons already exist
		// when the manager is added.
		BrariZoApplication.instance.addManager(instance);
	}

	/**
	 * The instance is built in the static initializer, so the null branch runs only if the field
	 * is cleared later; it then repeats the same create, onCreate and register steps.
	 */
	public static DataFeedApplication getInstance() {
		if (instance == null) {
			instance = new DataFeedApplication();
			instance.onCreate();
			
			
			BrariZoApplication.instance.addManager(instance);
		}
		return instance;
	}

	public DataFeedApplication() {
		super();
	}

	/**
	 * Called from the static initializer, so the priority change applies to whichever thread first
	 * loads this class. The two getInstance calls are made only to force those singletons to be
	 * built.
	 */
	@Override
	protected void onCreate() {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		FeedParser.getInstance();
		FeedConnection.getInstance();
	}

	/**
	 * Each listener gets its own Runnable through runOnUiThread; msg is final so the Runnable can
	 * capture it. The lock on the collection is held only while the Runnables are handed over, not
	 * while listeners run.
	 */
	public void updateStatus(final String msg) {
		Collection<onProgressConnection> uis = getUIListeners(onProgressConnection.class);
		synchronized (uis) {
			for (final onProgressConnection ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.updateProgress(msg);
					}
				});
			}
		}
	}
	
	public void ready() {
		Log("DataFeed ready");
		// The flag is set before any listener is notified, so a listener that reads
		// isDataFeedReady in ready() sees true.
		isDataFeedReady = true;
		Collection<onProgressConnection> uis = getUIListeners(onProgressConnection.class);
		synchronized (uis) {
			for (final onProgressConnection ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.ready();
					}
				});
			}
		}
	}

	public void reconnect(final String msg) {
		Collection<onFeedStatusListeners> uis = getUIListeners(onFeedStatusListeners.class);
		synchronized (uis) {
			LogManager.i(this, "DataFeed onReconnect " + msg);
			for (final onFeedStatusListeners ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.onReconnect(msg);
					}
				});
			}
		}
	}

	/**
	 * count is passed to onReconnectCount unchanged.
	 */
	public void reconnectCount(final int count) {
		Collection<onFeedStatusListeners> uis = getUIListeners(onFeedStatusListeners.class);
		synchronized (uis) {
			LogManager.i(this, "DataFeed reconnectCount" + count);
			for (final onFeedStatusListeners ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.onReconnectCount(count);
					}
				});
			}
		}
	}

	public void disconnect(final String reason) {
		LogManager.i(this, "DataFeed disconnect");
		// Cleared before notifying, so listeners handling onDisconnected already see the feed as
		// not ready.
		isDataFeedReady = false;
		Collection<onFeedStatusListeners> uis = getUIListeners(onFeedStatusListeners.class);
		synchronized (uis) {
			for (final onFeedStatusListeners ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.onDisconnected(reason);
					}
				});
			}
		}
	}

	public void reconnectOK() {
		LogManager.i(this, "DataFeed ReconnectOK");
		// Restores the ready flag that disconnect() cleared, before listeners get onReconnectOK.
		isDataFeedReady = true;
		Collection<onFeedStatusListeners> uis = getUIListeners(onFeedStatusListeners.class);
		synchronized (uis) {
			for (final onFeedStatusListeners ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.onReconnectOK();
					}
				});
			}
		}
	}

	public void loginfailed(final String message) {
		Collection<onProgressConnection> uis = getUIListeners(onProgressConnection.class);
		synchronized (uis) {
			LogManager.i(this, "loginfailed.size=" + uis.size());
			for (final onProgressConnection ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						// Inside run(), this is the anonymous Runnable, so the log call is
						// attributed to it rather than to the application.
						LogManager.i(this, "class=" + ui.getClass());
						ui.loginFailed(message);
					}
				});
			}
		}
	}
	
	/**
	 * Passes board and code through in that order to onStockChange.
	 */
	public void stockBoardChange(final String board, final String code) {
		Collection<onStockBoardChangeListener> uis = getUIListeners(onStockBoardChangeListener.class);
		synchronized (uis) {
			for (final onStockBoardChangeListener ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					public void run() {
						ui.onStockChange(board, code);
					}
				});
			}
		}		
	}
	
	public void onStockWatchlistClick(final String board, final String code) {
		Collection<onStockWatchListChangeListener> uis = getUIListeners(onStockWatchListChangeListener.class);
		synchronized (uis) {
			// Fetches the listener collection a second time through getInstance() only to log its
			// size.
			Log.i(getClass().toString(), "onStockWatchListChangeListener " + getInstance().getUIListeners(onStockWatchListChangeListener.class).size());
			for (final onStockWatchListChangeListener ui : uis) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					   public void run() {
						   // The listener receives code first and board second, the reverse of
						   // this method's parameter order.
						   ui.onStockClick(code, board);
					   }
					 });
			}
		}		
	}
	
	/**
	 * Unlike the connection events, the collection is iterated without synchronizing on it; each
	 * listener still gets its own runOnUiThread post.
	 */
	public	void bidQuotePriceClick(final QuoteClick quoteView){
		Collection<onQuotePriceClickListener> lst = getInstance().getUIListeners(onQuotePriceClickListener.class);
		for (final onQuotePriceClickListener ui : lst) {
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				   public void run() {
					   ui.priceBidQuoteClick(quoteView);
				   }
				 });
		}
	}
	
	public	void offerQuotePriceClick(final QuoteClick quoteView){
		Collection<onQuotePriceClickListener> lst = getInstance().getUIListeners(onQuotePriceClickListener.class);
		for (final onQuotePriceClickListener ui : lst) {
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				   public void run() {
					   ui.priceOfferQuoteClick(quoteView);
				   }
				 });
		}
	}
	
	/**
	 * Notifies onProgressConnection listeners, the same set used by loginfailed, updateStatus and
	 * ready.
	 */
	public	void loginsuccess(){
		Collection<onProgressConnection> uis = getInstance().getUIListeners(onProgressConnection.class);
		for (final onProgressConnection ui : uis) {
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				   public void run() {
					   ui.loginSuccessfully();
				   }
				 });
		}
		
	}
	
	/**
	 * Group listeners here and in the methods below are called directly on the calling thread, in
	 * collection order, with nothing posted to the UI thread.
	 */
	public void addStockWatchListGroup(final String groupName) {
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.addGroup(groupName);
		}
	}
	
	public void refreshGroupWatchlist() {
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.refreshGroup();
		}
	}
	
	public void refreshSaveGroupWatchList(final String groupName){
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.onSaveWatchList(groupName);
		}		
	}
	
	public void removeStockWatchListGroup(final String groupName) {
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.removeGroup(groupName);
		}
	}
	
	public void addStockWatchListGroupStock(final WatchListGroup group, final StockWatchList stock){
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.addGroupStock(group, stock);
		}
	}
	
	public void removeStockWatchListGroupStock(final WatchListGroup group, final StockWatchList stock){
		Collection<onStockWatchListGroupListener> lst = getInstance().getUIListeners(onStockWatchListGroupListener.class);
		for (final onStockWatchListGroupListener ui : lst) {
			ui.removeGroupStock(group, stock);
		}
	}
	
	/**
	 * Also invoked directly on the calling thread; stock, board and tab are passed through
	 * unchanged.
	 */
	public	void watchlistClick(final String stock, final String board, final int tab){
		Collection<onWatchlistClick> lst = getInstance().getUIListeners(onWatchlistClick.class);
		for (final onWatchlistClick ui : lst) {
			ui.onClick(stock,board, tab);
		}
	}
	
	/**
	 * Writes the same code under six separate keys, so any screen reading one of these keys gets
	 * the latest selected stock.
	 */
	public	void saveSyncByStock(final String code){
		Utils.putString("BUY_STOCK_SELECTED", code);
		Utils.putString("SELL_STOCK_SELECTED", code);
		Utils.putString("ui.aro.stock", code);
		Utils.putString("tabbed_quote_stock", code);
		Utils.putString("fragment.broker.summary.stock", code);
		
		Utils.putString("fragment.foreign.buysell", code);
	}
}
