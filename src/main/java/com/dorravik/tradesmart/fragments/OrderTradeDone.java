/*
 * Lists done trades in one RecyclerView through TradeDoneAdapter. The adapter's source can be
 * switched between a live TradeListSortAndFilter and a history one filled from
 * TabbedOrder.hdataorderhistory. Only the live filter is ever registered with TradingApplication
 * as an onOrderListener: onResume registers it through onLoad and onStop removes it. The account,
 * stock, bos index, status index and date are all read from cached settings, and the indexes are
 * mapped to filter ids by TabbedOrder. setChangeDataTrade lets a caller push new filter values and
 * points the adapter back at the live filter.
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
import com.dorravik.tradesmart.adapters.TradeDoneAdapter;
import com.dorravik.tradesmart.adapters.TradeListSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.OpenBuyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderTradeDone extends BaseFragment {
    View view;
    private RecyclerView list_openbuy;
    private TradeDoneAdapter mAdapter;
    /**
     * This is the live filter that the adapter starts with; order updates reach it through the
     * listener registration.
     */
    private TradeListSortAndFilter tradeListSortAndFilter;
    /**
     * This holds a fixed set of orders loaded from the history cache; it is filled only by clear
     * followed by add.
     */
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
     * The adapter starts on the live filter. The history filter is created empty and is only
     * attached by the date-based paths.
     */
    private void setUpList() {
        list_openbuy = (RecyclerView) view.findViewById(R.id.list_tradedone);
        tradeListSortAndFilter = new TradeListSortAndFilter();
        tradeListSortAndFilterHistory = new TradeListSortAndFilter();
        mAdapter = new TradeDoneAdapter(getContext(), tradeListSortAndFilter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(mLayoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());

        list_openbuy.setAdapter(mAdapter);
    }

    /**
     * Account resolution is the same as in OrderOpenSell: if getAccountDefault() is empty, the
     * first stored account is used and cached. Stored settings default to "All" for the stock and
     * index 0 for bos and status, and each index goes through TabbedOrder's getFilter...ByIdx to
     * become a filter id.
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

        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
        String now = sd.format(OrderIDGenerator.getTime());


        // This updates the live filter only. It does not call mAdapter.setFilter, so the adapter
        // keeps whichever filter it was last given.
        tradeListSortAndFilter.setFilterData(acc, TabbedOrder.getFilterBosIdByIdx(bos), stock, TabbedOrder.getFilterStatusIdByIdx(statusid));
        TradingApplication.getInstance().addUIListener(onOrderListener.class, tradeListSortAndFilter);
    }

    public void onLoad456() {
        String acc = TabbedPortfolio.getAccountDefault();
        if (acc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                acc = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
                Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc);
            }
        }

        // The defaults here match onLoad: "All" for the stock and index 0 for bos and status.
        String stock = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "All");
        int bos = Utils.getInt(TabbedOrder.DATA_BOS_CACHE, 0);
        int statusid = Utils.getInt(TabbedOrder.DATA_STATUSID_CACHE, 0);
        String sdate = Utils.getString(TabbedOrder.DATA_DATE_CACHE, "");

        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
        // The current time from OrderIDGenerator is formatted as dd/MM/yyyy so it can be compared
        // as a string with the cached date, which uses the same pattern.
        String now = sd.format(OrderIDGenerator.getTime());

        LogManager.i(this, "onLoad=" + tradeListSortAndFilter+":"+acc+":"+sdate);

        Vector<Order> vorders=null;

        // A past date shows the cached history instead of today's trades
        if (!sdate.isEmpty() && !sdate.contentEquals(now)) {
            // The key is the date plus "_trade", with no account part.
            vorders = TabbedOrder.hdataorderhistory.get(sdate+"_trade");
            // The list is cleared first so orders from an earlier date do not pile up. A missing
            // cache entry leaves it empty.
            tradeListSortAndFilterHistory.clear();
            if(vorders!=null) tradeListSortAndFilterHistory.add(vorders);
            // The adapter is switched before setFilterData so the new filter values apply to the
            // list now on screen. The status filter is passed as empty for history.
            mAdapter.setFilter(tradeListSortAndFilterHistory);
            tradeListSortAndFilterHistory.setFilterData(acc, TabbedOrder.getFilterBosIdByIdx(bos), stock, "");
            LogManager.i(this, "onLoad=count = "+tradeListSortAndFilterHistory.getItemCount()+":"+acc+(vorders!=null?vorders.size():"null"));
        } else {
            tradeListSortAndFilter.setFilterData(acc, TabbedOrder.getFilterBosIdByIdx(bos), stock, TabbedOrder.getFilterStatusIdByIdx(statusid));
        }
        // The live filter is registered in both branches, even when the adapter is showing
        // history.
        TradingApplication.getInstance().addUIListener(onOrderListener.class, tradeListSortAndFilter);

    }

    /**
     * This sets only the account id on the live filter. The account is read from
     * DATA_ACCOUNT_CACHE, with the first stored account as fallback.
     */
    public void onLoad4567() {
        String acc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (acc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                acc = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
                Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc);
            }
        }
        LogManager.i(this, "onload trade done "+acc);
        tradeListSortAndFilter.setAccid(acc);
        TradingApplication.getInstance().addUIListener(onOrderListener.class, tradeListSortAndFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        EQLog.msg("onstart OrderTradeDone");
    }

    @Override
    public void onStop() {
        super.onStop();
        EQLog.msg("onstop OrderTradeDone");
        // This pairs with the registration in onLoad, which runs on every resume.
        TradingApplication.getInstance().removeUIListener(onOrderListener.class, tradeListSortAndFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    /**
     * The result is one label row ("CODE", "STATUS", …) followed by three rows of "-", built in
     * the local list.
     */
    private void populateList() {
        list.clear();
        OpenBuyModel model = new OpenBuyModel("CODE", "STATUS", "QTY", "PRICE", "DONE PRICE", "DONE QTY");
        list.add(model);
        model = new OpenBuyModel("-", "-", "-", "-", "-", "-");
        list.add(model);
        model = new OpenBuyModel("-", "-", "-", "-", "-", "-");
        list.add(model);
        model = new OpenBuyModel("-", "-", "-", "-", "-", "-");
        list.add(model);
    }

    public void onChangeAccount(Account a) {
        // The null check covers calls made before setUpList has created the filter.
        if(tradeListSortAndFilter!=null) {
            LogManager.i(this, "onChangeAccount="+a);
            tradeListSortAndFilter.setAccid(a.getTradingId());
        }
    }

    /**
     * The adapter always goes back to the live filter, with the caller's filter passed as the bos
     * argument and an empty status. Any exception is printed and swallowed.
     */
    public void setChangeDataTrade(String sdate, String acc, String stock, String filter, Vector<Order> vorders) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
            String now = sd.format(OrderIDGenerator.getTime());
            mAdapter.setFilter(tradeListSortAndFilter);
            tradeListSortAndFilter.setFilterData(acc, filter, stock, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChangeDataTrade456(String sdate, String acc, String stock, String filter, Vector<Order> vorders) {

            SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
            String now = sd.format(OrderIDGenerator.getTime());

            // The caller's date goes to the live filter only when it matches today in dd/MM/yyyy
            // form. Any other value, including an empty one, takes the history branch with the
            // given orders.
            if (sdate.contentEquals(now)) {
                mAdapter.setFilter(tradeListSortAndFilter);
                tradeListSortAndFilter.setFilterData(acc, filter, stock, "");
            } else {
                tradeListSortAndFilterHistory.clear();
                tradeListSortAndFilterHistory.add(vorders);
                mAdapter.setFilter(tradeListSortAndFilterHistory);
                tradeListSortAndFilterHistory.setFilterData(acc, filter, stock, "");
            }


    }

}
