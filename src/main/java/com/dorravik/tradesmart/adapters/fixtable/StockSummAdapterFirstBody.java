/*
 * Draws a single fixed label row over the stock summary body columns. It has no data source:
 * getItemCount is always 1, and each bind writes the same seven column titles into
 * row_stocksumm_header_body and gives its viewHeader layout a colorBlueSky background.
 */
package com.dorravik.tradesmart.adapters.fixtable;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class StockSummAdapterFirstBody extends RecyclerView.Adapter<StockSummAdapterFirstBody.MyViewHolder> {

    public StockSummAdapterFirstBody() {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stocksumm_header_body, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The labels are constant, so position is ignored and every bind produces the same row.
        holder.close.setText("Close");
        holder.change.setText("Change (%)");
        holder.volume.setText("Volume");
        holder.value.setText("Value (T)");
        holder.open.setText("Open");
        holder.high.setText("High");
        holder.low.setText("Low");
        // setBackgroundResource with a color resource gives the viewHeader layout a solid
        // background of that color.
        holder.viewHeader.setBackgroundResource(R.color.colorBlueSky);

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Uses the same seven cell ids as the holder in StockSummAdapterBody, plus the viewHeader
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SFUIRegular close, change, volume, value, open, high, low;
        private LinearLayout viewHeader;

        public MyViewHolder(View view) {
            super(view);
            close = (SFUIRegular) view.findViewById(R.id.close);
            change = (SFUIRegular) view.findViewById(R.id.change);
            volume = (SFUIRegular) view.findViewById(R.id.volume);
            value = (SFUIRegular) view.findViewById(R.id.value);
            open = (SFUIRegular) view.findViewById(R.id.open);
            high = (SFUIRegular) view.findViewById(R.id.high);
            low = (SFUIRegular) view.findViewById(R.id.low);
            viewHeader = (LinearLayout) view.findViewById(R.id.viewHeader);
        }
    }
}
