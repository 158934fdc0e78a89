/*
 * Renders a two-sided table in which each row pairs a buying broker and its volume with a selling
 * broker and its volume. Updates arrive through the two newMessage overloads, which hand items to
 * the base list adapter. Ranking and a 20-row limit come from the BrokerSummVolumeFilter passed at
 * construction. getView binds each ranked item to a recycled row view.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onBrokerSummVolumeListener;
import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;

import java.util.Vector;

/**
 * Menampilkan Tabel Broker Buy dan Broker Sell
 * 
 */

public class BrokerSummVolumeAdapter extends BaseListAdapter<BrokerSummVolume> implements onBrokerSummVolumeListener {

    public BrokerSummVolumeAdapter(Activity activity) {
        // The limit of 20 becomes the filter's maximum row count, and its comparator orders rows
        // by total volume, largest first.
        super(activity, new BrokerSummVolumeFilter(20));
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        BrokerSummVolume trade = (BrokerSummVolume) getItem(pos);
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered. Its four TextViews are
        // looked up once and stored in the tag, so reuse reads them back instead of searching the
        // view tree again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.component_broker_activity_volume_row, viewGroup, false);
            holder = new ViewHolder();

            holder.rowBrokerBuy = (TextView) convertView.findViewById(R.id.rowBrokerBuy);
            holder.rowVolBuy = (TextView) convertView.findViewById(R.id.rowVolBuy);
            holder.rowBrokerSell = (TextView) convertView.findViewById(R.id.rowBrokerSell);
            holder.rowVolSell = (TextView) convertView.findViewById(R.id.rowVolSell);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Each side is blanked on its own. An item whose formatted buy volume is exactly "0" shows
        // empty buy cells, and if its sell volume is nonzero, only the seller columns show text.
        if (trade.getFormattedBuyVol().equals("0")) {
            holder.rowBrokerBuy.setText("");
            holder.rowVolBuy.setText("");
        } else {
            holder.rowBrokerBuy.setText(trade.getBuyer());
            holder.rowVolBuy.setText(trade.getFormattedBuyVol());
        }
        holder.rowVolBuy.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.rowVolBuy.setGravity(Gravity.LEFT);

        if (trade.getFormattedSellVol().equals("0")) {
            holder.rowBrokerSell.setText("");
            holder.rowVolSell.setText("");
        } else {
            holder.rowBrokerSell.setText(trade.getSeller());
            holder.rowVolSell.setText(trade.getFormattedSellVol());
        }
        holder.rowBrokerSell.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.rowVolSell.setGravity(Gravity.RIGHT);

        holder.rowBrokerBuy.setTextColor(Color.WHITE);

        // Background bar
        convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);

        return convertView;
    }

    @Override
    public void sortable() {
    }

    @Override
    public void newMessage(BrokerSummVolume brokerSummVolume) {
        // Single items and batches both go through add with false as the second argument. Neither
        // overload calls clear first, unlike the batch handlers of the other feed adapters here.
        add(brokerSummVolume, false);
    }

    @Override
    public void newMessage(Vector<BrokerSummVolume> allBrokerSummVolume) {
        add(allBrokerSummVolume, false);
    }

    private static class ViewHolder {
        public TextView rowBrokerBuy;
        public TextView rowVolBuy;
        public TextView rowBrokerSell;
        public TextView rowVolSell;
    }
}
