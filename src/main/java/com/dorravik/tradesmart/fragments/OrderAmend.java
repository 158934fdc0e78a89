/*
 * Lists orders for amending or withdrawing, filtered by the account, bos, stock and status
 * selections cached through TabbedPortfolio and TabbedOrder. One OrderListSortAndFilter holds the
 * live orders. From onResume until onStop it is registered with TradingApplication as an
 * onOrderListener, so it receives order events. A second one holds a past day's orders taken from
 * TabbedOrder.hdataorderhistory. The adapter shows whichever filter was last passed to setFilter.
 * onLoad456 and setChangeDataOrder456 choose by comparing the selected date with today; onLoad
 * only re-filters the live one, and setChangeDataOrder also switches the adapter back to it.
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
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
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

public class OrderAmend extends BaseFragment {

    View view;
    private RecyclerView list_openbuy;
    /**
     * Live order filter; it is both the adapter's first data source and the object registered for
     * order events.
     */
    private OrderListSortAndFilter orderListSortAndFilter;
    /**
     * Holds a single past day's orders; it is cleared and refilled whenever a past date is loaded.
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


        orderListSortAndFilter = new OrderListSortAndFilter();
        // The empty status and bos "All" are the starting filter until onLoad applies the cached
        // selections.
        orderListSortAndFilter.setStatus("");
        orderListSortAndFilter.setCompare(Order.compareByUpdateTime(false));
        orderListSortAndFilter.setBos("All");

        orderListSortAndFilterHistory = new OrderListSortAndFilter();
        // Only the sort order is set here; status, bos, stock and account come later from
        // setFilterData.
        orderListSortAndFilterHistory.setCompare(Order.compareByUpdateTime(false));

        // The adapter starts on the live filter; later setFilter calls swap it between the two
        // filters.
        orderAmendWithdrawAdapter = new OrderAmendWithdrawAdapter(getContext(), orderListSortAndFilter);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(mLayoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());
        list_openbuy.setAdapter(orderAmendWithdrawAdapter);


    }

    public void onLoad() {
        String accid = TabbedPortfolio.getAccountDefault();
        // With no default account, it falls back to the first account in TradingStore and caches
        // that trading id so later reads find it. With no accounts at all, accid stays empty.
        if (accid.isEmpty() && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            Account accountDefault = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
            accid = accountDefault.getTradingId();
            Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accid);
        }
        // Without a cached choice these default to stock "All", index 0 for bos and status, and an
        // empty date.
        String stockid = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "All");
        int bosid = Utils.getInt(TabbedOrder.DATA_BOS_CACHE, 0);
        int statusid = Utils.getInt(TabbedOrder.DATA_STATUSID_CACHE, 0);
        String sdate = Utils.getString(TabbedOrder.DATA_DATE_CACHE, "");


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String sdatenow = sdf.format(OrderIDGenerator.getTime());
        LogManager.i(this, "onLoad=" + orderListSortAndFilter + ":" + accid + ":" + sdate);


        // Bos and status are cached as indexes and turned into filter ids by TabbedOrder. This
        // method always filters the live list; the cached date only reaches the log.
        orderListSortAndFilter.setFilterData(accid, TabbedOrder.getFilterBosIdByIdx(bosid),
                stockid, TabbedOrder.getFilterStatusIdByIdx(statusid));
        // Paired with removeUIListener in onStop, so the filter gets order events only between
        // resume and stop.
        TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);

    }

    public void onLoad456() {
        String accid = TabbedPortfolio.getAccountDefault();
        if (accid.isEmpty() && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            Account accountDefault = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
            accid = accountDefault.getTradingId();
            Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accid);
        }
        String stockid = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "All");
        int bosid = Utils.getInt(TabbedOrder.DATA_BOS_CACHE, 0);
        int statusid = Utils.getInt(TabbedOrder.DATA_STATUSID_CACHE, 0);
        String sdate = Utils.getString(TabbedOrder.DATA_DATE_CACHE, "");


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String sdatenow = sdf.format(OrderIDGenerator.getTime());
        LogManager.i(this, "onLoad=" + orderListSortAndFilter + ":" + accid + ":" + sdate);

        // Both sides use the same dd/MM/yyyy format, so an empty cache or today's date selects the
        // live list and any other date selects the history.
        if (sdate.isEmpty() || sdate.contentEquals(sdatenow)) {
            orderListSortAndFilter.setFilterData(accid, TabbedOrder.getFilterBosIdByIdx(bosid),
                    stockid, TabbedOrder.getFilterStatusIdByIdx(statusid));


        } else {
            // a past date is selected: show the cached order history of that day
            Vector<Order> ddatas = TabbedOrder.hdataorderhistory.get(sdate + "_order");
            // Clearing first drops the previously shown day; when no vector is cached for the
            // date, the history list stays empty.
            orderListSortAndFilterHistory.clear();
            if (ddatas != null) {
                orderListSortAndFilterHistory.add(ddatas);
            }
            orderAmendWithdrawAdapter.setFilter(orderListSortAndFilterHistory);
            orderListSortAndFilterHistory.setFilterData(accid, TabbedOrder.getFilterBosIdByIdx(bosid),
                    stockid, TabbedOrder.getFilterStatusIdByIdx(statusid));
            LogManager.i(this, "onLoad=" + "count = " +
                    orderListSortAndFilterHistory.getItemCount() + ":" + accid + ((ddatas != null) ? ddatas.size() : "null"));
        }
        // The live filter is registered even when the history filter is on screen.
        TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);

    }

    public void onLoad4567() {
        // Reads the account straight from DATA_ACCOUNT_CACHE instead of
        // TabbedPortfolio.getAccountDefault and updates only the account, leaving the other filter
        // values as they were.
        String accid = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (accid.isEmpty() && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            Account accountDefault = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
            accid = accountDefault.getTradingId();
            Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, accid);
        }
        LogManager.i(this, "onLoad=" + orderListSortAndFilter + ":" + accid);
        orderListSortAndFilter.setAccid(accid);
        TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        EQLog.msg("onstop OrderAmend");
        TradingApplication.getInstance().removeUIListener(onOrderListener.class, orderListSortAndFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    public void onChangeAccount(Account account) {
        // The filter exists only after onCreateView has run setUpList, so an account change that
        // arrives earlier is ignored.
        if (null != orderListSortAndFilter) {
            orderListSortAndFilter.setAccid(account.getTradingId());
        }
    }

    public void setChangeDataOrder(String sdate, String accid, String stockid, String bosid, String statusid, Vector<Order> ddatas) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String sdatenow = sdf.format(OrderIDGenerator.getTime());
            // Always puts the adapter back on the live filter; the values passed in are filter ids
            // already, so no index conversion is done.
            orderAmendWithdrawAdapter.setFilter(orderListSortAndFilter);
            orderListSortAndFilter.setFilterData(accid, bosid, stockid, statusid);

    }

    public void setChangeDataOrder456(String sdate, String accid, String stockid, String bosid, String statusid, Vector<Order> ddatas) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String sdatenow = sdf.format(OrderIDGenerator.getTime());
        // Unlike onLoad456, an empty sdate is treated as a past date here, so only an exact match
        // with today keeps the live list.
        if (sdate.contentEquals(sdatenow)) {
            orderAmendWithdrawAdapter.setFilter(orderListSortAndFilter);
            orderListSortAndFilter.setFilterData(accid, bosid, stockid, statusid);

        } else {
            orderListSortAndFilterHistory.clear();
            orderListSortAndFilterHistory.add(ddatas);
            orderAmendWithdrawAdapter.setFilter(orderListSortAndFilterHistory);
            orderListSortAndFilterHistory.setFilterData(accid, bosid, stockid, statusid);
        }

    }

}
