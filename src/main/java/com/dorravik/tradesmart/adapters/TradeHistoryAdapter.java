/*
 * Shows running trades for one chosen stock, ordered by the comparator from
 * RunningTrade.getCompareBySeqno(false). Trades arrive one at a time through add, in bulk through
 * addAll under a lock on baseEntity, or as a full replacement through setData. The last two call
 * filterChange afterwards. The nested Filter hides any trade whose stock differs from the one set
 * on it.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradeHistoryListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class TradeHistoryAdapter extends BaseRecycleViewEQAdapter<RunningTrade> implements onTradeHistoryListener, onRunningTradeReceiverListener {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular time, code, price, lot, chg, b,
                s, board;

        public BarChart bar_chart;

        public MyViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.time);
            code = view.findViewById(R.id.code);
            price = view.findViewById(R.id.price);
            lot = view.findViewById(R.id.lot);
            chg = view.findViewById(R.id.chg);

            b = view.findViewById(R.id.b);
            s = view.findViewById(R.id.s);
            board = view.findViewById(R.id.brdid);

        }
    }

    public TradeHistoryAdapter(Context ctx) {
        // A Filter is built and passed to the base class, so the cast on the next line always
        // holds for this constructor.
        super(ctx, new Filter());
        ((Filter) getFilter()).setCompare(RunningTrade.getCompareBySeqno(false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tradewatch, parent, false);

        return new TradeHistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder h = (MyViewHolder) holder;
        RunningTrade m = getItem(position);

        // Time and code are trimmed before display; the other fields are shown as given.
        h.time.setText(m.getFormattedTxTime().trim());
        h.code.setText(m.getStock().trim());
        h.price.setText(m.getFormattedLast());
        h.lot.setText(m.getFormattedLot());
        h.chg.setText(m.getFormattedChange());
        h.b.setText(m.getBuyer());
        h.s.setText(m.getSeller());
        h.board.setText(m.getBoard());

    }

    @Override
    public void newMessage(RunningTrade data) {
        add(data, false);
    }

    @Override
    public void newMessage(Vector<RunningTrade> tradeDatas) {
        // The bulk append is done while holding a lock on baseEntity, and filterChange runs after
        // the lock is released.
        synchronized (baseEntity) {
            this.baseEntity.addAll(tradeDatas);
        }
        this.filterChange();

    }

    /**
     * Replaces all held trades with the given vector, then reruns the filter and sort.
     */
    public void setData(Vector<RunningTrade> tradeDatas) {
        this.baseEntity.clear();
        this.baseEntity.addAll(tradeDatas);
        this.filterChange();
    }



    @Override
    public void sortable() {
    }


    /**
     * Static, so it can be created inside the super(...) call before the adapter instance exists.
     */
    public static class Filter extends SortAndFilterRecyclerFilter {
        private String stock;

        public String getStock() {
            return stock;
        }

        /**
         * Setting the stock reruns the filter at once.
         */
        public void setStock(String stock) {
            this.stock = stock;
            this.filterChange();
        }

        @Override
        public boolean isFilter(Object object) {
            RunningTrade entity = (RunningTrade) object;
            return !entity.getStock().equals(getStock());
        }
    }
}
