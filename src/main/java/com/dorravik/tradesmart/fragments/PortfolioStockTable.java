/*
 * Shows the cached account's holdings as a single-column table and keeps each holding's last price
 * current from stock summary data. Portfolio requests go out from onCreateView and onResume. When
 * a portfolio reply arrives, the holdings become a stock list in substocksumm, a bulk stock
 * summary request goes through the feed engine, and an account request follows. Summary replies
 * and real-time messages set the last price of matching regular-board holdings in the store and
 * redraw the table on the UI thread. The stock list is shared state: before it is replaced, and in
 * onStop, the old list is sent with a "0!" prefix, and when summaries arrive the current list is
 * sent with a "1!" prefix.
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
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortfolioStockTableAdapter;
import com.dorravik.tradesmart.core.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

/**
 * Serves as network client for both trading and feed transactions, so every reply type is routed
 * through onTransactionReceived.
 */
public class PortfolioStockTable extends BaseFragment implements onPortfolioListener, NetworkClient {

    private View view;
    private RecyclerView list_portfolio_stock;
    private PortfolioStockTableAdapter mAdapter;
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;

    private Account account;

    /**
     * Holds one CODE#RG| entry per holding, and is empty when no list is outstanding.
     */
    private String substocksumm = "", substocksummbulk = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_portfolio_stock_table, container, false);

        initView();

        return view;
    }

    public void initView() {
        // Must be built before loadPortfolio, which clears it and sets its account key.
        portfolioSortAndFilterAdapter = new PortfolioSortAndFilterAdapter();

        list_portfolio_stock = (RecyclerView) view.findViewById(R.id.list_portfolio_stock);

        mAdapter = new PortfolioStockTableAdapter(getContext(), portfolioSortAndFilterAdapter);

        // Vertical single-column layout, one holding per row.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        list_portfolio_stock.setLayoutManager(mLayoutManager);
        list_portfolio_stock.setItemAnimator(new DefaultItemAnimator());

        list_portfolio_stock.setAdapter(mAdapter);

        loadPortfolio();
    }

    /**
     * Returns the first stored account, or null when the store holds no accounts.
     */
    public Account getDefaultAccount() {
        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            return (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
        }
        return null;
    }

    public void loadPortfolio(){
        // A missing cached key gives "", which skips the lookup and leaves account unchanged.
        String account_current = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        EQLog.msg("account load on portfolio stock " + account_current);
        if (!account_current.isEmpty()){
            portfolioSortAndFilterAdapter.clear();
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{account_current});
            portfolioSortAndFilterAdapter.setAccountcomp(account_current);
        }

        if(account != null){
            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getListDataByField(new Object[]{account.getTradingId()}, new int[]{Portfolio.C_TRADINGID});
            // The reply returns to onTransactionReceived, which builds the stock list from it.
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pushes go to the adapter only until onStop removes it.
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, portfolioSortAndFilterAdapter);

        if (account!=null){
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sends the list with the "0!" prefix and empties it, so the next portfolio reply does not
        // send it a second time.
        if (!substocksumm.isEmpty()) {
            performReal("FR5S", "0!" + substocksumm);
            substocksumm = "";
        }

        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class, portfolioSortAndFilterAdapter);
    }

    @Override
    public void newMessage(final Portfolio message) {
        // Hands a single pushed row to the sort-and-filter adapter.
        portfolioSortAndFilterAdapter.add(message,false);
    }

    /**
     * Batched portfolio pushes are ignored.
     */
    @Override
    public void newMessage(Vector<Portfolio> message) {
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        // Posted to the main thread because views may only be touched there.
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
                // This screen has no swipe spinner, so only the progress indicator is hidden.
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
    public void onRealTransaction(EQStringTCPTransaction trx) {
        // Handles real-time messages whose type starts with "RT5", each carrying one stock
        // summary; they are skipped until an account is known, because holdings are keyed by
        // trading id and stock code.
        if (trx.getTypedata().startsWith("RT5") && account != null) {
            StockSummary ss = new StockSummary(trx.getData());
            // Only regular-board ("RG") prices update holdings, which matches the board used in
            // the stock list.
            if (ss.getBoard().equals("RG")) {
                // The lookup returns null for stocks this account does not hold, and those are
                // skipped.
                Portfolio portfolio = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{account.getTradingId(), ss.getCode()});
                if (portfolio != null) {
                    LogManager.i(this, "onreal.pf.update =" + portfolio.getStock() + ":" + ss.getClosing());
                    portfolio.setLastPrice(ss.getClosing());
                    // The changed row goes back into the store, and the whole table is then
                    // redrawn on the UI thread.
                    TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(portfolio, false);
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trxObj = (EQStringTCPTransaction) transaction;

        if (trxObj.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
            // Sends the previous list with "0!" before it is overwritten.
            if (!substocksumm.isEmpty()) {
                performReal("FR5S", "0!" + substocksumm);
                substocksumm = "";
            }
            List<Portfolio> portfolios = TradingEngine.getInstance().onTRPortfolio(trxObj.getData());
            StringBuffer sb = new StringBuffer();
            // Builds one CODE#RG| entry per holding, so holdings X and Y give "X#RG|Y#RG|"; no
            // holdings give "", and requestStockSummBulk then sends nothing.
            for (int i = 0; i < portfolios.size(); i++) {
                sb.append(portfolios.get(i).getStock()).append("#").append("RG").append("|");
            }
            substocksumm = sb.toString();

            requestStockSummBulk();

            // Each portfolio reply is followed by an account request for the same trading id.
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        } else if (trxObj.getTypedata().startsWith(FeedEngine.TR_STOCK_SUMM)) {
            LogManager.i(this, "sub = " + substocksumm);
            // Sends the current list with the "1!" prefix once summaries for it have arrived.
            if (!substocksumm.isEmpty()) {
                performReal("FR5S", "1!" + substocksumm);
            }
            // One summary per line; blank lines are skipped.
            String[] lines = trxObj.getData().split("\n");

            for (String line : lines) {
                if (!line.isEmpty()) {
                    StockSummary ss = new StockSummary(line);
                    StockSummParser.renderSS(ss);
                    StockSummParser.update(ss);

                    if (ss.getBoard().contentEquals("RG")) {
                        Portfolio portfolio = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{account.getTradingId(), ss.getCode()});
                        if (portfolio != null) {
                            LogManager.i(this, "pf.update =" + portfolio.getStock() + ":" + ss.getClosing());
                            portfolio.setLastPrice(ss.getClosing());
                            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(portfolio, false);
                            // The table is redrawn once for each matching line.
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        } else if (trxObj.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            // Account fields arrive pipe-separated, with timestamps in yyyyMMdd-HH:mm:ss form; the
            // result replaces account and is added to the store.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            account = new Account(trxObj.getData().split("\\|"), sdf);
            TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(account, false);
        }
    }

    /**
     * Requests summaries for the whole stock list in one feed transaction, and does nothing while
     * the list is empty.
     */
    public void requestStockSummBulk() {
        if (!substocksumm.isEmpty()) {
            EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
            trx.setData(substocksumm);
            trx.setNetworkClient(this);
            FeedEngine.getInstance().performTransaction(trx);
        }
    }

    @Override
    public String getUiName() {
        // Name that identifies this screen.
        return "ui.stock.table";
    }
}
