/*
 * Shows an order-book ladder where each row holds the bid volume, bid price, ask price and ask
 * volume of one quote level. Feed messages come in through the two newMessage methods. Each one
 * wraps its work in a Runnable handed to post. There it works out a row index from the quote's
 * level number, replaces that row with set or appends with add, then calls filterChange once.
 * Tapping a bid or ask price reads the shown text back and reports the side and price to
 * onClickQuote, but only when a listener was given to the constructor.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.filter.QuoteRecyclerFilter;
import com.dorravik.tradesmart.core.onClickQuote;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class QuoteSimpleAdapter extends BaseRecycleViewEQAdapter<QuoteView> implements onQuoteReceiverListener {

    private Context ctx;

    /**
     * Stays null when the two-argument constructor is used; in that case holders get no click
     * listeners at all.
     */
    private onClickQuote onClickQuote;
    /**
     * Inner, not static, so each holder reads the adapter's onClickQuote when it is built.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular bid_vol, bid, ask, ask_vol;

        public MyViewHolder(View view) {
            super(view);
            bid_vol = view.findViewById(R.id.bid_vol);
            bid = view.findViewById(R.id.bid);
            ask = view.findViewById(R.id.ask);
            ask_vol = view.findViewById(R.id.ask_vol);

            // Listeners are attached once per holder at creation and reused for every row later
            // bound to it. Each click reads the text bound at that moment, so it reports the
            // current row's price.
            if (onClickQuote != null) {
                bid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This reads the bid price text. Empty text becomes 0,
                        // and thousands separators are removed so parseDouble accepts it, e.g.
                        // "1,250" gives 1250.0.
                        String price = bid.getText().toString();
                        if (price.isEmpty()) {
                            price = "0";
                        }
                        price = price.replace(",", "");
                        onClickQuote.onQuoteClick("BID", Double.parseDouble(price));
                    }
                });

                ask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same parsing as the bid side, reported as "OFFER". After commas are
                        // stripped the text must be a plain number, or parseDouble throws
                        // NumberFormatException.
                        String price = ask.getText().toString();
                        if (price.isEmpty()) {
                            price = "0";
                        }
                        price = price.replace(",", "");
                        onClickQuote.onQuoteClick("OFFER", Double.parseDouble(price));
                    }
                });
            }

        }
    }

    public QuoteSimpleAdapter(Context ctx, QuoteRecyclerFilter filter) {
        super(ctx, filter);
    }


    public QuoteSimpleAdapter(Context ctx, QuoteRecyclerFilter filter, com.dorravik.tradesmart.core.onClickQuote onClickQuote) {
        super(ctx, filter);
        this.onClickQuote = onClickQuote;
    }

    /**
     * Base from which a quote's level number is subtracted to get its row: a level number of 3
     * maps to row 7, and 10 maps to row 0.
     */
    private int MAX_ROW = 10;

    @Override
    public void sortable() {

    }
    @Override
    public synchronized void newMessage(final QuoteView model) {
        post(new Runnable() {
            @Override
            public void run() {
                long msTime = System.nanoTime();
                // row position is derived from the quote's level number
                int quote_idx = MAX_ROW - new Double(model.getVoffer().getNumber().doubleValue()).intValue();
                LogManager.i(this, "quote.single.idx=" + quote_idx + ",itemcount=" + QuoteSimpleAdapter.this.getItemCount());
                // Example: a level number of 4 gives index 6. With 8 rows present, row 6 is
                // replaced in place. With only 6 rows (indices 0 to 5), 6 is not below the count,
                // so the quote is appended and lands at index 6 only if earlier levels arrived
                // first.
                if (getItemCount() > quote_idx) {
                    set(quote_idx, model);
                } else {
                    add(model, true);
                }
                filterChange();
            }
        });
    }
    @Override
    public synchronized void newMessage(final Vector<QuoteView> vmodels) {
        for (QuoteView quoteView : vmodels) {
            if (quoteView.getCode().contentEquals("")) {
                continue;
            }

        }
        post(new Runnable() {
            @Override
            public void run() {
                long msTime = System.nanoTime();
                // With MAX_ROW at 10, this logs once the list holds 12 or more rows; no rows are
                // removed here.
                if (getItemCount() > MAX_ROW + 1) {
                    LogManager.i(this, "clear item count " + getItemCount());
                }
                // Quotes are placed in vector order using the same rule as the single-quote path.
                // An append raises getItemCount for the quotes after it in the same batch, and
                // filterChange runs once after the whole batch.
                for (int i = 0; i < vmodels.size(); i++) {
                    QuoteView quote = vmodels.elementAt(i);
                    int quote_idx = MAX_ROW - new Double(quote.getVoffer().getNumber().doubleValue()).intValue();
                LogManager.i(this, "bulk.quot.idx= " + quote_idx + ",stock=" + quote.getCode() +
                        ",number=" + new Double(quote.getVoffer().getNumber().doubleValue()).intValue() + " itemcount=" + QuoteSimpleAdapter.this.getItemCount() +
                        ":bid_price=" + quote.getFormattedBidPrice() + ":offer_price=" + quote.getFormattedOffPrice());
                    if (getItemCount() > quote_idx) {
                        set(quote_idx, quote);
                    } else {
                        add(quote, true);
                    }
                }
                filterChange();

            }
        });
    }

    /**
     * Copies the formatted prices, lots and price colours of the item at this position. The price
     * texts set here are what the click listeners parse later.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteView m = getItem(position);
        MyViewHolder h = (MyViewHolder) holder;
        h.bid.setText(m.getFormattedBidPrice());
        h.bid_vol.setText(m.getFormattedBidLot());
        h.ask.setText(m.getFormattedOffPrice());
        h.ask_vol.setText(m.getFormattedOffLot());
        h.bid.setTextColor(m.getColorBidPrice());
        h.ask.setTextColor(m.getColorOffPrice());


    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bottom_sheet, parent, false);

        return new MyViewHolder(itemView);
    }
}
