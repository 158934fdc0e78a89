/*
 * Binds StockSummary entries to list rows that show code, board, last price, change and percent,
 * and takes live updates through the two newMessage callbacks. A single summary is passed to add
 * with false; a bulk vector clears the list first and then adds all of it. getView fills each row
 * through a cached ViewHolder, takes its colors from three values read once in the constructor,
 * and shortens large numbers with getDataFormatted.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Vector;

public class StockSummaryAdapter extends BaseListAdapter<StockSummary> implements onStockSummReceiverListener {

    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");
    /**
     * Sign colors read from resources in both constructors; they are package-visible, so
     * StockSummaryRankAdapter reuses them.
     */
    int colplus = 0;
    int colminus = 0;
    int colzero = 0;

    public StockSummaryAdapter(Activity activity) {
        super(activity);
        colplus = activity.getResources().getColor(R.color.plus);
        colminus = activity.getResources().getColor(R.color.minus);
        colzero = activity.getResources().getColor(R.color.zero);
    }

    public StockSummaryAdapter(Activity activity, BaseManagerFilter filter) {
        super(activity, filter);
        colplus = activity.getResources().getColor(R.color.plus);
        colminus = activity.getResources().getColor(R.color.minus);
        colzero = activity.getResources().getColor(R.color.zero);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockSummary stockSummary = (StockSummary) getItem(position);

        ViewHolder holder;

        // A recycled view is reused only if it is a LinearLayout; otherwise a fresh stock_summ_row
        // is inflated, and its holder is stored as the tag that the else branch casts.
        if (convertView == null || !(convertView instanceof LinearLayout)) {

            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.stock_summ_row, parent, false);
            holder = new ViewHolder();

            holder.textcode = (TextView) convertView.findViewById(R.id.rowCode);
            holder.textboard = (TextView) convertView.findViewById(R.id.rowBoard);
            holder.textchg = (TextView) convertView.findViewById(R.id.rowChg);
            holder.textlast = (TextView) convertView.findViewById(R.id.rowLast);
            holder.textpercent = (TextView) convertView.findViewById(R.id.rowPercent);
            convertView.setTag(holder);
        } else {
            // for best performance
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textcode.setText(stockSummary.getCode());
        holder.textboard.setText(stockSummary.getBoard());
        holder.textlast.setText(getDataFormatted(stockSummary.getClosing().doubleValue()));
        holder.textpercent.setText(stockSummary.getFormattedPercent());

        holder.textcode.setTextColor(getActivity().getResources().getColor(StockParser.getSectorColor(stockSummary.getCode())));
        holder.textchg.setText(getDataFormatted(stockSummary.getChange().doubleValue()));
        // Change and percent share one rule on getChange: above zero uses colplus, below zero
        // colminus, and otherwise colzero, which NaN also reaches because both tests fail.
        holder.textchg.setTextColor(stockSummary.getChange().doubleValue() > 0 ? colplus : stockSummary.getChange().doubleValue() < 0 ? colminus : colzero);
        holder.textpercent.setTextColor(stockSummary.getChange().doubleValue() > 0 ? colplus : stockSummary.getChange().doubleValue() < 0 ? colminus : colzero);
        // Last is colored by closing against previous, not by change; e.g. closing 1,050 over
        // previous 1,000 gives colplus.
        holder.textlast.setTextColor(stockSummary.getClosing().doubleValue() > stockSummary.getPrevious().doubleValue() ? colplus : stockSummary.getClosing().doubleValue() < stockSummary.getPrevious().doubleValue() ? colminus : colzero);

        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
        return convertView;
    }

    /**
     * Magnitudes strictly above one billion are divided and formatted with two decimals plus B,
     * and those above one million with M, both followed by two spaces; others are whole numbers.
     * E.g. -2,500,000,000 becomes -2.5 before the B is added, while exactly 1,000,000 fails the
     * strict test and is printed whole.
     */
    public String getDataFormatted(double data) {
        if (Math.abs(data) > 1000000000) {
            return formatter3.format(data / 1000000000) + "B  ";
        } else if (Math.abs(data) > 1000000) {
            return formatter3.format(data / 1000000) + "M  ";
        } else {
            return formatter.format(data);
        }
    }

    @Override
    public void newMessage(StockSummary entity) {
        // The size is read before add, so it shows the count before this entity arrives.
        LogManager.i(this, "newMessage.single " + entity.toString() + " " + getBaseEntity().size());
        add(entity, false);
    }

    @Override
    public void newMessage(Vector<StockSummary> entities) {
        // clear runs first so the new vector replaces the old rows instead of joining them.
        clear();
        add(entities);
        LogManager.i(this, "newMessage.bulk " + entities.toString() + " " + getBaseEntity().size());
    }

    @Override
    public void sortable() {
    }

    private static class ViewHolder {
        public TextView textcode;
        public TextView textboard;
        public TextView textlast;
        public TextView textpercent;
        public TextView textchg;
    }

}
