/*
 * Ranked variant of StockSummaryAdapter that inflates stocksumm_rank_row and adds a rank number,
 * volume, value and frequency to each row. It inherits getDataFormatted and the three sign colors,
 * and keeps its own ViewHolder because the parent's is private. Single updates go to add with
 * false, and a bulk vector clears the list before being added with false.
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
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.StockSummary;

import java.util.Vector;

public class StockSummaryRankAdapter extends StockSummaryAdapter {

    public StockSummaryRankAdapter(Activity activity) {
        super(activity);
    }

    public StockSummaryRankAdapter(Activity activity, BaseManagerFilter filter) {
        super(activity, filter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockSummary stockSummary = (StockSummary) getItem(position);
        ViewHolder holder;
        // Only a LinearLayout is reused; any other view, or none, is inflated anew with this
        // class's holder as its tag.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.stocksumm_rank_row, parent, false);
            holder = new ViewHolder();
            holder.textrank = (TextView) convertView.findViewById(R.id.rowRankNo);
            holder.textcode = (TextView) convertView.findViewById(R.id.rowCode);
            holder.textchg = (TextView) convertView.findViewById(R.id.rowChg);
            holder.textlast = (TextView) convertView.findViewById(R.id.rowLast);
            holder.textvol = (TextView) convertView.findViewById(R.id.rowVol);
            holder.textval = (TextView) convertView.findViewById(R.id.rowVal);
            holder.textfreq = (TextView) convertView.findViewById(R.id.rowFreq);
            holder.textpercent = (TextView) convertView.findViewById(R.id.rowPercent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The rank is the list position plus one, so position 0 shows 1.
        holder.textrank.setText(position + 1 + " ");
        // Code and board are joined with a dot, so code X on board Y shows X.Y.
        holder.textcode.setText(stockSummary.getCode() + "." + stockSummary.getBoard());
        holder.textlast.setText(getDataFormatted(stockSummary.getClosing().doubleValue()));
        holder.textvol.setText(stockSummary.getFormattedVol());
        holder.textval.setText(stockSummary.getFormattedVal());
        holder.textcode.setTextColor(getActivity().getResources().getColor(StockParser.getSectorColor(stockSummary.getCode())));
        holder.textchg.setText(getDataFormatted(stockSummary.getChange().doubleValue()));
        // A percent sign is appended here, which the parent row does not do.
        holder.textpercent.setText(stockSummary.getFormattedPercent() + "%");
        holder.textfreq.setText(stockSummary.getFormattedFreq());
        holder.textchg.setTextColor(stockSummary.getChange().doubleValue() > 0 ? colplus : stockSummary.getChange().doubleValue() < 0 ? colminus : colzero);
        holder.textpercent.setTextColor(stockSummary.getChange().doubleValue() > 0 ? colplus : stockSummary.getChange().doubleValue() < 0 ? colminus : colzero);
        // Volume follows the same sign rule as change and percent: colplus above zero, colminus
        // below zero, colzero otherwise.
        holder.textvol.setTextColor(stockSummary.getChange().doubleValue() > 0 ? colplus : stockSummary.getChange().doubleValue() < 0 ? colminus : colzero);
        // Last is colored by closing against previous, not by change.
        holder.textlast.setTextColor(stockSummary.getClosing().doubleValue() > stockSummary.getPrevious().doubleValue() ? colplus : stockSummary.getClosing().doubleValue() < stockSummary.getPrevious().doubleValue() ? colminus : colzero);

        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
        return convertView;
    }

    @Override
    public void newMessage(StockSummary entity) {
        add(entity, false);
    }

    @Override
    public void newMessage(Vector<StockSummary> entities) {
        // Bulk updates replace rather than append, because clear runs before the add.
        clear();
        add(entities, false);
    }

    /**
     * Holds all eight cells so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public TextView textrank;
        public TextView textcode;
        public TextView textlast;
        public TextView textpercent;
        public TextView textchg;
        public TextView textvol;
        public TextView textval;
        public TextView textfreq;
    }
}
