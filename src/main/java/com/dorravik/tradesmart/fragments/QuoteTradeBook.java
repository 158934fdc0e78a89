/*
 * Shows a fixed trade-book table in a RecyclerView. onCreateView inflates the layout and wires the
 * list, and populateList then fills the tradeBookList field, the list passed to the adapter's
 * constructor, with four hard-coded rows. No feed or network data is used here.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradeBookAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.TradeBookModel;

import java.util.ArrayList;
import java.util.List;

public class QuoteTradeBook extends BaseFragment {

    View view;

    private TradeBookAdapter mAdapter;
    private RecyclerView list_trade_book;
    /**
     * Created once for each fragment instance, so it outlives any view created again by
     * onCreateView.
     */
    private List<TradeBookModel> tradeBookList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quote_trade_book, container, false);

        initView();
        return view;
    }

    private void initView() {
        setUpTradeList();
    }

    private void setUpTradeList() {
        list_trade_book = (RecyclerView) view.findViewById(R.id.list_trade_book);
        mAdapter = new TradeBookAdapter(getContext(), tradeBookList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_trade_book.setLayoutManager(mLayoutManager);
        list_trade_book.setItemAnimator(new DefaultItemAnimator());
        list_trade_book.setAdapter(mAdapter);

        // Runs after the adapter is attached and fills the list object that the adapter was given.
        populateList();
    }


    private void populateList() {
        // Clearing first stops the four rows from being appended again each time the view is
        // recreated.
        tradeBookList.clear();
        // Each row holds four strings that are already formatted with thousands separators, so the
        // adapter receives display text, not numbers.
        TradeBookModel model = new TradeBookModel("12,050", "12", "71", "85,555");
        tradeBookList.add(model);

        model = new TradeBookModel("12,025", "43", "278", "334,298");
        tradeBookList.add(model);

        model = new TradeBookModel("12,000", "165", "2,831", "3,375,490");
        tradeBookList.add(model);

        model = new TradeBookModel("11,975", "162", "1,168", "1,422,600");
        tradeBookList.add(model);
    }

}
