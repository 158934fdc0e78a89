/*
 * Lists currency quotes, one row per Currency, with the code, last price and change plus percent,
 * each coloured by the record. It reuses the row_indices layout and its view ids. Single records
 * and Vector batches both go through add(…,false), and a batch is added one element at a time.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.listener.onCurrencyListener;
import com.brarizo.etop.mobile.feed.model.Currency;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class CurrencyAdapter extends BaseRecycleViewEQAdapter<Currency> implements onCurrencyListener {
    int colplus,colminus,colzero;

    public CurrencyAdapter(Context context) {
        // Only the context is passed on, so no filter manager is installed here.
        super(context);
    }

    @Override
    public void sortable() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_indices, parent, false);

        // Uses the shared row_indices layout, so the holder looks up that layout's ids.
        return new CurrencyAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final CurrencyAdapter.MyViewHolder holder = (CurrencyAdapter.MyViewHolder) holder1;
        final Currency item = getItem(position);
        holder.indices.setText(item.getCode());
        holder.currency.setText(item.formattedLast);
        // Shows the change with its sign, followed by the percent with any minus removed. For
        // example, a change of "-25" and a percent of "-0.5" display as "-25 (0.5%)".
        holder.commodity.setText(item.formattedChg+" ("+item.formattedPercent.replace("-","")+"%)");
        // The price and change colours come from the record's own colour fields, not from this
        // adapter.
        holder.currency.setTextColor(item.colorLast);
        holder.commodity.setTextColor(item.colorPercent);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUISemiBold indices, currency, commodity;

        public MyViewHolder(View v) {
            super(v);
            indices = (SFUISemiBold) v.findViewById(R.id.indices);
            currency = (SFUISemiBold) v.findViewById(R.id.currency);
            // The change text goes into the view with id btnMonthly in this layout.
            commodity = (SFUISemiBold) v.findViewById(R.id.btnMonthly);
        }
    }

    @Override
    public void newMessage(Currency currency) {
        add(currency,false);
    }

    @Override
    public void newMessage(Vector<Currency> vector) {
        // Adds the batch element by element, so each quote takes the single-record add path.
        for (Currency c : vector)
            add(c,false);
    }
}
