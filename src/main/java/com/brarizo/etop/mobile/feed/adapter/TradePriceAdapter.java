/*
 * Shows a price table of TradePrice rows, each with price, total lot and total frequency, filtered
 * to one stock and board and ordered by a price comparator set in the constructor. A bulk vector
 * is added entry by entry through add with false and no clear first, while the single-entity
 * callback does nothing. A row whose formatted price is SUMM gets white price text, and every
 * other price is yellow.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.listener.onTradePriceListener;
import com.brarizo.etop.mobile.feed.model.TradePrice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class TradePriceAdapter extends BaseListAdapter<TradePrice> implements onTradePriceListener {

    private static NumberFormat formatter = new DecimalFormat("#,##0");

    public TradePriceAdapter(Activity activity) {
        // The filter passed here must be this Filter, since getPriceFilter casts getFilter back to
        // it.
        super(activity, new Filter());
        (getPriceFilter()).setCompare(TradePrice.getComparatorByPrice(false));
    }

    @Override
    public void newMessage(Vector<TradePrice> entities) {
        for (TradePrice entity : entities) add(entity, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradePrice entity = (TradePrice) getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.trade_price_row, parent, false);

            holder = new ViewHolder();
            holder.textPrice = (TextView) convertView.findViewById(R.id.rowPrice);
            holder.textTLot = (TextView) convertView.findViewById(R.id.rowTLot);
            holder.textTFreq = (TextView) convertView.findViewById(R.id.rowTFreq);

            convertView.setTag(holder);
        } else {
            // for best performance
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textPrice.setText(entity.getFormattedPrice());
        holder.textTLot.setText(entity.getFormattedTLot());
        holder.textTFreq.setText(entity.getFormattedTFreq());
        if (entity.getFormattedPrice().equals("SUMM"))
            holder.textPrice.setTextColor(Color.WHITE);
        else
            holder.textPrice.setTextColor(Color.YELLOW);


        // Backgrounds alternate by position: row_first for even, row_second for odd.
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
        return convertView;
    }

    public Filter getPriceFilter() {
        return (Filter) getFilter();
    }

    @Override
    public void newMessage(TradePrice entity) {
    }

    @Override
    public void sortable() {
    }

    /**
     * isFilter returns false only when both stock and board equal the stored values; with the
     * default empty strings, any row with a non-empty stock gives true. The setters only store the
     * value and, unlike TradeHistoryAdapter.Filter, do not call filterChange.
     */
    public static class Filter extends SortAndFilter {

        private String stock = "";
        private String board = "";

        @Override
        public boolean isFilter(Object object) {
            TradePrice entity = (TradePrice) object;
            return !stock.equals(entity.getStock()) || !(board.equals(entity.getBoard()));
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getBoard() {
            return board;
        }

        public void setBoard(String board) {
            this.board = board;
        }
    }

    private static class ViewHolder {
        public TextView textPrice;
        public TextView textTFreq;
        public TextView textTLot;
    }
}
