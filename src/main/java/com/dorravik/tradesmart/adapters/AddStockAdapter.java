/*
 * Lists stocks from the feed so they can be picked for a watchlist. It builds on the base recycler
 * adapter, which holds the items and applies the code-prefix Filter. The feed listener supplies
 * the data: a single stock is added to the list, while a full vector first clears it. Each row
 * shows the stock's code and name, and a tap on a row passes the adapter and that stock to the
 * OnAddWatchListClickListener. A check state for each position is kept in itemStateArray and read
 * back at bind time, even though the row's check box is hidden.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.listener.onStockReceiverListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.OnAddWatchListClickListener;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class AddStockAdapter extends BaseRecycleViewEQAdapter<Stock> implements onStockReceiverListener{
    /**
     * Check state is keyed by adapter position, not by stock, so a stored state stays with the row
     * index rather than the item; a position never toggled reads as false.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private OnAddWatchListClickListener listClickListener;
    private boolean checkbox = true;
    public AddStockAdapter(Context ctx, OnAddWatchListClickListener listClickListener) {
        // getOverrideFiltered casts the base filter back to this Filter type, so the instance
        // passed here has to stay a Filter.
        super(ctx, new Filter());
        this.listClickListener = listClickListener;
        checkbox = true;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_add_watchlist, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold companyCode;
        public SFUISemiBold companyName;
        public CheckBox selected;
        public MyViewHolder(View view) {
            super(view);
            companyCode = (SFUISemiBold)view.findViewById(R.id.companyCode);
            companyName = (SFUISemiBold)view.findViewById(R.id.companyName);
            selected = (CheckBox) view.findViewById(R.id.selected);
            // The box is hidden in every row of this list, so selection shows only through
            // itemStateArray and the row click listener.
            selected.setVisibility(View.GONE);
        }


        /**
         * Flips the entry for the holder's current position: an absent or false entry becomes true
         * and checks the box, and a true entry becomes false and unchecks it.
         */
        public void checkedClick(){
            int adapterPosition = getAdapterPosition();
            if (!itemStateArray.get(adapterPosition, false)) {
                selected.setChecked(true);
                itemStateArray.put(adapterPosition, true);
            }else {
                selected.setChecked(false);
                itemStateArray.put(adapterPosition, false);
            }
        }
            /**
             * Restores the box from itemStateArray for the bound position, because a recycled
             * holder may still show the previous row's state. It then sets a fresh row click
             * listener that captures this item.
             */
            public void bind(final Integer pos, final Stock item, final OnAddWatchListClickListener listener) {
                if (!itemStateArray.get(pos, false)) {
                    selected.setChecked(false);
                }else{
                    selected.setChecked(true);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClickListener(AddStockAdapter.this, item);
                    }
                });
            }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Stock item = getItem(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.companyCode.setText(item.getCode());
        myViewHolder.companyName.setText(item.getName());
        myViewHolder.bind(position, item, listClickListener);
    }

    @Override
    public void sortable() {

    }

    @Override
    public void newMessage(Stock model) {
        add(model, false);
    }

    @Override
    public void newMessage(Vector<Stock> vmodels) {
        // A full vector replaces the list: clearing first means stocks missing from the new vector
        // drop out. A single message only adds.
        clear();
        Log.i(getClass().toString(), "new message "+vmodels.size());
        add(vmodels);
    }

    public static class Filter extends SortAndFilterRecyclerFilter {
        private String stockName = "";
        @Override
        public boolean isFilter(Object obj) {
            final Stock stock = (Stock) obj;
            if (stockName.isEmpty()){
                return false;
            }
            return !stock.getCode().toLowerCase().startsWith(stockName.toLowerCase());
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
            // filterChange is called only after the text is stored, so isFilter already sees the
            // new value when it runs.
            filterChange();
        }
    }

    public Filter getOverrideFiltered(){
        return (Filter)getFilter();
    }

}
