/*
 * Shows a caller-supplied list of Indices models using the same row_indices layout as
 * GlobalIndicesAdapter. Each row copies three getter values into its three text views with no
 * lookup or formatting. The list reference is kept, so changes to it appear after the caller
 * notifies the adapter.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.Indices;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class IndicesListAdapter extends RecyclerView.Adapter<IndicesListAdapter.MyViewHolder> {

    private List<Indices> moviesList;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular indices, currency, commodity;

        public MyViewHolder(View view) {
            super(view);
            indices = (SFUIRegular) view.findViewById(R.id.indices);
            currency = (SFUIRegular) view.findViewById(R.id.currency);
            // The third text view is found by the id btnMonthly, the same id GlobalIndicesAdapter
            // uses for its change column.
            commodity = (SFUIRegular) view.findViewById(R.id.btnMonthly);


        }
    }


    public IndicesListAdapter(Context ctx, List<Indices> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_indices, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The local model is named indices, and so is the holder's first view. The holder field is
        // the TextView; the local variable is the data item.
        final Indices indices = moviesList.get(position);
        holder.indices.setText(indices.getIndices());
        holder.currency.setText(indices.getCurrency());
        holder.commodity.setText(indices.getCommodity());

    }


    @Override
    public int getItemCount() {
        // The row count always equals the backing list's current size.
        return moviesList.size();
    }
}
