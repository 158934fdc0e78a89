/*
 * Draws one fixed header row over the foreign transaction body columns. getItemCount is always 1,
 * and each bind writes the six titles BVol through NVal into row_foreign_trans_first_header and
 * paints them white. The white is read from resources once, in the constructor.
 */
package com.dorravik.tradesmart.adapters.foreigntrans;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class ForeignTransAdapterFirstBody extends RecyclerView.Adapter<ForeignTransAdapterFirstBody.MyViewHolder> {
    private Context ctx;
    private int colwhite;

    public ForeignTransAdapterFirstBody(Context ctx) {
        this.ctx = ctx;
        this.colwhite = ctx.getResources().getColor(R.color.white);
    }

    @Override
    public ForeignTransAdapterFirstBody.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_foreign_trans_first_header, parent, false);

        return new ForeignTransAdapterFirstBody.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ForeignTransAdapterFirstBody.MyViewHolder holder, int position) {
        holder.bvol.setText("BVol");
        holder.svol.setText("SVol");
        holder.nvol.setText("NVol");
        holder.bval.setText("BVal");
        holder.sval.setText("SVal");
        holder.nval.setText("NVal");

        // The color is set on every bind along with the text, so the titles end up white whatever
        // the layout declares.
        holder.bvol.setTextColor(colwhite);
        holder.svol.setTextColor(colwhite);
        holder.nvol.setTextColor(colwhite);
        holder.bval.setTextColor(colwhite);
        holder.sval.setTextColor(colwhite);
        holder.nval.setTextColor(colwhite);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Uses the same six cell ids as the holder in ForeignTransAdapterBody, plus view2.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SFUISemiBold bvol, svol, nvol, bval, sval, nval;
        private View view2;

        public MyViewHolder(View view) {
            super(view);
            bvol = (SFUISemiBold) view.findViewById(R.id.bvol);
            svol = (SFUISemiBold) view.findViewById(R.id.svol);
            nvol = (SFUISemiBold) view.findViewById(R.id.nvol);
            bval = (SFUISemiBold) view.findViewById(R.id.bval);
            sval = (SFUISemiBold) view.findViewById(R.id.sval);
            nval = (SFUISemiBold) view.findViewById(R.id.nval);
            view2 = view.findViewById(R.id.view2);
            // view2 is hidden when the holder is built, so it stays gone for every bind. The
            // layout must contain R.id.view2, or this call throws NullPointerException.
            view2.setVisibility(View.GONE);
        }
    }
}
