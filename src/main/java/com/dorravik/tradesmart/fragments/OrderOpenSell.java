/*
 * Shows open orders as a header column list and a body list that scroll together, plus a third
 * header list, all inside two horizontal scroll views that are kept in step. One
 * OrderListSortAndFilter holds the fixed bos "2", the status set "o,O,P" and the time comparator,
 * and both the header and body adapters read from it. onCreateView builds everything through
 * initView. onResume calls onLoad, which picks the account and cached stock, applies them to the
 * filter and registers it with TradingApplication as an onOrderListener. onStop removes that
 * registration, so each resume is paired with a stop.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.BottomSheetAdapter;
import com.dorravik.tradesmart.adapters.HeaderAdapter;
import com.dorravik.tradesmart.adapters.OpenBuyAdapter;
import com.dorravik.tradesmart.adapters.OpenBuyHeaderAdapter;
import com.dorravik.tradesmart.adapters.OrderListSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.BottomSheetModel;
import com.dorravik.tradesmart.models.OpenBuyModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.ArrayList;
import java.util.List;

public class OrderOpenSell extends BaseFragment {
    View view;
    /**
     * list_header and list_openbuy are linked by syncList so that vertical scrolling in either
     * moves the other.
     */
    private AligningRecyclerView list_header, list_openbuy, list_firstheader;
    private RecyclerView list_ammend, list_withdraw;
    /**
     * Created in initView and handed to both adapters and to TradingApplication, so one
     * setFilterData or setAccid call changes what both lists show.
     */
    private OrderListSortAndFilter orderListSortAndFilter;
    private OpenBuyAdapter mAdapter;
    private OpenBuyHeaderAdapter mAdapterHeader;
    private List<OpenBuyModel> list = new ArrayList<>();
    private List<OpenBuyModel> listHeader = new ArrayList<>();
    private List<BottomSheetModel> bottomList = new ArrayList<>();
    private BottomSheetAdapter adapter;
    private MyHorizontalScrollView header_scroll, body_scroll_horizontal;
    private LinearLayout cancelAmmendButton, confirmAmmendButton, closeAmmend, cancelWithdrawButton, confirmWithdrawButton, closeWithdraw, btnAmmendOrder, container_ammend_form, container_ammend_table;
    private SFUIRegular tvQuestionWIthdraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_openbuy, container, false);
        initView();
        return view;
    }

    /**
     * The order matters. The filter must exist before setUpListHeader and setUpList pass it to
     * their adapters, and both lists must be found before syncList adds listeners to them.
     */
    public void initView() {
        orderListSortAndFilter = new OrderListSortAndFilter();

        orderListSortAndFilter.setBos("2");
        orderListSortAndFilter.setStatus("o,O,P");
        // The false argument is passed to Order.compareByTime as it stands; the adapters sort with
        // this comparator.
        orderListSortAndFilter.setCompare(Order.compareByTime(false));

        list_firstheader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
        setUpListHeader();
        setUpList();
        syncList();
        setUpBodyHeaderList();
    }

    /**
     * The HeaderAdapter here gets only a context, not the shared filter.
     */
    private void setUpBodyHeaderList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_firstheader.setLayoutManager(mLayoutManager);
        list_firstheader.setItemAnimator(new DefaultItemAnimator());
        list_firstheader.setAdapter(new HeaderAdapter(getContext()));
    }

    private void setUpListHeader() {
        list_header = (AligningRecyclerView) view.findViewById(R.id.list_header);
        mAdapterHeader = new OpenBuyHeaderAdapter(getContext(), orderListSortAndFilter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_header.setLayoutManager(mLayoutManager);
        list_header.setItemAnimator(new DefaultItemAnimator());
        list_header.setAdapter(mAdapterHeader);
    }

    private void syncList() {
        // The listeners live in an array so each anonymous class can reach the other, which is
        // only assigned after both exist.
        RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[2];
        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The partner's listener is removed before scrollBy so the mirrored scroll does
                // not call back into this list and start a loop. For example, a header scroll of
                // dy=30 calls list_openbuy.scrollBy(0,30) while scrollListeners[1] is detached,
                // and only then is it reattached.
                list_openbuy.removeOnScrollListener(scrollListeners[1]);
                list_openbuy.scrollBy(dx, dy);
                list_openbuy.addOnScrollListener(scrollListeners[1]);
            }
        };
        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This mirrors the step above. Without the detach, a body scroll would scroll the
                // header, which would scroll the body again.
                list_header.removeOnScrollListener(scrollListeners[0]);
                list_header.scrollBy(dx, dy);
                list_header.addOnScrollListener(scrollListeners[0]);
            }
        };
        list_header.addOnScrollListener(scrollListeners[0]);
        list_openbuy.addOnScrollListener(scrollListeners[1]);

        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);

        // These listeners set an absolute position with scrollTo(x, 0), not a delta, so both views
        // end at the same x and the vertical offset stays at 0.
        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                header_scroll.scrollTo(x, 0);
            }
        });

        header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                body_scroll_horizontal.scrollTo(x, 0);
            }
        });
    }

    private void setUpList() {
        list_openbuy = (AligningRecyclerView) view.findViewById(R.id.list_openbuy);
        mAdapter = new OpenBuyAdapter(getContext(), orderListSortAndFilter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(mLayoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());
        list_openbuy.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        EQLog.msg("onstart orderopensell");
    }

    @Override
    public void onStop() {
        super.onStop();
        EQLog.msg("onstop orderopensell");
        // This undoes the addUIListener in onLoad, which runs from onResume, so the filter stops
        // getting order updates while the fragment is stopped.
        TradingApplication.getInstance().removeUIListener(onOrderListener.class, orderListSortAndFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    /**
     * The account comes from TabbedPortfolio.getAccountDefault(). If that is empty and
     * TradingStore has accounts, the first account's trading id is used and written to
     * DATA_ACCOUNT_CACHE for later reads. If the store is empty, the filter is applied with the
     * empty account.
     */
    public void onLoad() {
        LogManager.i(this, "onLoad=" + orderListSortAndFilter);

        String acc = TabbedPortfolio.getAccountDefault();
        if (acc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                acc = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
                Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc);
            }
        }
        // An empty default means no stock value is cached; that empty value is passed to
        // setFilterData.
        String stock = Utils.getString(TabbedOrder.DATA_STOCK_CACHE, "");
        // The bos and status values are the same fixed ones set in initView, so only the account
        // and stock vary here.
        orderListSortAndFilter.setFilterData(acc, "2", stock, "o,O,P");

        TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);
    }

    /**
     * Unlike onLoad, this reads the account from DATA_ACCOUNT_CACHE instead of
     * getAccountDefault(), and changes only the account id, leaving the stock filter as it was.
     */
    public void onLoad456() {
        LogManager.i(this, "onLoad=" + orderListSortAndFilter);

        String acc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (acc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                acc = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId();
                Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc);
            }
        }

        orderListSortAndFilter.setAccid(acc);

        TradingApplication.getInstance().addUIListener(onOrderListener.class, orderListSortAndFilter);
    }


    public void onChangeAccount(Account a) {
        // The null check covers calls made before onCreateView has built the filter; a is
        // dereferenced only once the filter exists.
        if(orderListSortAndFilter!=null) orderListSortAndFilter.setAccid(a.getTradingId());
    }

    public void onChangeFilter(String acc, String filterStockSync) {
        // Only the account and stock come from the caller; bos "2" and status "o,O,P" stay fixed,
        // as in onLoad.
        if(orderListSortAndFilter!=null) orderListSortAndFilter.setFilterData(acc, "2", filterStockSync, "o,O,P");
    }
}
