/*
 * Shows the holdings of the cached trading account as a two-column grid and keeps them refreshed
 * over the trading connection. When the view is created, the list and its sort-and-filter adapter
 * are built, the account is resolved from the cached account key, and a portfolio request is sent
 * with this fragment as network client. Pull-to-refresh and onResume send the same request.
 * Replies come back in onTransactionReceived: a portfolio reply goes to the trading engine and is
 * followed by an account request, and that request's reply replaces the account field. The adapter
 * gets portfolio pushes from onResume until onStop, and the network callbacks drive the progress
 * indicator and refresh spinner on the UI thread.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortfolioStockAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.PortfolioStockModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serves as network client for every transaction it creates, so the account field is shared
 * between the lifecycle methods, the refresh handler and the reply callbacks.
 */
public class PortfolioStock extends BaseFragment implements onPortfolioListener, NetworkClient {

    View view;
    private RecyclerView list_stock;
    /**
     * Display adapter, built around portfolioSortAndFilterAdapter, which is the object fed with
     * portfolio rows.
     */
    private PortfolioStockAdapter mAdapter;
    private List<PortfolioStockModel> stock_list = new ArrayList<>();

    /**
     * Cleared and tagged with the account key in loadPortfolio, fed by newMessage, and registered
     * for portfolio pushes between onResume and onStop.
     */
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;

    /**
     * Its trading id goes with every portfolio and account request; it is null until loadPortfolio
     * finds the cached key in the store, and each account reply replaces it.
     */
    private Account account;

    SwipeRefreshLayout refreshPull;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached because the fragment host adds it to container itself.
        view = inflater.inflate(R.layout.fragment_portfolio_stock, container, false);
        initView();
        return view;
    }

    private void initView(){
        setUpList();
    }

    private void setUpList(){
        // Must exist before loadPortfolio runs, because that method clears it and sets its account
        // key.
        portfolioSortAndFilterAdapter = new PortfolioSortAndFilterAdapter();

        list_stock = (RecyclerView)view.findViewById(R.id.list_stock);

        mAdapter = new PortfolioStockAdapter(getContext(), portfolioSortAndFilterAdapter);

        // Two columns per row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        list_stock.setLayoutManager(mLayoutManager);
        list_stock.setItemAnimator(new DefaultItemAnimator());
        list_stock.setAdapter(mAdapter);

        // Sends the first portfolio request as soon as the list is ready.
        loadPortfolio();

        refreshPull = (SwipeRefreshLayout) view.findViewById(R.id.refreshPull);
        this.refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Without an account there is nothing to request, so the spinner stops at once;
                // otherwise it stays on until onEnded or onExceptionThrown clears it.
                if (account != null) {
                    EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
                    // PortfolioStock.this is required here because a plain this would refer to the
                    // refresh listener.
                    trx.setNetworkClient(PortfolioStock.this);
                    trx.setData(account.getTradingId());
                    TradingEngine.getInstance().performTransaction(trx);
                } else {
                    refreshPull.setRefreshing(false);
                }
            }
        });

        Log.i(getClass().toString(), "load portfolio stock");
    }

    /**
     * Returns the first account held in the store, or null when the store holds no accounts.
     */
    public Account getDefaultAccount() {
        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            return (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
        }
        return null;
    }


    public void loadPortfolio(){
        // The cached key defaults to "", so a missing entry skips the lookup, and account then
        // keeps whatever it held before, which may be null.
        String account_current = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        EQLog.msg("account load on portfolio stock " + account_current);
        if (!account_current.isEmpty()){
            portfolioSortAndFilterAdapter.clear();
            // Looks the account up in the store by its key; every later request takes its trading
            // id from this object.
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{account_current});
            portfolioSortAndFilterAdapter.setAccountcomp(account_current);
        }

        if(account != null){
            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getListDataByField(new Object[]{account.getTradingId()}, new int[]{Portfolio.C_TRADINGID});
            // Asks for the portfolio of this trading id; the reply reaches onTransactionReceived
            // because this fragment is set as the client.
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        }
    }

    /**
     * Resolves the account the same way as loadPortfolio, but fetches the portfolio through the
     * trading connection on a new thread instead of through a client transaction; failures are
     * only printed as stack traces.
     */
    public void loadPortfolio456(){
        String account_current = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        EQLog.msg("account load on portfolio stock " + account_current);
        if (!account_current.isEmpty()){
            portfolioSortAndFilterAdapter.clear();
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{account_current});
            portfolioSortAndFilterAdapter.setAccountcomp(account_current);
        }

        if(account != null){
            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getListDataByField(new Object[]{account.getTradingId()}, new int[]{Portfolio.C_TRADINGID});
            // Runs off the calling thread so that the call into the trading connection does not
            // block it.
            new Thread(new Runnable() {
                public void run() {
                    try{
                        TradingConnection.instance.loadPortfolio_simple(account.getTradingId(), "%", false);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the sort-and-filter adapter, not this fragment, for portfolio pushes; onStop
        // removes it, so pushes reach it only between resume and stop.
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, portfolioSortAndFilterAdapter);

        // On first display onCreateView has already run loadPortfolio, so account is set here if
        // the cached key was found in the store.
        if (account!=null){
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        }
    }


    /**
     * Registers the adapter as onResume does, but loads the portfolio through the trading
     * connection on a background thread.
     */
    public void onResume456() {
        super.onResume();

        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, portfolioSortAndFilterAdapter);
        EQLog.msg("on start PortfolioStock");
        if (account!=null){
            new Thread(new Runnable() {
                public void run() {
                    try{
                        TradingConnection.instance.loadPortfolio_simple(account.getTradingId(), "%", false);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EQLog.msg("on stop PortfolioStock");
        // Undoes the registration made in onResume.
        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class, portfolioSortAndFilterAdapter);
    }

    /**
     * Adds ten entries with the same code, quantity and unit to stock_list.
     */
    private void populateStockList(){
        PortfolioStockModel model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);

        model = new PortfolioStockModel("ASII", "27.000.000", "LOT");
        stock_list.add(model);
    }

    @Override
    public void newMessage(final Portfolio message) {
        LogManager.i(this,"newMessage "+message.toString());
        // Hands a single pushed row to the sort-and-filter adapter.
        portfolioSortAndFilterAdapter.add(message,false);
    }

    /**
     * Batched portfolio pushes are ignored.
     */
    @Override
    public void newMessage(final Vector<Portfolio> message) {
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        // View work from network callbacks is posted through runOnUIThread because Android views
        // may only be touched on the main thread.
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
                // Stops the pull-to-refresh spinner for whichever request ended.
                refreshPull.setRefreshing(false);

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
                // Clears the spinner and progress indicator on failure as well, so a failed
                // request does not leave them showing.
                refreshPull.setRefreshing(false);

                hideProgress();
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trxObj = (EQStringTCPTransaction) transaction;

        // A portfolio reply is parsed by the trading engine and then chained into an account
        // request for the same trading id, so each portfolio refresh also refreshes the account.
        if (trxObj.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
            TradingEngine.getInstance().onTRPortfolio(trxObj.getData());

            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            trx.setNetworkClient(this);
            trx.setData(account.getTradingId());
            TradingEngine.getInstance().performTransaction(trx);
        } else if (trxObj.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            // Account fields arrive pipe-separated, with timestamps in yyyyMMdd-HH:mm:ss form; the
            // new object replaces account and is added to the store.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            account = new Account(trxObj.getData().split("\\|"), sdf);
            TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(account, false);
        }
    }

    @Override
    public String getUiName() {
        return "ui.stock";
    }

}
