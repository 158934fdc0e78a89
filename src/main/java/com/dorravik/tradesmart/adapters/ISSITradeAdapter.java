/*
 * Lists TradeWatchModel entries with one row_issi_trade row each. Every text view is filled
 * straight from the matching model getter. The constructor keeps the caller's List reference, so
 * rows reflect whatever that list holds when binding happens, and the caller must notify the
 * adapter after changing it.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.models.TradeWatchModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.List;

public class ISSITradeAdapter extends RecyclerView.Adapter<ISSITradeAdapter.MyViewHolder> {

    /**
     * This is the same list object the caller passed in. Its size sets the row count, and its
     * order sets the row order.
     */
    private List<TradeWatchModel> moviesList;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular time,code,price,lot,chg,b,s;
        public BarChart bar_chart;


        public MyViewHolder(View view) {
            super(view);
            time = (SFUIRegular) view.findViewById(R.id.time);
            code = (SFUIRegular) view.findViewById(R.id.code);
            price = (SFUIRegular) view.findViewById(R.id.price);
            lot = (SFUIRegular) view.findViewById(R.id.lot);
            chg = (SFUIRegular) view.findViewById(R.id.chg);
            b = (SFUIRegular) view.findViewById(R.id.b);
            s = (SFUIRegular) view.findViewById(R.id.s);

        }
    }


    public ISSITradeAdapter(Context ctx, List<TradeWatchModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_issi_trade, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes the list directly, so it is valid only while the list size matches
        // the count last reported by getItemCount.
        final TradeWatchModel stock = moviesList.get(position);
        // The getter values are shown as they are, with no formatting or colouring applied here.
        holder.time.setText(stock.getTime());
        holder.code.setText(stock.getCode());
        holder.price.setText(stock.getPrice());
        holder.lot.setText(stock.getLot());
        holder.chg.setText(stock.getChg());
        holder.b.setText(stock.getB());
        holder.s.setText(stock.getS());
    }


    @Override
    public int getItemCount() {
        // An empty list gives zero rows. A null list would throw here.
        return moviesList.size();
    }
}
