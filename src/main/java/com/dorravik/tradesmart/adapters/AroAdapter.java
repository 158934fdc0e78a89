/*
 * Shows a caller-supplied list of AROModel rows, each with support and resistance values and their
 * names. The constructor keeps a reference to the list rather than a copy, so the item count and
 * contents follow the caller's list. The caller's later changes appear once the caller notifies
 * the adapter.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.AROModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class AroAdapter extends RecyclerView.Adapter<AroAdapter.MyViewHolder>{
    private List<AROModel> moviesList;
    private Context ctx;
    public AroAdapter(Context ctx, List<AROModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_aro, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular tvSupport;
        public SFUIRegular tvResistance;
        public SFUIRegular tvS;
        public SFUIRegular tvR;
        public MyViewHolder(View view) {
            super(view);
            tvSupport = (SFUIRegular)view.findViewById(R.id.tvSupport);
            tvResistance = (SFUIRegular)view.findViewById(R.id.tvResistance);
            tvS = (SFUIRegular)view.findViewById(R.id.tvS);
            tvR = (SFUIRegular)view.findViewById(R.id.tvR);
        }

    }


    /**
     * tvS receives the support name and tvR the resistance name, beside the values in tvSupport
     * and tvResistance.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        AROModel model = moviesList.get(position);
        holder.tvSupport.setText(model.getSupport());
        holder.tvResistance.setText(model.getResistance());
        holder.tvR.setText(model.getResistanceName());
        holder.tvS.setText(model.getSupportName());
    }

    /**
     * Reads the shared list's size each time RecyclerView asks, so the count tracks the caller's
     * list.
     */
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
