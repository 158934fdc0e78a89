/*
 * Shows per-broker buy, sell and net volume rows from TradeSummary records pushed in by the feed.
 * The feed calls newMessage with one record or a Vector of records, and each call hands the data
 * to the base adapter's add with false. Binding reads the formatted strings straight from each
 * record and picks the net-volume colour from the sign in that text. The three colours are read
 * from resources once, in the constructor, and reused for every bind.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecyclerManagerFilter;
import com.brarizo.etop.mobile.feed.listener.onBrokerActivityVolumeListener;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class BrokerListSummByStockAdapter extends BaseRecycleViewEQAdapter<TradeSummary> implements onBrokerActivityVolumeListener{
    /**
     * Net-volume colours for positive, negative and zero values, resolved in the constructor so
     * binding does no resource lookups.
     */
    int colplus,colminus,colzero;

    public BrokerListSummByStockAdapter(Context context, BaseRecyclerManagerFilter m) {
        super(context,m);
        // ctx is inherited from the base adapter, which super(context,m) has already set up by
        // this point.
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public void sortable() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_broker_detail_summ, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        MyViewHolder holder = (MyViewHolder) holder1;
        TradeSummary item = getItem(position);
        // The broker code takes its text colour from the record, not from the sign colours above.
        holder.broker.setText(item.getBroker());
        holder.broker.setTextColor(item.getColBroker());
        holder.volbuy.setText(item.getFormattedBuyVolTH());
        holder.volsell.setText(item.getFormattedSellVolTH());
        holder.netvol.setText(item.getFormattedNetVolTH());
        // The colour is chosen from the formatted text, not from a number. For example "-1,200"
        // contains a minus and gets colminus, "0" gets colzero, and "3,400" gets colplus.
        if (item.getFormattedNetVolTH().contains("-"))
            holder.netvol.setTextColor(colminus);
        else if (item.getFormattedNetVolTH().equals("0"))
            holder.netvol.setTextColor(colzero);
        else
            holder.netvol.setTextColor(colplus);
    }

    @Override
    public void newMessage(TradeSummary data) {
        // Single records go through the same add(…,false) path as batches.
        add(data,false);
    }

    @Override
    public void newMessage(Vector<TradeSummary> data) {
        // A batch is added to what is already shown and does not clear the list first, unlike
        // BrokerRankAdapter.
        add(data,false);
    }

    /**
     * Looks up the four text views once per inflated row so that binding only sets text and
     * colour.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold broker,volbuy,volsell,netvol;
        public MyViewHolder(View v) {
            super(v);
            broker = (SFUISemiBold) v.findViewById(R.id.broker);
            volbuy = (SFUISemiBold) v.findViewById(R.id.volBuy);
            volsell = (SFUISemiBold) v.findViewById(R.id.volSell);
            netvol = (SFUISemiBold) v.findViewById(R.id.netVol);
        }
    }
}
