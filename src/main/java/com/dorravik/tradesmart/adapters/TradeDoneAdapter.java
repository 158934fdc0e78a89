/*
 * Lists executed orders taken from a TradeListSortAndFilter, which holds the data, filtering and
 * ordering. The adapter registers itself with that manager via registerManagers and reads items
 * and counts from it. Each row shows the stock, lot, price, amount, side, match time and contra
 * broker. Buy rows are coloured red and sell rows green.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class TradeDoneAdapter extends RecyclerView.Adapter<TradeDoneAdapter.MyViewHolder> {
    /**
     * Formats the match time as a 24-hour time of day with no date.
     */
    public static SimpleDateFormat formattime = new SimpleDateFormat("HH:mm:ss");
    /**
     * Used for lot, price and amount alike, giving whole numbers with grouping separators, e.g.
     * 12500 becomes "12,500".
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private Context ctx;
    private TradeListSortAndFilter orderListSortAndFilter;
    private int colred, colgreen;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular code, qty, price, amount, bos, time, broker;


        public MyViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.code);
            qty = view.findViewById(R.id.qty);
            price = view.findViewById(R.id.price);
            amount = view.findViewById(R.id.amount);
            bos = view.findViewById(R.id.bos);
            time = view.findViewById(R.id.time);
            broker = view.findViewById(R.id.broker);
        }
    }

    public TradeDoneAdapter(Context ctx, TradeListSortAndFilter orderListSortAndFilter) {
        this.orderListSortAndFilter = orderListSortAndFilter;
        this.ctx = ctx;
        // Registration happens in the constructor, so the manager knows this adapter from the
        // start.
        this.orderListSortAndFilter.registerManagers(this);
        colred = ContextCompat.getColor(ctx, R.color.colorRed);
        colgreen = ContextCompat.getColor(ctx, R.color.colorGreen);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_trade_done, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // When getItem returns null, nothing in the holder is changed by this call.
        Order movie = orderListSortAndFilter.getItem(position);
        if (movie!=null){
            // Amount is lot times price times the default lot size: 5 lots at 1000 with a lot size
            // of 100 gives 500000, shown as "500,000".
            double amt = movie.getLot() * movie.getPrice() * Utils.defaultLotSize.intValue();
            holder.code.setText(movie.getStock());

            holder.qty.setText(formatter.format(movie.getLot()));
            holder.price.setText(formatter.format(movie.getPrice()));
            holder.amount.setText(formatter.format(amt));
            // A side of "1" or "M" shows as Buy; any other value shows as Sell.
            holder.bos.setText(movie.getBOS().equals("1") || movie.getBOS().equals("M") ? "Buy" : "Sell");
            // With no match time, the time view is cleared.
            if (movie.getMatchTime() != null)
            holder.time.setText(formattime.format(movie.getMatchTime()));
            else
            holder.time.setText("");
            holder.broker.setText(movie.getContraBroker());

            // The same side test picks the colour: buy rows red, everything else green.
            if (movie.getBOS().equals("1") || movie.getBOS().equals("M"))
                renderColor(colred, holder);
            else
                renderColor(colgreen, holder);
        }
    }

    /**
     * Applies one colour to all seven text views so the whole row shares it.
     */
    public void renderColor(int color, MyViewHolder holder) {
        holder.code.setTextColor(color);

        holder.qty.setTextColor(color);
        holder.price.setTextColor(color);
        holder.amount.setTextColor(color);
        holder.bos.setTextColor(color);
        holder.time.setTextColor(color);
        holder.broker.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // Counts only the orders that the manager's isFilter lets through.
        return orderListSortAndFilter.getItemCount();
    }

    /**
     * Replaces the data source and registers this adapter with the new manager, in the same way as
     * the constructor.
     */
    public void setFilter(TradeListSortAndFilter orderListSortAndFilter) {
        this.orderListSortAndFilter = orderListSortAndFilter;
        this.orderListSortAndFilter.registerManagers(this);
    }



}
