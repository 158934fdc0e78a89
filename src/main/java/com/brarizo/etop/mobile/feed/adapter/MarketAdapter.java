/*
 * Shows per-board market totals of value, volume and frequency. The constructor installs a
 * DefaultSortAndFilter and sets Market's default comparator on it. Batches clear and replace the
 * list, while single updates are added. getView turns each board code into a label through
 * MarketParser.boardMap.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.DefaultSortAndFilter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.engine.parser.MarketParser;
import com.brarizo.etop.mobile.feed.listener.onMarketReceiverListener;
import com.brarizo.etop.mobile.feed.model.Market;

import java.util.Vector;

public class MarketAdapter extends BaseListAdapter<Market> implements onMarketReceiverListener {

    private static class ViewHolder {
        public TextView tmarket;
        public TextView tvalue;
        public TextView tvolume;
        public TextView tfreq;
    }

    /**
     * Menyimpan data Market per board
     * Ke dalam tables
     */

    public MarketAdapter(Activity activity) {
        // The comparator is set on the inherited filter field right after super returns, once the
        // base constructor has received the filter. The cast relies on the filter passed here
        // being a SortAndFilter.
        super(activity, new DefaultSortAndFilter());
        ((SortAndFilter)filter).setCompare(Market.getDefaultComparator());
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        Market market = (Market) getItem(pos);
        ViewHolder holder;
        // Reinflation also happens when a recycled view is not a LinearLayout, so market_row's
        // root must remain a LinearLayout for views to be reused.
        if(convertView == null || ! (convertView instanceof LinearLayout)) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.market_row, viewGroup, false);
            holder = new ViewHolder();

            holder.tmarket = (TextView) convertView.findViewById(R.id.rowMarket);
            holder.tvalue = (TextView) convertView.findViewById(R.id.rowValue);
            holder.tvolume = (TextView) convertView.findViewById(R.id.rowVolume);
            holder.tfreq = (TextView) convertView.findViewById(R.id.rowFreq);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A board of "SPACE" is drawn as a blank row with all four cells emptied. The colours and
        // the striped background below are still applied to it.
        if(market.getBoard().equals("SPACE")){
            holder.tmarket.setText("");
            holder.tvalue.setText("");
            holder.tvolume.setText("");
            holder.tfreq.setText("");
        } else {
            // Every other board code must be a key of MarketParser.boardMap, and the toString of
            // the mapped value is the label shown.
            holder.tmarket.setText(MarketParser.boardMap.get(market.getBoard()).toString());
            holder.tvalue.setText(market.getFormattedValue());
            holder.tvolume.setText(market.getFormattedVolume());
            holder.tfreq.setText(market.getFormattedFreq());
        }

        holder.tmarket.setTextColor(market.getColFreq());
        holder.tvalue.setTextColor(market.getColValue());
        holder.tvolume.setTextColor(market.getColVolume());
        holder.tfreq.setTextColor(market.getColFreq());

        // Background bar
        convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);

        return convertView;
    }

    @Override
    public void sortable() {
    }

    @Override
    public void newMessage(Market makets) {
        add(makets, false);
    }

    @Override
    public void newMessage(Vector<Market> allMarket) {
        clear();
        add(allMarket);
    }

}
