/*
 * Shows a numbered list of StockSummary rows. Bulk feed messages are passed straight to the base
 * add, and single messages are ignored. Each bound row shows formatted price, change, volume,
 * value and frequency. The code is coloured by sector, the change-related fields by the sign of
 * the change, and the last price by closing against previous. The add override merges an item into
 * baseEntity by equality, replacing a matching entry or appending a new one.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecyclerManagerFilter;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class TopStockAdapter extends BaseRecycleViewEQAdapter<StockSummary> implements onStockSummReceiverListener {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular
                code, last, chg,
                vol, freq, chgPercent, val, board;

        public MyViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.code);
            last = view.findViewById(R.id.last);
            chg = view.findViewById(R.id.chg);

            vol = view.findViewById(R.id.vol);
            freq = view.findViewById(R.id.freq);
            chgPercent = view.findViewById(R.id.chgPercent);
            val = view.findViewById(R.id.val);
            board = view.findViewById(R.id.board);

        }
    }


    /**
     * Resolved once in the constructor, so each bind reuses the three colour ints.
     */
    int colplus, colminus, colzero;

    private Context ctx;

    public TopStockAdapter(Context ctx) {
        super(ctx);
        this.ctx = ctx;
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    /**
     * Same colour setup as the other constructor, with a filter passed to the base class.
     */
    public TopStockAdapter(Context ctx, BaseRecyclerManagerFilter filter) {
        super(ctx, filter);
        this.ctx = ctx;
        colplus = ctx.getResources().getColor(R.color.plus);
        colminus = ctx.getResources().getColor(R.color.minus);
        colzero = ctx.getResources().getColor(R.color.zero);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_stock, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockSummary m = getItem(position);
        MyViewHolder h = (MyViewHolder) holder;

        // The rank shown is the position plus one, so the first row reads "1. " followed by its
        // code.
        Integer c = position + 1;
        h.code.setText(c + ". " + m.getCode());
        h.board.setText(m.getBoard());
        h.last.setText(m.getFormattedClosing());
        h.chgPercent.setText(m.getFormattedPercent() + "%");
        h.chg.setText(m.getFormattedRealChange());
        h.vol.setText(m.getFormattedVol());
        h.val.setText(m.getFormattedVal());
        h.freq.setText(m.getFormattedFreq());


        // Unlike the change colours, the sector colour is looked up from resources on every bind.
        h.code.setTextColor(ctx.getResources().getColor(StockParser.getSectorColor(m.getCode())));
        // The sign of the change picks the colour: positive uses colplus, negative colminus, and
        // zero colzero. A change of -25 shows in colminus. The next three lines apply the same
        // rule.
        h.chgPercent.setTextColor(m.getChange().doubleValue() > 0 ? colplus : m.getChange().doubleValue() < 0 ? colminus : colzero);
        h.vol.setTextColor(m.getChange().doubleValue() > 0 ? colplus : m.getChange().doubleValue() < 0 ? colminus : colzero);
        h.val.setTextColor(m.getChange().doubleValue() > 0 ? colplus : m.getChange().doubleValue() < 0 ? colminus : colzero);
        h.chg.setTextColor(m.getChange().doubleValue() > 0 ? colplus : m.getChange().doubleValue() < 0 ? colminus : colzero);
        // The last price is coloured by closing against previous rather than by the change value:
        // a close of 1050 against 1000 gives colplus.
        h.last.setTextColor(m.getClosing().doubleValue() > m.getPrevious().doubleValue() ? colplus : m.getClosing().doubleValue() < m.getPrevious().doubleValue() ? colminus : colzero);

    }

    @Override
    public void newMessage(StockSummary data) {


    }

    @Override
    public void newMessage(Vector<StockSummary> datas) {
        add(datas, false);
    }


    @Override
    public void sortable() {

    }


    /**
     * When appendOnly is false, indexOf (which relies on StockSummary.equals) looks for an
     * existing entry. If one is found it is replaced in place and its index returned; if not, the
     * item is appended and the new last index returned, so a list of 3 gives 3. When appendOnly is
     * true, the item is appended without a search and -1 is returned. No refresh happens here.
     */
    @Override
    public int add(StockSummary data, boolean appendOnly) {
        int index = -1;
        int idx;
        if (!appendOnly) {
            idx = this.baseEntity.indexOf(data);
            if (idx < 0) {
                this.baseEntity.add(data);
                index = this.baseEntity.size() - 1;
            } else {
                this.baseEntity.set(idx, data);
                index = idx;
            }
        } else {
            this.baseEntity.add(data);
        }
        return index;
    }
}
