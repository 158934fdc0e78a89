/*
 * Ranks brokers by trade frequency, volume and value in a numbered list, fed by TradeSummary
 * records from the feed. A Vector message replaces the whole list, while a single record is
 * appended through add(…,false). Each row's rank number comes from its adapter position, so it
 * follows whatever order the base adapter holds. Sign colours are loaded in both constructors, but
 * binding does not use them.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecyclerManagerFilter;
import com.brarizo.etop.mobile.feed.listener.onTradeSummBrokerReceiver;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class BrokerRankAdapter extends BaseRecycleViewEQAdapter<TradeSummary> implements onTradeSummBrokerReceiver {
    int colplus,colminus,colzero;

    /**
     * Constructor without a filter manager, for callers that need no filtering.
     */
    public BrokerRankAdapter(Context context) {
        super(context);
        // Sets the inherited ctx field again after super, so the resource lookups below use this
        // context.
        this.ctx = context;
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    /**
     * Same as the other constructor, but passes a filter manager through to the base adapter.
     */
    public BrokerRankAdapter(Context context, BaseRecyclerManagerFilter m) {
        super(context,m);
        this.ctx = context;
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public void sortable() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_broker_rank, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final TradeSummary item = getItem(position);
        MyViewHolder holder = (MyViewHolder) holder1;
        // The rank is the position plus one, followed by a space. For example, position 0 shows "1
        // " and position 9 shows "10 ".
        holder.no.setText((position+1)+" ");
        holder.code.setText(item.getBroker());
        holder.code.setTextColor(item.getColBroker());
        holder.freq.setText(item.getFormattedTFreq());
        holder.vol.setText(item.getFormattedTVol());
        holder.val.setText(item.getFormattedTVal());
    }

    @Override
    public void newMessage(TradeSummary o) {
        add(o, false);
    }

    @Override
    public void newMessage(Vector<TradeSummary> o) {
        // Clearing first means each batch is a full snapshot of the ranking, and stale brokers
        // from an earlier batch disappear.
        clear();
        add(o);
    }

    /**
     * Holds the rank, broker code, volume, frequency and value views for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold no, code, vol, freq, val;

        public MyViewHolder(View view) {
            super(view);
            no = (SFUISemiBold) view.findViewById(R.id.no);
            code = (SFUISemiBold) view.findViewById(R.id.broker);
            vol = (SFUISemiBold) view.findViewById(R.id.volume);
            freq = (SFUISemiBold) view.findViewById(R.id.freq);
            val = (SFUISemiBold) view.findViewById(R.id.value);
        }
    }

}
