/*
 * Fills the left column of the foreign transaction table with each record's stock code. It takes
 * the count and the items from the ForeignSortAndFilter it registers with. It shares positions
 * with ForeignTransAdapterBody, so code row n matches the figures in body row n.
 */
package com.dorravik.tradesmart.adapters.foreigntrans;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.dorravik.tradesmart.R;

public class ForeignTransAdapterHeader extends RecyclerView.Adapter<ForeignTransAdapterHeader.MyViewHolder> {

    private Context ctx;
    private ForeignSortAndFilter foreignSortAndFilter;

    public ForeignTransAdapterHeader(Context ctx, ForeignSortAndFilter foreignSortAndFilter) {
        this.ctx = ctx;
        this.foreignSortAndFilter = foreignSortAndFilter;
        this.foreignSortAndFilter.registerManagers(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the stock summary header layout rather than a layout of its own.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stocksumm_header, parent, false);

        return new ForeignTransAdapterHeader.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ForeignTransAdapterHeader.MyViewHolder holder, int position) {
        TradeSummaryInv item = foreignSortAndFilter.getItem(position);

        holder.textCode.setText(item.getStock());
    }

    @Override
    public int getItemCount() {
        return foreignSortAndFilter.getItemCount();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textCode;

        public MyViewHolder(View view) {
            super(view);
            // The stock code goes into the layout's txtDate view, the same view the stock summary
            // header uses for dates.
            textCode = (TextView) view.findViewById(R.id.txtDate);
        }
    }
}
