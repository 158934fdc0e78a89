/*
 * Lists RunningTrade entries as trade rows fed by both the trade-history and the running-trade
 * callbacks. The constructor installs the nested Filter, which matches trades by the stock set on
 * it, and gives it a sequence-number comparator. Single trades go to add with false, while a bulk
 * vector is appended straight to baseEntity and followed by one filterChange. getView copies each
 * trade's formatted text and per-cell colors into a cached row, then recolors rows where buyer and
 * seller are the same.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradeHistoryListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;

import java.util.Vector;

public class TradeHistoryAdapter extends BaseListAdapter<RunningTrade> implements onTradeHistoryListener, onRunningTradeReceiverListener {

    public TradeHistoryAdapter(Activity activity) {
        // The filter must be this class's Filter, since the next line casts getFilter back to it.
        super(activity, new Filter());
        ((Filter) getFilter()).setCompare(RunningTrade.getCompareBySeqno(false));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RunningTrade entity = (RunningTrade) getItem(position);
        ViewHolder holder;

        // Any non-null convertView is reused and its tag taken as this holder.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.component_trade_watch_rowtable, parent, false);

            holder = new ViewHolder();
            holder.texttime = (TextView) convertView.findViewById(R.id.rowTime);
            holder.textcode = (TextView) convertView.findViewById(R.id.rowStockBoard);
            holder.textprice = (TextView) convertView.findViewById(R.id.rowPrice);
            holder.textlot = (TextView) convertView.findViewById(R.id.rowLot);
            holder.textchg = (TextView) convertView.findViewById(R.id.rowChg);
            holder.textbuy = (TextView) convertView.findViewById(R.id.rowBuy);
            holder.textsell = (TextView) convertView.findViewById(R.id.rowSell);
            convertView.setTag(holder);
        } else {
            // for best performance
            holder = (ViewHolder) convertView.getTag();
        }


        // Text and colors are written only when the trade has a non-empty stock; otherwise the
        // row's cells keep what they already held.
        if (entity.getStock() != null && !entity.getStock().isEmpty()) {
            holder.texttime.setText(entity.getFormattedTxTime());
            holder.textcode.setText(entity.getStock());
            holder.textprice.setText(entity.getFormattedLast());
            holder.textlot.setText(entity.getFormattedLot());
            holder.textbuy.setText(entity.getBuyer());
            holder.textsell.setText(entity.getSeller());
            holder.textchg.setText(entity.getFormattedChange());
            holder.textcode.setTextColor(entity.getColorCode());
            holder.texttime.setTextColor(entity.getColorTime());
            holder.textprice.setTextColor(entity.getColorPrice());
            holder.textlot.setTextColor(entity.getColorLot());
            holder.textbuy.setTextColor(entity.getColorBuy());
            holder.textsell.setTextColor(entity.getColorSell());
            holder.textchg.setTextColor(entity.getColorChg());
        }


        // same buyer and seller: highlighted row with black text
        if(entity.getBuyer().equals(entity.getSeller()) && !entity.getBuyer().isEmpty()){
            // This branch runs after the per-cell colors above and overwrites them with black, so
            // it must stay after that block; both branches set the background, so a recycled row
            // never keeps the highlight, and other rows alternate backfirst and backsecond by even
            // and odd position.
            convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.TS));
            holder.textcode.setTextColor(Color.BLACK);
            holder.texttime.setTextColor(Color.BLACK);
            holder.textprice.setTextColor(Color.BLACK);
            holder.textlot.setTextColor(Color.BLACK);
            holder.textbuy.setTextColor(Color.BLACK);
            holder.textsell.setTextColor(Color.BLACK);
            holder.textchg.setTextColor(Color.BLACK);
        }else
            convertView.setBackgroundColor(position % 2 == 0 ? getActivity().getResources().getColor(R.color.backfirst) : getActivity().getResources().getColor(R.color.backsecond));

        return convertView;
    }

    @Override
    public void newMessage(RunningTrade entity) {
        LogManager.i(this, "single msg " + entity.toString());
        add(entity, false);
    }

    @Override
    public void newMessage(Vector<RunningTrade> entities) {
        LogManager.i(this, "bulk msg " + entities.size());
        // Bulk trades are appended to earlier ones rather than replacing them; the lock on
        // baseEntity covers only the addAll, and filterChange runs once afterwards.
        synchronized (baseEntity)
        {baseEntity.addAll(entities);}

        filterChange();
        LogManager.i(this, "bulk msg donel " + baseEntity.size());
    }

    @Override
    public void sortable() {

    }

    /**
     * isFilter returns true for any trade whose stock differs from the one set, e.g. with stock X
     * a trade on Y gives true and one on X gives false. Until setStock is called the stock is
     * null, so equals fails and every trade gives true. setStock calls filterChange right after
     * storing the value.
     */
    public static class Filter extends SortAndFilter {

        private String stock;

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
            filterChange();
        }

        @Override
        public boolean isFilter(Object object) {
            RunningTrade entity = (RunningTrade) object;
            return !(entity.getStock().equals(getStock()));
        }
    }

    private static class ViewHolder {
        public TextView texttime;
        public TextView textcode;
        public TextView textprice;
        public TextView textlot;
        public TextView textchg;
        public TextView textsell;
        public TextView textbuy;
    }

}
