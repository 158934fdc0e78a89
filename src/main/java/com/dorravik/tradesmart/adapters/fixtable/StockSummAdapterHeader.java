/*
 * Fills the left column of the stock summary table with each item's date. It takes the count and
 * the items from the StockSummSortAndFilter it registers with in the constructor.
 * StockSummAdapterBody reads the same manager by the same positions, so date row n belongs to body
 * row n.
 */
package com.dorravik.tradesmart.adapters.fixtable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.StockSummSortAndFilter;

public class StockSummAdapterHeader extends RecyclerView.Adapter<StockSummAdapterHeader.MyViewHolder> {

    private Context ctx;
    private StockSummSortAndFilter stockSummSortAndFilter;

    public StockSummAdapterHeader(Context ctx, StockSummSortAndFilter stockSummSortAndFilter) {
        this.ctx = ctx;
        this.stockSummSortAndFilter = stockSummSortAndFilter;
        this.stockSummSortAndFilter.registerManagers(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stocksumm_header, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only getSdate is used, and its string is shown exactly as the model holds it.
        StockSummary item = stockSummSortAndFilter.getItem(position);

        holder.textDate.setText(item.getSdate());
    }

    @Override
    public int getItemCount() {
        return stockSummSortAndFilter.getItemCount();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bound to the txtDate view of row_stocksumm_header.
         */
        private TextView textDate;

        public MyViewHolder(View view) {
            super(view);
            textDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }
}
