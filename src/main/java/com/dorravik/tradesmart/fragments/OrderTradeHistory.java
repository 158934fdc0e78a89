/*
 * Shows done trades for one cached date and account, read from TabbedOrder.hdataorderhistory,
 * through a TradeDoneAdapter bound to a single history TradeListSortAndFilter. That filter is
 * never registered as a UI listener, so the list changes only when onLoad runs on each resume or
 * when a caller uses setChangeDataTrade. Each refill clears the filter, adds the cached or given
 * orders if there are any, and applies the account, bos id and stock with an empty status.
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
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradeDoneAdapter;
import com.dorravik.tradesmart.adapters.TradeListSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.OpenBuyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderTradeHistory extends BaseFragment {
    View view;
    private RecyclerView list_openbuy;
    private TradeDoneAdapter mAdapter;
    private TradeListSortAndFilter tradeListSortAndFilterHistory;
    private List<OpenBuyModel> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_tradedone, container, false);
        initView();
        return view;
    }

    public void initView() {
        setUpList();
    }


    /**
     * Nothing is registered with TradingApplication here, so there is nothing to remove.
     */
    @Override
    public void onStop() {
        super.onStop();
        EQLog.msg("onstop OrderAmend");
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    private void setUpList() {
        list_openbuy = (RecyclerView) view.findViewById(R.id.list_tradedone);
        tradeListSortAndFilterHistory = new TradeListSortAndFilter();
        mAdapter = new TradeDoneAdapter(getContext(), tradeListSortAndFilterHistory);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(mLayoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());

        list_openbuy.setAdapter(mAdapter);
    }

    /**
     * Account resolution matches the other order fragments. The bos index is mapped by
     * TabbedOrder.getFilterBosIdByIdx, and the status filter is sent as empty.
     */
    public void onLoad() {
        String acc = TabbedPortfolio.getAccountDefault();
        if (acc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                acc = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
                Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc);
            }
        }

        String stock = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "All");
        int bos = Utils.getInt(TabbedOrder.DATA_BOS_CACHE, 0);
        int statusid = Utils.getInt(TabbedOrder.DATA_STATUSID_CACHE, 0);
        String sdate = Utils.getString(TabbedOrder.DATA_DATE_CACHE, "");
        LogManager.i(this, "onLoad.orderhistory.sdate = "+sdate);
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");

        // The key is the cached date and account, as TabbedOrder stores the day's trades. If no
        // entry exists, the list stays empty after clear.
        Vector<Order> vorders = TabbedOrder.hdataorderhistory.get(sdate + "_trade_" + acc);
        tradeListSortAndFilterHistory.clear();
        if(vorders!=null) tradeListSortAndFilterHistory.add(vorders);
        // The adapter already holds this filter from setUpList; calling setFilter again after
        // refilling re-binds it to the new contents.
        mAdapter.setFilter(tradeListSortAndFilterHistory);
        tradeListSortAndFilterHistory.setFilterData(acc, TabbedOrder.getFilterBosIdByIdx(bos), stock, "");
    }

    /**
     * If vorders is null the filter is still cleared and setFilter is skipped. Because the adapter
     * holds this same filter from setUpList, it is left pointing at the emptied list.
     */
    public void setChangeDataTrade(String sdate, String acc, String stock, String filter, Vector<Order> vorders) {

        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");

        tradeListSortAndFilterHistory.clear();
        if(vorders!=null) {
            tradeListSortAndFilterHistory.add(vorders);
            mAdapter.setFilter(tradeListSortAndFilterHistory);
        }
        tradeListSortAndFilterHistory.setFilterData(acc, filter, stock, "");
    }

}
