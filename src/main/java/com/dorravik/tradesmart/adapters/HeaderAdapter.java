/*
 * Draws one fixed header row with the column captions for the open-order table. It uses
 * row_open_buysell_header, whose view ids match the ones OpenBuyAdapter binds. No data source is
 * involved: every caption is a literal string set in onBindViewHolder.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.MyViewHolder> {
    private Context ctx;

    public HeaderAdapter(Context ctx) {
        this.ctx = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_open_buysell_header, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.code.setText("CODE");
        holder.status.setText("STATUS");
        holder.qty.setText("QTY");
        holder.price.setText("PRICE");
        // These captions follow what OpenBuyAdapter writes into each view, not the view names.
        // done_price holds the done lot count, and done_qty holds the update time.
        holder.done_price.setText("DONE LOT");
        holder.marketordid.setText("MRKT");
        holder.done_qty.setText("TIME");
        holder.gtc_date.setText("GTC DATE");

    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, which is why onBindViewHolder ignores position.
        return 1;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code ,status,qty,price,done_price,done_qty,marketordid,gtc_date;
        public TextView note;

        public MyViewHolder(View view) {
            super(view);

            code = (SFUIRegular) view.findViewById(R.id.code);
            status = (SFUIRegular) view.findViewById(R.id.status);
            qty = (SFUIRegular) view.findViewById(R.id.qty);
            price = (SFUIRegular) view.findViewById(R.id.price);
            done_price = (SFUIRegular) view.findViewById(R.id.done_price);
            done_qty = (SFUIRegular) view.findViewById(R.id.done_qty);
            // The layout must contain lblstatus, because the next-but-one statement calls
            // setVisibility on it and would throw if it were missing.
            note = (TextView) view.findViewById(R.id.lblstatus);
            marketordid = (SFUIRegular) view.findViewById(R.id.marketordid);
            // The status note belongs only to order rows, so it is hidden in the header.
            note.setVisibility(View.GONE);
            gtc_date = (SFUIRegular) view.findViewById(R.id.gtc_date);


        }
    }
}
