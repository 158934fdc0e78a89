/*
 * Shows an order book of price levels, one QuoteView per row, each with bid and offer frequency,
 * lot and price. Feed updates arrive through the quote listener and are deferred with post. Each
 * quote is placed at index MAX_ROW minus the integer part of its offer number: it overwrites the
 * row at that index, or is appended when the list is shorter, and filterChange follows each
 * update. Binding writes the formatted fields and labels a side that has a lot but no price as
 * SUM.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.filter.QuoteRecyclerFilter;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;
import java.util.Vector;

public class BestQuoteAdapter extends BaseRecycleViewEQAdapter<QuoteView> implements onQuoteReceiverListener {

    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Base from which the offer number is subtracted to choose a row index.
     */
    private int MAX_ROW = 10;

    private Context ctx;
    public BestQuoteAdapter(Context ctx, QuoteRecyclerFilter filter) {
        super(ctx,filter);
        this.ctx = ctx;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public SFUIRegular string1;
        public SFUIRegular lot;
        public SFUIRegular bid;
        public SFUIRegular offer;
        public SFUIRegular lot2;
        public SFUIRegular string2;
        public MyViewHolder(View view) {
            super(view);
            string1 = (SFUIRegular)view.findViewById(R.id.string1);
            lot = (SFUIRegular)view.findViewById(R.id.lot);
            bid = (SFUIRegular)view.findViewById(R.id.bid);
            offer = (SFUIRegular)view.findViewById(R.id.offer);
            lot2 = (SFUIRegular)view.findViewById(R.id.lot2);
            string2 = (SFUIRegular)view.findViewById(R.id.string2);
        }


    }
    @Override
    public void newMessage(final Vector<QuoteView> vmodels) {
        post(new Runnable() {
            @Override
            public void run() {
                // Locks on the adapter, so an entire vector is placed as one unit.
                synchronized (BestQuoteAdapter.this) {
                    long timenow = System.nanoTime();
                    for (int i=0; i<vmodels.size(); i++){
                        QuoteView model = vmodels.elementAt(i);
                        // Truncates the offer number toward zero: 3.0 gives 3, so pos is 10 - 3 =
                        // 7.
                        int posdata = new Double(model.getVoffer().getNumber().doubleValue()).intValue();
                        int pos = MAX_ROW-posdata;
                        // Index pos is replaced only if it already exists; otherwise the quote is
                        // appended at the end. For example, with 5 rows, pos 7 appends at index 5,
                        // while an offer number of 10 gives pos 0 and replaces the first row.
                        if (getItemCount() > pos) {
                            set(pos, model);
                        } else {
                            add(model, false);
                        }
                    }
                    // Runs once after the whole vector, not once per quote.
                    filterChange();
                }
            }
        });
    }

    @Override
    public void newMessage(final QuoteView model) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    long timenow = System.nanoTime();
                    // Same slot rule as the vector path, applied to one quote.
                    int posdata = new Double(model.getVoffer().getNumber().doubleValue()).intValue();
                    int pos = MAX_ROW-posdata;
                    if (getItemCount() > pos) {
                        set(pos, model);
                    }else {
                        add(model, false);
                    }
                    // Each single quote triggers its own filterChange.
                    filterChange();
                }
            }
        });
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_best_quote, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        QuoteView quote = getItem(position);

        myViewHolder.string1.setText(quote.getFormattedFreqBid());
        myViewHolder.lot.setText(quote.getFormattedBidLot());
        myViewHolder.bid.setText(quote.getFormattedBidPrice());
        myViewHolder.offer.setText(quote.getFormattedOffPrice());
        myViewHolder.lot2.setText(quote.getFormattedOffLot());
        myViewHolder.string2.setText(quote.getFormattedFreqOff());

        myViewHolder.bid.setTextColor(quote.getColorBidPrice());
        myViewHolder.offer.setTextColor(quote.getColorOffPrice());

        // A row whose formatted bid price is empty but whose bid lot is positive shows SUM in
        // black instead of a price.
        if ( (quote.getFormattedBidPrice().equals(""))  && (quote.getVbid().getLot()>0)) {
            myViewHolder.bid.setText("SUM");
            myViewHolder.bid.setTextColor(Color.BLACK);
        }else {
            myViewHolder.string1.setVisibility(View.VISIBLE);
        }

        // The same rule applies on the offer side, using the offer price and offer lot.
        if ( (quote.getFormattedOffPrice().equals(""))  && (quote.getVoffer().getLot()>0)) {
            myViewHolder.offer.setText("SUM");
            myViewHolder.offer.setTextColor(Color.BLACK);
        }else {
            myViewHolder.string2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sortable() {

    }

}
