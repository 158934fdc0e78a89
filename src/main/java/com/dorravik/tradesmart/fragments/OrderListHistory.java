/*
 * Shows a past day's orders for one account, read from the TabbedOrder.hdataorderhistory cache
 * rather than from live updates. A single OrderListSortAndFilter, sorted with
 * Order.compareByUpdateTime(false), backs the adapter. onLoad refills it on every resume from the
 * cached date, account and filter indexes, and setChangeDataOrder refills it from values the
 * caller passes. No order listener is registered, so the list changes only through these two
 * methods.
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
import com.dorravik.tradesmart.adapters.OrderAmendWithdrawAdapter;
import com.dorravik.tradesmart.adapters.OrderListSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.OpenBuyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderListHistory extends BaseFragment {

    View view;
    private RecyclerView list_openbuy;
    /**
     * The adapter's only data source; each reload clears and refills this same object, so the
     * adapter bound in setUpList keeps showing it.
     */
    private OrderListSortAndFilter orderListSortAndFilterHistory;
    private OrderAmendWithdrawAdapter orderAmendWithdrawAdapter;

    private List<OpenBuyModel> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_amend, container, false);
        initView();
        return view;
    }


    public void initView() {

        setUpList();

    }


    private void setUpList() {

        list_openbuy = (RecyclerView) view.findViewById(R.id.list_order);


        orderListSortAndFilterHistory = new OrderListSortAndFilter();
        orderListSortAndFilterHistory.setCompare(Order.compareByUpdateTime(false));
        // The empty status and bos "All" are the starting filter until onLoad applies the cached
        // selections.
        orderListSortAndFilterHistory.setStatus("");
        orderListSortAndFilterHistory.setBos("All");


        orderAmendWithdrawAdapter = new OrderAmendWithdrawAdapter(getContext(), orderListSortAndFilterHistory);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(mLayoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());
        list_openbuy.setAdapter(orderAmendWithdrawAdapter);


    }

    /**
     * Rebuilds the history list on every resume from the cached date, account and filter
     * selections, under the key TabbedOrder stores the day's orders with.
     */
    public void onLoad() {
        String accid = TabbedPortfolio.getAccountDefault();
        // With no default account, it falls back to the first TradingStore account and caches its
        // trading id; with no accounts accid stays empty.
        if (accid.isEmpty() && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            Account accountDefault = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
            accid = accountDefault.getTradingId();
            Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accid);
        }
        String stockid = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "All");
        int bosid = Utils.getInt(TabbedOrder.DATA_BOS_CACHE, 0);
        int statusid = Utils.getInt(TabbedOrder.DATA_STATUSID_CACHE, 0);
        String sdate = Utils.getString(TabbedOrder.DATA_DATE_CACHE, "");

        LogManager.i(this, "onLoad.tradehistory.sdate = " + sdate);
        // The key joins the date, "_order_" and the account, so date D and account A1 give
        // "D_order_A1"; an empty date gives "_order_A1".
        Vector<Order> ddatas = TabbedOrder.hdataorderhistory.get(sdate + "_order_" + accid);
        // Clearing first drops the previous day's or account's orders, so a missing cache entry
        // leaves the list empty.
        orderListSortAndFilterHistory.clear();
        if (ddatas != null) {
            orderListSortAndFilterHistory.add(ddatas);
        }
        orderAmendWithdrawAdapter.setFilter(orderListSortAndFilterHistory);
        // Bos and status are cached as indexes and converted to filter ids by TabbedOrder; stock
        // defaults to "All".
        orderListSortAndFilterHistory.setFilterData(accid, TabbedOrder.getFilterBosIdByIdx(bosid),
                stockid, TabbedOrder.getFilterStatusIdByIdx(statusid));


    }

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

    public void setChangeDataOrder(String sdate, String accid, String stockid, String bosid, String statusid, Vector<Order> ddatas) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        orderListSortAndFilterHistory.clear();
        // A null vector still clears the list and applies the filter, so the adapter, which is
        // already bound to this filter, shows nothing.
        if (ddatas != null) {
            orderListSortAndFilterHistory.add(ddatas);
            orderAmendWithdrawAdapter.setFilter(orderListSortAndFilterHistory);

        }

        // These ids arrive already resolved, so unlike onLoad no index conversion is done.
        orderListSortAndFilterHistory.setFilterData(accid, bosid, stockid, statusid);
    }

}
