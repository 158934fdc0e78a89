/*
 * Binds the body rows of a stock summary table from a shared StockSummSortAndFilter. The
 * constructor registers this adapter with that manager, which supplies both the item count and the
 * StockSummary for each row, so the adapter keeps no list of its own. onCreateViewHolder inflates
 * row_stocksumm_body, MyViewHolder finds the seven cells once, and onBindViewHolder fills their
 * text and colors for the item at that position.
 */
package com.dorravik.tradesmart.adapters.fixtable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.StockSummSortAndFilter;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class StockSummAdapterBody extends RecyclerView.Adapter<StockSummAdapterBody.MyViewHolder> {

    private Context ctx;
    private StockSummSortAndFilter stockSummSortAndFilter;

    public StockSummAdapterBody(Context ctx, StockSummSortAndFilter stockSummSortAndFilter) {
        this.ctx = ctx;
        this.stockSummSortAndFilter = stockSummSortAndFilter;
        // StockSummAdapterHeader registers with the same manager, so both adapters read one list.
        this.stockSummSortAndFilter.registerManagers(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stocksumm_body, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StockSummary item = stockSummSortAndFilter.getItem(position);

        holder.close.setText(item.getFormattedClosing());
        holder.change.setText(item.getFormattedRealChange() + " (" + item.getFormattedPercent() + "%)");
        // This replaces the combined change and percent text set just above, so the cell shows
        // only getFormattedChange.
        holder.change.setText(item.getFormattedChange());
        holder.volume.setText(item.getFormattedVol());
        holder.value.setText(item.getFormattedVal());
        holder.open.setText(item.getFormattedOpen());
        holder.high.setText(item.getFormattedHighest());
        holder.low.setText(item.getFormattedLowest());

        // Colors come from the model, while the volume and value cells keep whatever color the
        // layout gives them.
        holder.close.setTextColor(item.getColorLast());
        holder.change.setTextColor(item.getColorChg());
        holder.open.setTextColor(item.getColorOpen());
        holder.high.setTextColor(item.getColorHigh());
        holder.low.setTextColor(item.getColorLow());

    }

    @Override
    public int getItemCount() {
        return stockSummSortAndFilter.getItemCount();
    }

    /**
     * Looks up the seven cells once per inflated row, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SFUIRegular close, change, volume, value, open, high, low;

        public MyViewHolder(View view) {
            super(view);
            close = (SFUIRegular) view.findViewById(R.id.close);
            change = (SFUIRegular) view.findViewById(R.id.change);
            volume = (SFUIRegular) view.findViewById(R.id.volume);
            value = (SFUIRegular) view.findViewById(R.id.value);
            open = (SFUIRegular) view.findViewById(R.id.open);
            high = (SFUIRegular) view.findViewById(R.id.high);
            low = (SFUIRegular) view.findViewById(R.id.low);

        }
    }

}
