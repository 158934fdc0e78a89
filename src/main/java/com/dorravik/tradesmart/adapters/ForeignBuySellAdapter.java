/*
 * Shows daily foreign buy and sell rows, either in lots or in thousands of value, depending on a
 * type string set from outside. Binding works out the buy, sell, net (buy minus sell) and total
 * (buy plus sell) figures from raw numbers, formats them as whole numbers with grouping, and
 * colours the net figure by the sign of its formatted text. Nothing is fed in through a listener
 * here; rows come in through the base adapter.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.model.ForeignBuySell;
import com.brarizo.etop.mobile.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.text.DecimalFormat;

public class ForeignBuySellAdapter extends BaseRecycleViewEQAdapter<ForeignBuySell> {
    private Context ctx;

    /**
     * The pattern rounds to a whole number with thousands grouping. For example, 1234.567 becomes
     * "1,235".
     */
    private DecimalFormat dec = Utils.getDecimalFormat("#,##0");

    int colplus,colminus,colzero;
    /**
     * Must be set through setType before any row binds, because onBindViewHolder calls equals on
     * it.
     */
    private String type;

    public ForeignBuySellAdapter(Context cx) {
        super(cx);
        ctx = cx;
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public void sortable() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_foreign_buy_sell, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder = (MyViewHolder) holder1;
        ForeignBuySell item = getItem(position);
        String netbuy="",fbuy="",fsell="",tbuy="";
        // Volume is shown in lots, value in thousands
        if (type.equals("Volume")) {
            // In volume mode each figure is divided by the default lot size. For example, with a
            // lot size of 100, a buy volume of 250000 and a sell volume of 100000 give buy
            // "2,500", sell "1,000", net "1,500" and total "3,500".
            fbuy = dec.format(item.getBuyvol().doubleValue() / Utils.defaultLotSize.intValue());
            fsell = dec.format(item.getSellvol().doubleValue() / Utils.defaultLotSize.intValue());
            netbuy = dec.format((item.getBuyvol().doubleValue() - item.getSellvol().doubleValue()) / Utils.defaultLotSize.intValue());
            tbuy = dec.format((item.getBuyvol().doubleValue() + item.getSellvol().doubleValue()) / Utils.defaultLotSize.intValue());
        }
        else{
            // In value mode each figure is divided by 1000. For example, a buy value of 5,000,000
            // and a sell value of 7,000,000 give buy "5,000" and net "-2,000".
            fbuy = dec.format(item.getBuyval().doubleValue() / 1000.0);
            fsell = dec.format(item.getSellval().doubleValue() / 1000.0);
            netbuy = dec.format((item.getBuyval().doubleValue() - item.getSellval().doubleValue()) / 1000.0);
            tbuy = dec.format((item.getBuyval().doubleValue() + item.getSellval().doubleValue()) / 1000.0);
        }
        // The colour is taken from the rounded text: a leading minus gives colminus, exactly "0"
        // gives colzero, and anything else gives colplus.
        if (netbuy.startsWith("-"))
            holder.netbuy.setTextColor(colminus);
        else if (netbuy.equals("0"))
            holder.netbuy.setTextColor(colzero);
        else
            holder.netbuy.setTextColor(colplus);
        holder.date.setText(item.getSdate());
        holder.fbuy.setText(fbuy);
        holder.fsell.setText(fsell);
        holder.netbuy.setText(netbuy);
        holder.tforeign.setText(tbuy);

    }

    public String getType() {
        return type;
    }

    /**
     * "Volume" selects lot mode, and any other string selects value mode.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Holds the date and the four figure views for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold date, fbuy, fsell, netbuy, tforeign;
        public BarChart bar_chart;
        public MyViewHolder(View v) {
            super(v);
            date = (SFUISemiBold) v.findViewById(R.id.date);
            fbuy = (SFUISemiBold) v.findViewById(R.id.fbuy);
            fsell = (SFUISemiBold) v.findViewById(R.id.fsell);
            netbuy = (SFUISemiBold) v.findViewById(R.id.netbuy);
            tforeign = (SFUISemiBold) v.findViewById(R.id.tforeign);
        }
    }
}
