/*
 * Shows a list of OpenSellModel records in a RecyclerView, one row_open_sell row each.
 * onCreateViewHolder inflates a row and its holder finds the text views once; onBindViewHolder
 * then copies the record's fields into them by position, and getItemCount reads the list size on
 * each call.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.OpenSellModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class OpenSellAdapter extends RecyclerView.Adapter<OpenSellAdapter.MyViewHolder> {
    /**
     * Kept as the caller's own list, not a copy; getItemCount and onBindViewHolder read it
     * directly.
     */
    private List<OpenSellModel> moviesList;
    private Context ctx;

    public OpenSellAdapter(Context ctx, List<OpenSellModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code, status,qty,price
                , done_price, done_qty, gtc_date;
        public MyViewHolder(View view) {
            super(view);
            // Each cast assumes the row layout declares these ids as SFUIRegular views; any other
            // view type fails here with a ClassCastException when the row is created.
            code=(SFUIRegular)view.findViewById(R.id.code);
            status=(SFUIRegular)view.findViewById(R.id.status);
            qty=(SFUIRegular)view.findViewById(R.id.qty);
            price=(SFUIRegular)view.findViewById(R.id.price);
            done_price=(SFUIRegular)view.findViewById(R.id.done_price);
            done_qty=(SFUIRegular)view.findViewById(R.id.done_qty);
            gtc_date=(SFUIRegular)view.findViewById(R.id.gtc_date);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_open_sell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OpenSellModel movie = moviesList.get(position);
        holder.code.setText(movie.getCode());
        holder.status.setText(movie.getStatus());
        holder.qty.setText(movie.getQty());
        holder.price.setText(movie.getPrice());
        holder.done_price.setText(movie.getIdx());
        holder.done_qty.setText(movie.getTime());
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
