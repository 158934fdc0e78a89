/*
 * Binds a list of TradeBookModel rows (price, volume, frequency, value) into row_quote_trade_book.
 * The adapter keeps the list object the caller passed in, so getItemCount and onBindViewHolder
 * always read the caller's current contents.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.TradeBookModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class TradeBookAdapter extends RecyclerView.Adapter<TradeBookAdapter.MyViewHolder> {

    /*********** HOLDER NI START *****************/
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular price, volume, freq, value;

        public MyViewHolder(View view) {
            super(view);
            // Each view is cast to SFUIRegular, so these ids must refer to SFUIRegular views in
            // row_quote_trade_book.
            price = (SFUIRegular) view.findViewById(R.id.price);
            volume = (SFUIRegular) view.findViewById(R.id.volume);
            freq = (SFUIRegular) view.findViewById(R.id.freq);
            value = (SFUIRegular) view.findViewById(R.id.value);
        }
    }
    /*********** HOLDER NI END *****************/

    private List<TradeBookModel> moviesList;
    private Context ctx;

    public TradeBookAdapter(Context ctx, List<TradeBookModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_quote_trade_book, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range as long
        // as the list does not shrink before a refresh.
        TradeBookModel movie = moviesList.get(position);
        holder.price.setText(movie.getPrice());
        holder.volume.setText(movie.getVolume());
        holder.freq.setText(movie.getFreq());
        holder.value.setText(movie.getValue());
    }

    @Override
    public int getItemCount() {
        // Read live from the list on each call, so the count follows whatever the caller has added
        // or removed.
        return moviesList.size();
    }
}
