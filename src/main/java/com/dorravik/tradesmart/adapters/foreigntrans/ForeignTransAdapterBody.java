/*
 * Binds the data rows of the foreign transaction table from the shared ForeignSortAndFilter, which
 * it registers with in the constructor and reads for both count and items. Each row shows buy,
 * sell and net volume and value in their TH formats, and both net cells take a color from the sign
 * of the net volume. The three colors are read from resources once in the constructor, so binding
 * does no resource lookup.
 */
package com.dorravik.tradesmart.adapters.foreigntrans;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class ForeignTransAdapterBody extends RecyclerView.Adapter<ForeignTransAdapterBody.MyViewHolder> {
    private Context ctx;
    private ForeignSortAndFilter foreignSortAndFilter;
    private int colplus, colminus, colzero;

    public ForeignTransAdapterBody(Context ctx, ForeignSortAndFilter foreignSortAndFilter) {
        this.ctx = ctx;
        this.foreignSortAndFilter = foreignSortAndFilter;
        this.foreignSortAndFilter.registerManagers(this);

        // These are resolved once here, so each bind only applies stored ints.
        colplus = this.ctx.getResources().getColor(R.color.plus);
        colminus = this.ctx.getResources().getColor(R.color.minus);
        colzero = this.ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_foreign_trans_first_body, parent, false);

        return new ForeignTransAdapterBody.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TradeSummaryInv item = foreignSortAndFilter.getItem(position);

        holder.bvol.setText(item.getFormattedBuyVolTH());
        holder.svol.setText(item.getFormattedSellVolTH());
        holder.nvol.setText(item.getFormattedNetVolTH());
        holder.bval.setText(item.getFormattedBuyValTH());
        holder.sval.setText(item.getFormattedSellValTH());
        holder.nval.setText(item.getFormattedNetValTH());

        // The color is chosen from the text of getFormattedNetVol, not from the TH text on screen.
        // Any "-" gives minus, exactly "0" gives zero, and anything else gives plus. So "-1,200"
        // is minus and "0.00" is plus, because it is not exactly "0". The net value cell follows
        // the volume's sign, not its own.
        if (item.getFormattedNetVol().contains("-")) {
            holder.nvol.setTextColor(colminus);
            holder.nval.setTextColor(colminus);
        } else if (item.getFormattedNetVol().equals("0")) {
            holder.nvol.setTextColor(colzero);
            holder.nval.setTextColor(colzero);
        } else {
            holder.nvol.setTextColor(colplus);
            holder.nval.setTextColor(colplus);
        }
    }

    @Override
    public int getItemCount() {
        return foreignSortAndFilter.getItemCount();
    }

    /**
     * Holds the six cells found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SFUISemiBold bvol, svol, nvol, bval, sval, nval;

        public MyViewHolder(View view) {
            super(view);
            bvol = (SFUISemiBold) view.findViewById(R.id.bvol);
            svol = (SFUISemiBold) view.findViewById(R.id.svol);
            nvol = (SFUISemiBold) view.findViewById(R.id.nvol);
            bval = (SFUISemiBold) view.findViewById(R.id.bval);
            sval = (SFUISemiBold) view.findViewById(R.id.sval);
            nval = (SFUISemiBold) view.findViewById(R.id.nval);
        }
    }
}
