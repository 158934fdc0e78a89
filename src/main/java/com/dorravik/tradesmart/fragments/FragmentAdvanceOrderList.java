/*
 * Shows advance orders as a table split into a header list, a body list and a first-column list.
 * One sort-and-filter object is created, given a newest-first comparator and handed to the header
 * and body adapters. The header and body lists mirror each other's vertical scrolling, and the two
 * horizontal scroll views mirror each other's horizontal offset. The same filter object is
 * registered as the advance-order listener with TradingApplication on each resume and removed on
 * each stop.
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

import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onAdvanceOrderListener;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.AdvanceOrderListSortFilter;
import com.dorravik.tradesmart.adapters.adv.AdvanceOrderDataAdapter;
import com.dorravik.tradesmart.adapters.adv.AdvanceOrderFirstHeaderAdapter;
import com.dorravik.tradesmart.adapters.adv.AdvanceOrderHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;

import java.util.Comparator;

public class FragmentAdvanceOrderList extends BaseFragment {
    private View view;
    private AligningRecyclerView list_header;
    private AligningRecyclerView list_openbuy;
    private AdvanceOrderDataAdapter mAdapter;
    private AdvanceOrderHeaderAdapter mAdapterHeader;
    private AligningRecyclerView list_firstheader;
    private MyHorizontalScrollView header_scroll;
    private MyHorizontalScrollView body_scroll_horizontal;
    /**
     * The same instance goes to both adapters and to the listener registry.
     */
    private AdvanceOrderListSortFilter advanceOrderListSortFilter;

    public FragmentAdvanceOrderList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_advance_orderlist, container, false);
        initView();
        return view;
    }

    /**
     * setUpListHeader and setUpList must assign list_header and list_openbuy before syncList
     * attaches listeners to them.
     */
    public void initView(){
        advanceOrderListSortFilter = new AdvanceOrderListSortFilter();
        advanceOrderListSortFilter.setCompare(new Comparator<AdvanceOrderList>() {
            @Override
            public int compare(AdvanceOrderList orderList, AdvanceOrderList t1) {
                // The arguments are swapped, so the order is descending. If the first date is
                // earlier, the result is positive and the later-dated order comes first, giving
                // newest first.
                return t1.getEntryDate().compareTo(orderList.getEntryDate());
            }
        });
        list_firstheader = (AligningRecyclerView)view.findViewById(R.id.list_firstheader);
        setUpView();
        setUpListHeader();
        setUpList();
        syncList();
        setUpBodyHeaderList();
    }

    private void setUpBodyHeaderList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_firstheader.setLayoutManager(layoutManager);
        list_firstheader.setItemAnimator(new DefaultItemAnimator());
        list_firstheader.setAdapter(new AdvanceOrderFirstHeaderAdapter(getContext()));
    }

    private void syncList() {
        // The array is effectively final, so each anonymous listener can refer to the other one,
        // which is assigned after it.
        final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];
        //override listener scroll view
        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The body's listener is detached during scrollBy, so the mirrored scroll does not
                // echo back to the header and loop. For example, a header scroll of dy=40 moves
                // the body by 40 once.
                list_openbuy.removeOnScrollListener(scrollListeners[1]);
                list_openbuy.scrollBy(dx, dy);
                list_openbuy.addOnScrollListener(scrollListeners[1]);
            }
        };

        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Same pattern in the other direction: a body scroll moves the header without the
                // header's listener firing back.
                list_header.removeOnScrollListener(scrollListeners[0]);
                list_header.scrollBy(dx, dy);
                list_header.addOnScrollListener(scrollListeners[0]);
            }
        };

        //bind listener
        list_header.addOnScrollListener(scrollListeners[0]);
        list_openbuy.addOnScrollListener(scrollListeners[1]);
        header_scroll = (MyHorizontalScrollView)view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView)view.findViewById(R.id.body_scroll_horizontal);
        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // scrollTo to the offset the view already has triggers no scroll change, so the
                // two-way mirroring stops after one hop.
                header_scroll.scrollTo(l,0);
            }
        });

        header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                body_scroll_horizontal.scrollTo(l, 0);
            }
        });
    }

    private void setUpListHeader() {
        list_header = (AligningRecyclerView)view.findViewById(R.id.list_header);
        mAdapterHeader = new AdvanceOrderHeaderAdapter(getContext(), advanceOrderListSortFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_header.setLayoutManager(layoutManager);
        list_header.setItemAnimator(new DefaultItemAnimator());
        list_header.setAdapter(mAdapterHeader);
    }

    private void setUpList() {
        list_openbuy = (AligningRecyclerView)view.findViewById(R.id.list_openbuy);
        mAdapter = new AdvanceOrderDataAdapter(getContext(), advanceOrderListSortFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_openbuy.setLayoutManager(layoutManager);
        list_openbuy.setItemAnimator(new DefaultItemAnimator());
        list_openbuy.setAdapter(mAdapter);
    }

    private void setUpView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired: it is added on each resume and removed on each stop, using the
        // same class key and instance.
        TradingApplication.getInstance().addUIListener(onAdvanceOrderListener.class, advanceOrderListSortFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        TradingApplication.getInstance().removeUIListener(onAdvanceOrderListener.class, advanceOrderListSortFilter);
    }

    @Override
    public String getUiName() {
        // TabbedBaseFragment.changeMainContent compares this name against its registry key.
        return "ui.advance.orderlist";
    }
}
