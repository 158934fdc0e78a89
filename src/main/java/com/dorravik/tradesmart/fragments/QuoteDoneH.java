/*
 * Shows the trade history of the selected stock in a list and keeps it updated from the feed. On
 * resume it reads the stock and board from stored settings and shows any cached trades kept under
 * the key "stock#board" in TradeHistoryParser.hdata. It then requests a page of up to LIMIT_TH
 * trades and turns on real-time trade pushes, which onStop turns off again. Page responses reach
 * onTransactionReceived, which adds new trades to the shared cache vector and gives the whole
 * vector to the adapter. Scrolling to the end asks for the next page, starting from the seqno of
 * the last row shown.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.ext.EndlessRecyclerViewScrollListener;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.RunningTradeParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeHistoryParser;
import com.brarizo.etop.mobile.feed.listener.onTradeHistoryListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradeHistoryAdapter;
import com.dorravik.tradesmart.core.BaseFragment;

import java.util.Vector;

public class QuoteDoneH extends BaseFragment implements NetworkClient {

    @BindView(R.id.listTrade)
    RecyclerView listTrade;

    Unbinder unbinder;
    View view;
    /**
     * Page size, sent as the third '|' field of every trade-history request.
     */
    private Integer LIMIT_TH = 50;
    /**
     * Stock and board read in onResume. Requests, the cache key and the real-time switch all use
     * them.
     */
    private String oldstock = "";
    private String oldboard = "";
    private TradeHistoryAdapter tradeHistoryAdapter;
    /**
     * The same Vector object that is stored in TradeHistoryParser.hdata, so adding to it also
     * updates the shared cache. It is assigned only in onResume, when a stock is selected.
     */
    private Vector<RunningTrade> dataTemp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quote_done_h, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    private void initView() {
        tradeHistoryAdapter = new TradeHistoryAdapter(getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listTrade.setLayoutManager(mLayoutManager);
        listTrade.setItemAnimator(new DefaultItemAnimator());
        listTrade.setAdapter(tradeHistoryAdapter);
        listTrade.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) mLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // lastVisible is only logged. The next page is keyed on the adapter's last item,
                // not on the scroll position.
                int lastVisible=((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                int sizedata=tradeHistoryAdapter.getItemCount();
                int thval=0;
                if(sizedata>0) {
                    RunningTrade trl = tradeHistoryAdapter.getItem(sizedata - 1);
                    // The seqno is truncated to an int through Double.intValue. For example, a
                    // last row with seqno 1234.0 gives thval 1234 and the request "ABC|1234|50".
                    thval = new Double(trl.getSeqno()).intValue();
                }
                LogManager.i(QuoteDoneH.this,"onLoadMore = "+page+":"+totalItemCount+":lastVisibleItemPosition = "+lastVisible+":sizedata = "+sizedata+":next = "+thval);

                // Nothing is requested when the list is empty or the last seqno is 0 or below.
                if(thval>0) {
                    EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TH);
                    trx.setData(oldstock + "|" + thval + "|" +String.valueOf(LIMIT_TH));
                    trx.setNetworkClient(QuoteDoneH.this);
                    FeedEngine.getInstance().performTransaction(trx);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        oldstock = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        // The board falls back to "RG" when none is stored.
        oldboard = Utils.getString(TabbedQuote.UI_BOARD_SELECTED, "RG");

        // With no stock selected, nothing happens: no filter, no request and no real-time
        // subscription.
        if (!oldstock.isEmpty()) {
            ((TradeHistoryAdapter.Filter) tradeHistoryAdapter.getFilter()).setStock(oldstock);

            // Cache key, for example "ABC" on board "RG" gives "ABC#RG".
            String sccode = oldstock + "#" + oldboard;

            dataTemp = TradeHistoryParser.hdata.get(sccode);
            // The first visit to a key creates an empty vector and registers it, so the responses
            // that follow fill the shared cache.
            if (dataTemp == null) {
                dataTemp = new Vector<RunningTrade>();
                TradeHistoryParser.hdata.put(sccode, dataTemp);

            }
            int sizedata=dataTemp.size();

            LogManager.i(this, "dataTemp.sizedata=" + sizedata);
            // The adapter is emptied before it is refilled, so rows from a previously selected
            // stock do not remain.
            tradeHistoryAdapter.clear();
            // With cached trades, those are shown at once and the request starts from the last
            // cached seqno with a "|first" marker. For example, seqno 880 gives
            // "ABC|880|50|first".
            if(sizedata>0) {
                RunningTrade trl = dataTemp.get(sizedata-1);
                int seqno = new Double(trl.getSeqno()).intValue();
                LogManager.i(this, "request.with.seqno = " + trl.getSeqno() + "|" + trl.getStock() + "|" + trl.getLast());
                tradeHistoryAdapter.newMessage(dataTemp);
                seqno=new Double(trl.getSeqno()).intValue();
                EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TH);
                trx.setData(oldstock + "|" + seqno + "|" + LIMIT_TH+"|first");
                trx.setNetworkClient(this);
                FeedEngine.getInstance().performTransaction(trx);
            }else{
                // With an empty cache, the request starts from seqno 0, for example "ABC|0|50".
                EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TH);
                trx.setData(oldstock + "|0|" + LIMIT_TH);
                trx.setNetworkClient(this);
                FeedEngine.getInstance().performTransaction(trx);
            }
            // The "|1" suffix turns on real-time trades for the stock; onStop sends "|0" for the
            // same stock.
            performReal("FRTH", oldstock + "|1");
        }
    }
    public void onResume34345() {
        super.onResume();


        oldstock = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        oldboard = Utils.getString(TabbedQuote.UI_BOARD_SELECTED, "RG");
        EQLog.msg("onresume_tradehistory:" + oldstock + ":" + oldboard);
        if (!oldstock.isEmpty()) {
            tradeHistoryAdapter.clear();
            ((TradeHistoryAdapter.Filter) tradeHistoryAdapter.getFilter()).setStock(oldstock);

            DataFeedApplication.getInstance().addUIListener(onTradeHistoryListener.class, tradeHistoryAdapter);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    FeedParser.getInstance().subscribe(FeedParser.PARSER_TRADEHISTORY, FeedParser.PARSER_TRADEHISTORY + "|" + oldstock);
                }
            }).start();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Turns off the real-time feed that onResume turned on, using the oldstock stored at that
        // time.
        performReal("FRTH", oldstock + "|0");
    }

    public void onStop46454() {
        super.onStop();
        EQLog.msg("onStop_tradehistory:" + oldstock);
        if (!oldstock.isEmpty()) {

            FeedParser.getInstance().unsubscribe(FeedParser.PARSER_TRADEHISTORY, FeedParser.PARSER_TRADEHISTORY + "|" + oldstock);
            DataFeedApplication.getInstance().removeUIListener(onTradeHistoryListener.class, tradeHistoryAdapter);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listTrade through the ButterKnife binding. Unbinding a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public String getUiName() {
        return "ui.doneh";
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        // Network callbacks post to the UI thread because showing and hiding the progress view
        // touches views.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException e) {
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
        // Only trade-history page responses are handled here; other transaction types are ignored.
        if (trx.getTypedata().equals(FeedEngine.TR_TH)) {
            // Each non-empty line of the response is one trade. It is parsed, then calculate() and
            // then render() are run on it before it is collected.
            String datam[] = trx.getData().split("\n");
            Vector<RunningTrade> bulk= new Vector<>();
            LogManager.i(this,"onTransactionReceived="+datam.length);
            for (String d : datam) {
                if (d.isEmpty())
                    continue;
                RunningTrade dd = new RunningTrade(d);
                dd.calculate();
                RunningTradeParser.render(dd);
                bulk.add(dd);
            }
            String sccode = oldstock + "#" + oldboard;
            for (RunningTrade trl : bulk) {
                // Removes duplicates with indexOf, that is by RunningTrade.equals. New trades are
                // appended after the existing ones in the order received.
                if (dataTemp.indexOf(trl) < 0)
                    dataTemp.add(trl);
            }
            // Stores the vector again under the key built from the current stock and board, then
            // hands the whole vector to the adapter with setData.
            TradeHistoryParser.hdata.put(sccode, dataTemp);
            LogManager.i(this,"bulk.th.size = "+bulk.size());
            tradeHistoryAdapter.setData(dataTemp);
        }
    }

    @Override
    public void onRealTransaction(final EQStringTCPTransaction trx) {
        LogManager.i(getClass(), "onRealTransaction:" + trx.getData());
        // Handles real-time pushes whose type starts with "RTTH". Each non-empty line becomes one
        // trade added through newMessage. These trades are not added to dataTemp.
        if (trx.getTypedata().startsWith("RTTH")) {
            String datam[] = trx.getData().split("\n");
            for (String d : datam) {
                LogManager.i(this, "on.realtime.th=" + d);
                if (!d.isEmpty()) {
                    RunningTrade dd = new RunningTrade(d);
                    dd.calculate();
                    RunningTradeParser.render(dd);
                    tradeHistoryAdapter.newMessage(dd);

                }
            }
        }
    }

}
