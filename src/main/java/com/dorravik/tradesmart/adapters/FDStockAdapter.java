/*
 * Shows foreign and domestic trade summaries for one selected stock. The adapter installs its
 * inner Filter, which hides every row whose stock differs from the shared stock field, and
 * setStock changes that field and calls filterChange(). Batches of TradeSummaryInv from the feed
 * are added, while single-record messages are ignored. Each row shows net value and volume, buy
 * and sell frequency, and total volume and value.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecyclerManagerFilter;
import com.brarizo.etop.mobile.feed.listener.onTradeSummStockInvListener;
import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class FDStockAdapter extends BaseRecycleViewEQAdapter<TradeSummaryInv> implements onTradeSummStockInvListener {
    /**
     * Shared state: the inner Filter reads and writes this field, and isFilter compares every row
     * against it.
     */
    private String stock="";

    public FDStockAdapter(Context context) {
        super(context);
        // Installs the stock filter when the adapter is created, so rows are matched against the
        // selected stock from the start.
        setFilter(new Filter());
    }

    @Override
    public void sortable() {

    }

    /**
     * Casts back to the inner Filter so callers can reach setStock. This works because the
     * constructor installed that type.
     */
    public Filter getBaseFilter(){
        return (Filter) getFilter();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fd_stock, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder = (MyViewHolder) holder1;
        TradeSummaryInv item = getItem(position);

        // An investor code of exactly "F" is shown as Foreign, and any other code as Domestic.
        holder.inv.setText(item.getInvestor().equals("F")?"Foreign":"Domestic");
        holder.inv.setTextColor(item.getColInv());
        holder.nval.setText(item.getFormattedNVal());
        holder.nval.setTextColor(item.getColNetVal());
        holder.nvol.setText(item.getFormattedNetVol());
        holder.bfreq.setText(item.getFormattedBFreq());
        // Buy frequency always uses the plus colour and sell frequency the minus colour, looked up
        // through the application instance on each bind.
        holder.bfreq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
        holder.tvol.setText(item.getFormattedTVol());
        holder.tval.setText(item.getFormattedTVal());
        holder.sfreq.setText(item.getFormattedSFreq());
        holder.sfreq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
    }

    @Override
    public void newMessage(TradeSummaryInv tradeSummStockInv) {
    }

    @Override
    public void newMessage(Vector<TradeSummaryInv> vtsi) {
        // Batches are added without clearing, and the stock filter decides which rows appear.
        add(vtsi,false);
    }

    /**
     * Holds the seven text views for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular inv,nval,nvol,bfreq,tvol,tval,sfreq;
        public MyViewHolder(View v) {
            super(v);
            inv = (SFUIRegular) v.findViewById(R.id.inv);
            nval = (SFUIRegular) v.findViewById(R.id.nval);
            nvol = (SFUIRegular) v.findViewById(R.id.nvol);
            bfreq = (SFUIRegular) v.findViewById(R.id.bfreq);
            sfreq = (SFUIRegular) v.findViewById(R.id.sfreq);
            tval = (SFUIRegular) v.findViewById(R.id.tval);
            tvol = (SFUIRegular) v.findViewById(R.id.tvol);
        }
    }

    // Hides every row whose stock differs from the selected one
    public class Filter extends BaseRecyclerManagerFilter {
        public String getStock() {
            return stock;
        }

        public void setStock(String s) {
            // filterChange() is called right after the field changes, so visibility is
            // re-evaluated for the new stock.
            stock = s;
            filterChange();
        }

        @Override
        public boolean isFilter(Object o) {
            boolean ret = false;
            TradeSummaryInv item = (TradeSummaryInv) o;
            // Returns true to hide a row. A row stays visible only when its stock string equals
            // the selected stock.
            if (!item.getStock().equals(getStock()) ) {
                ret = true;
            }

            return ret;
        }
    }

}
