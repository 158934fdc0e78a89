/*
 * Shows trade orders in a RecyclerView, reading each row and the row count from an
 * OrderListSortAndFilter rather than from a list of its own. The constructor and setFilter both
 * register this adapter with that manager through registerManagers. Binding fills code, lot,
 * price, status text, side, update time and done lot, colours the whole row by side, and shows the
 * note strip only when the order has a note.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class OrderAmendWithdrawAdapter extends RecyclerView.Adapter<OrderAmendWithdrawAdapter.MyViewHolder> {
    private OrderListSortAndFilter orderListSortAndFilter;
    private Context ctx;
    private NumberFormat formatter= Utils.getDecimalFormat("#,##0");
    private int colred, colgreen;

    /**
     * Static, so one formatter serves every instance; it shows only the hour, minute and second of
     * getUpdateDate and leaves out the date.
     */
    public static SimpleDateFormat formattime=new SimpleDateFormat("HH:mm:ss");
    public OrderAmendWithdrawAdapter(Context ctx, OrderListSortAndFilter orderListSortAndFilter) {
        this.orderListSortAndFilter = orderListSortAndFilter;
        this.ctx = ctx;
        this.orderListSortAndFilter.registerManagers(this);

        // Both colours are resolved once here, so each bind only passes an int to renderColor.
        colred= ContextCompat.getColor(ctx,R.color.colorRed);
        colgreen= ContextCompat.getColor(ctx,R.color.colorGreen);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular  code
                ,status,  price,qty,donelot,time,bos;
        public LinearLayout viewNote;
        public TextView textNote;
        public MyViewHolder(View view) {
            super(view);
            code=(SFUIRegular)view.findViewById(R.id.code);
            status=(SFUIRegular)view.findViewById(R.id.status);
            price=(SFUIRegular)view.findViewById(R.id.price);
            qty=(SFUIRegular)view.findViewById(R.id.qty);
            donelot=(SFUIRegular)view.findViewById(R.id.donelot);
            time=(SFUIRegular)view.findViewById(R.id.time);
            bos=(SFUIRegular)view.findViewById(R.id.bos);
            viewNote=(LinearLayout)view.findViewById(R.id.viewNote);
            textNote=(TextView)view.findViewById(R.id.textNote);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_amend_withdraw, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Order movie = orderListSortAndFilter.getItem(position);
        holder.code.setText(movie.getStock());
        holder.qty.setText(formatter.format(movie.getLot()));
        holder.price.setText(formatter.format(movie.getPrice()));
        holder.status.setText(OrderIDGenerator.getOrderStatus(movie.getStatus()));
        // Side codes "1" and "M" read as Buy; any other code, such as "2", reads as Sell.
        holder.bos.setText(!movie.getBOS().equals("1") &&
                !movie.getBOS().equals("M")?"Sell":"Buy");
        // A missing update date shows "-" instead of being formatted.
        holder.time.setText(movie.getUpdateDate()==null?"-":formattime.format(movie.getUpdateDate()));
        holder.donelot.setText(formatter.format(movie.getDoneLot()));
        // The same side test picks the colour: Buy rows get colred, Sell rows get colgreen.
        if(movie.getBOS().equals("1") ||
                movie.getBOS().equals("M"))
            renderColor(colred, holder);
        else
            renderColor(colgreen, holder);


        // Both branches set visibility because a recycled holder keeps the state of the order it
        // showed before; without the else branch, an order with no note could show the previous
        // order's note.
        if(!movie.getNote().isEmpty())
        {
            holder.viewNote.setVisibility(View.VISIBLE);
            holder.textNote.setText(movie.getNote());
        }else
            holder.viewNote.setVisibility(View.GONE);
    }
    /**
     * Sets one colour on all eight text views, note text included, so a recycled row keeps none of
     * its old colours.
     */
    public void renderColor(int color, MyViewHolder holder)
    {
        holder.code.setTextColor(color);
        holder.qty.setTextColor(color);
        holder.price.setTextColor(color);
        holder.status.setTextColor(color);
        holder.bos.setTextColor(color);
        holder.time.setTextColor(color);
        holder.donelot.setTextColor(color);
        holder.textNote.setTextColor(color);
    }

    /**
     * Swaps the row source and registers with the new one; from then on getItemCount and
     * onBindViewHolder read it.
     */
    public void setFilter(OrderListSortAndFilter orderListSortAndFilter) {
        this.orderListSortAndFilter = orderListSortAndFilter;
        this.orderListSortAndFilter.registerManagers(this);
    }

    @Override
    public int getItemCount() {
        return orderListSortAndFilter.getItemCount();
    }
}
