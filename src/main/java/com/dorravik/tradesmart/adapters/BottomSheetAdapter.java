/*
 * Shows a caller-supplied list of BottomSheetModel rows, each with bid volume, bid, ask and ask
 * volume. The constructor keeps a reference to the list rather than a copy, so the rows follow the
 * caller's list. The caller's changes appear once the caller notifies the adapter; nothing in this
 * adapter adds or removes items.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.BottomSheetModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder>{
    private List<BottomSheetModel> moviesList;
    private Context ctx;
    public BottomSheetAdapter(Context ctx, List<BottomSheetModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bottom_sheet, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular bid_vol;
        public SFUIRegular bid;
        public SFUIRegular ask;
        public SFUIRegular ask_vol;
        public MyViewHolder(View view) {
            super(view);
            bid_vol = (SFUIRegular)view.findViewById(R.id.bid_vol);
            bid = (SFUIRegular)view.findViewById(R.id.bid);
            ask = (SFUIRegular)view.findViewById(R.id.ask);
            ask_vol = (SFUIRegular)view.findViewById(R.id.ask_vol);
        }

    }


    /**
     * Takes the model at this position in the caller's list and sets each of the four texts
     * directly from its getters.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BottomSheetModel model = moviesList.get(position);
        holder.bid.setText(model.getBid());
        holder.bid_vol.setText(model.getBid_vol());
        holder.ask.setText(model.getAsk());
        holder.ask_vol.setText(model.getAsk_vol());
    }

    /**
     * Reads the shared list's size on every call, so the count always matches what the caller's
     * list holds.
     */
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
