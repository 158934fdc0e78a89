/*
 * Shows the trade prices for the stock and board saved under TabbedQuote's selection keys, first
 * as a snapshot and then as live updates. onResume reads the selection, sets the adapter's filter
 * and sends a snapshot transaction with this fragment as its network client. onTransactionReceived
 * parses the reply into the adapter and, if the fragment is still active, sends an "FRTP" request
 * ending in "|1". onRealTransaction passes later "RTTP" messages to the same adapter, and onStop
 * sends the "FRTP" request ending in "|0". The volatile active flag is written by the lifecycle
 * methods and read in the network callbacks, which post their UI work through runOnUIThread.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradePriceParser;
import com.brarizo.etop.mobile.feed.listener.onTradePriceListener;
import com.brarizo.etop.mobile.feed.model.TradePrice;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradePriceAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.TradePriceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Quote_TradePrice extends BaseFragment implements NetworkClient {
    private static final String UI_NAME = "ui.tradeprice";

    private TradePriceAdapter mAdapter; // adapter
    private RecyclerView list_trade_price;

    private List<TradePriceModel> tradePriceList = new ArrayList<>();

    View view;
    /**
     * The last selection read in onResume; onStop and the snapshot callback reuse it, so the "|0"
     * request names the same stock and board as the "|1" request did.
     */
    private String oldstock = "";
    private String oldBoard = "";
    /**
     * Volatile because it is set in onResume and onStop but read in onTransactionReceived, which
     * is a network callback.
     */
    private volatile boolean active = false;

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the container adds it.
        view = inflater.inflate(R.layout.fragment_quote_trade_price, container, false);

        initView();
        return view;
    }

    private void initView() {
        setUpTradeList();    //Set up the trade price list
    }

    /**
     * The adapter is created here, so onCreateView must run before onResume, which dereferences
     * mAdapter.
     */
    private void setUpTradeList() {
        list_trade_price = view.findViewById(R.id.list_trade_price);
        mAdapter = new TradePriceAdapter(getContext());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_trade_price.setLayoutManager(mLayoutManager);
        list_trade_price.setItemAnimator(new DefaultItemAnimator());

        list_trade_price.setAdapter(mAdapter);

    }

    private void populateList() {
        tradePriceList.clear();
        TradePriceModel data = new TradePriceModel("-", "-", "-");
        tradePriceList.add(data);

        data = new TradePriceModel("-", "-", "-");
        tradePriceList.add(data);

        data = new TradePriceModel("-", "-", "-");
        tradePriceList.add(data);

        data = new TradePriceModel("-", "-", "-");
        tradePriceList.add(data);

    }

    //Resume will request the trade prices for the selected board and stock
    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // A missing stock gives "" and skips every request below, while a missing board falls back
        // to "RG".
        oldstock = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        oldBoard = Utils.getString(TabbedQuote.UI_BOARD_SELECTED, "RG");

        // Both values must be non-empty, or no filter is set and no snapshot is requested.
        if (!oldstock.isEmpty() && !oldBoard.isEmpty()) {
            mAdapter.getPriceFilter().setStock(oldstock);
            mAdapter.getPriceFilter().setBoard(oldBoard);

            EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TP);
            trx.setNetworkClient(this);
            // The request key joins stock and board with '#', so stock "ABCD" on board "RG" gives
            // "ABCD#RG".
            trx.setData(oldstock + "#" + oldBoard);
            FeedEngine.getInstance().performTransaction(trx);
        }
    }

    public void onResume345() {
        super.onResume();
        oldstock = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        oldBoard = Utils.getString(TabbedQuote.UI_BOARD_SELECTED, "RG");

        DataFeedApplication.getInstance().addUIListener(onTradePriceListener.class, mAdapter);
        if (!oldstock.isEmpty() && !oldBoard.isEmpty()) {
            mAdapter.getPriceFilter().setStock(oldstock);
            mAdapter.getPriceFilter().setBoard(oldBoard);

            FeedParser.getInstance().subscribe(FeedParser.PARSER_TRADEPRICE, FeedParser.PARSER_TRADEPRICE + "|" + oldstock + "#" + oldBoard);
        }
    }

    //When not in TP fragment, need to unsubscribe from the last stock &board
    @Override
    public void onStop() {
        super.onStop();
        active = false;
        if (!oldstock.isEmpty() && !oldBoard.isEmpty()) {
            // The same key with "|0" appended, for example "ABCD#RG|0", uses the same guard as
            // onResume, so it is sent only when onResume also sent a request.
            performReal("FRTP", oldstock + "#" + oldBoard + "|" + 0);
        }
    }

    public void onStop456() {
        super.onStop();
        if (!oldstock.isEmpty() && !oldBoard.isEmpty()) {
            FeedParser.getInstance().unsubscribe(FeedParser.PARSER_TRADEPRICE, FeedParser.PARSER_TRADEPRICE + "|" + oldstock + "#" + oldBoard);
        }
        DataFeedApplication.getInstance().removeUIListener(onTradePriceListener.class, mAdapter);
    }

    @Override
    public void onStarted(NetworkProcessor processor) {
        // Network callbacks hand progress changes to runOnUIThread rather than touching the view
        // directly.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException e) {
        // Progress is hidden on failure as well, so the indicator does not stay on when no onEnded
        // handling follows.
        e.printStackTrace();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    //Trade price snapshot response, then subscribe to real-time updates
    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction object) {
        // The cast assumes every transaction delivered to this client is an
        // EQStringTCPTransaction.
        EQStringTCPTransaction trx = (EQStringTCPTransaction) object;
        LogManager.i(this, "trx.type=" + trx.getTypedata() + ":" + trx.getData());

        if (trx.getTypedata().startsWith(FeedEngine.TR_TP)) {
            // The reply body is split on newlines, and the resulting array of lines is passed to
            // the parser.
            Vector<TradePrice> list = TradePriceParser.processTradePrice(trx.getData().split("\n"));
            mAdapter.newMessage(list);
            // If onStop has already run, the "|1" request is skipped, because no later "|0"
            // request would be sent for it.
            if (active) {
                performReal("FRTP", oldstock + "#" + oldBoard + "|" + 1);
            }
        }
    }

    //Real-time trade price updates
    @Override
    public void onRealTransaction(EQStringTCPTransaction trx) {
        LogManager.i(this, "onRealTransaction.trx=" + trx.getTypedata() + ":" + trx.getData());

        // Only messages whose type starts with "RTTP" are parsed, and any other real-time type is
        // ignored.
        if (trx.getTypedata().startsWith("RTTP")) {
            Vector<TradePrice> list = TradePriceParser.processTradePrice(trx.getData().split("\n"));
            mAdapter.newMessage(list);
        }
    }

    @Override
    public String getUiName() {
        return UI_NAME;
    }
}
