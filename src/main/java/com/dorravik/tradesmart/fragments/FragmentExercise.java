/*
 * Lists the rights and warrants held by one account. loadForm picks the account, clears the shared
 * ExerciseFilter and sends a TRPortfolio transaction with this fragment as its network client. The
 * reply comes back to onTransactionReceived, which hands the raw data to
 * TradingEngine.onTRPortfolio. The parsed holdings then reach exerciseFilter through the
 * onPortfolioListener registration made in onResume. The same filter object is also the table
 * adapter's row source, so the request, the listener and the table all share its rows.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Portfolio;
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

/**
 * Holdings that can be exercised: the rights ("-R") and warrants ("-W") in the portfolio of the
 * selected account, from the same TRPortfolio reply as the portfolio table.
 */
public class FragmentExercise extends BaseFragment implements NetworkClient {

    private View view;
    private RecyclerView list_portfolio_stock;
    /**
     * One instance is both the table adapter's row source and the portfolio listener, so the rows
     * the listener receives are the rows the table shows.
     */
    private ExerciseFilter exerciseFilter = new ExerciseFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exercise, container, false);
        list_portfolio_stock = (RecyclerView) view.findViewById(R.id.list_portfolio_stock);
        list_portfolio_stock.setLayoutManager(new LinearLayoutManager(getContext()));
        list_portfolio_stock.setItemAnimator(new DefaultItemAnimator());
        list_portfolio_stock.setAdapter(new PortfolioStockTableAdapter(getContext(), exerciseFilter));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before loadForm, so the listener is in place before the portfolio
        // request goes out.
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, exerciseFilter);
        loadForm();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume.
        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class, exerciseFilter);
    }

    /**
     * Asks for the portfolio of the account stored under TabbedPortfolio.DATA_ACCOUNT_CACHE, or of
     * the first account when none matches; the rows arrive through the portfolio listener.
     */
    public void loadForm() {
        String tid = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{tid});
        // An unknown or empty cached id falls back to the first stored account. With no accounts
        // at all, nothing is requested and the table keeps its current rows.
        if (account == null && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
        }
        if (account == null) return;

        LogManager.i(this, "load exercise " + account.getTradingId());
        // Clearing first drops rows left from an earlier load or another account before the new
        // reply is parsed.
        exerciseFilter.clear();
        exerciseFilter.setAccountcomp(account.getTradingId());
        EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
        trx.setNetworkClient(this);
        // The request payload is the account's trading id alone.
        trx.setData(account.getTradingId());
        TradingEngine.getInstance().performTransaction(trx);
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trxObj = (EQStringTCPTransaction) transaction;
        // Only TR_PORTFOLIO replies are handled; a reply of any other type is ignored.
        if (trxObj.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
            // Parsing stores each holding, which hands it to the portfolio listeners.
            TradingEngine.getInstance().onTRPortfolio(trxObj.getData());
        }
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
    }

    @Override
    public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException e) {
        // A failed request is only logged and not retried here; the next attempt comes from the
        // next onResume.
        e.printStackTrace();
    }

    @Override
    public String getUiName() {
        return "ui.exercise";
    }

    /**
     * The portfolio rows of the account, less every code that is not a right or a warrant.
     */
    public static class ExerciseFilter extends PortfolioSortAndFilterAdapter {
        @Override
        public boolean isFilter(Portfolio obj) {
            // A row is filtered when the base rules filter it or when its stock code ends in
            // neither -R nor -W. For example, ABCD-W is left to the base rules alone, while ABCD
            // is filtered whatever they say.
            return super.isFilter(obj) || !(obj.getStock().endsWith("-R") || obj.getStock().endsWith("-W"));
        }
    }
}
