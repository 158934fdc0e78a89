/*
 * Shows foreign and domestic investor trade summaries, with a nested Filter that holds one
 * selected stock code. A single feed item is added to the list, while a batch clears the list
 * first and replaces it. The Filter is handed to the base adapter at construction and is reached
 * again through getBaseFilter. getView binds each item's investor type, net and total value and
 * volume, and buy and sell frequencies to a recycled row.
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
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.listener.onTradeSummStockInvListener;
import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.Vector;

/**
 * class ini mengtriger perubahan row pada
 * Table foreign / domestic ketika
 * objek yang dilihat percompany
 */
public class ForeignDomestickStockAdapter extends BaseListAdapter<TradeSummaryInv> implements onTradeSummStockInvListener {
    public ForeignDomestickStockAdapter(Activity activity) {
        // getBaseFilter depends on this instance, because its cast to Filter holds only while the
        // constructor passes this class.
        super(activity, new ForeignDomestickStockAdapter.Filter());
    }
	
	@Override
	public void newMessage(TradeSummaryInv item) {
		add(item, false);
	}
	
	@Override
	public void newMessage(Vector<TradeSummaryInv> mInvestor) {
		// Clearing before adding makes each batch a full snapshot that replaces every row from
		// earlier batches or single updates.
		clear();
		add(mInvestor);
	}

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        TradeSummaryInv trade = (TradeSummaryInv) getItem(pos);
        ViewHolder holder;
        // A view is also reinflated when the recycled one is not a LinearLayout. The root of
        // foreign_domestic_row must therefore stay a LinearLayout, or every call inflates anew and
        // the tag is never reused.
        if(convertView == null || ! (convertView instanceof LinearLayout)) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.foreign_domestic_row, viewGroup, false);
            holder = new ViewHolder();
            holder.textinv = (TextView) convertView.findViewById(R.id.rowInv);
            holder.textnval = (TextView) convertView.findViewById(R.id.rowNVal);
            holder.texttval = (TextView) convertView.findViewById(R.id.rowTVal);
            holder.textnvol = (TextView) convertView.findViewById(R.id.rowNVol);
            holder.texttvol = (TextView) convertView.findViewById(R.id.rowTVol);
            holder.textbfreq = (TextView) convertView.findViewById(R.id.rowBFreq);
            holder.textsfreq = (TextView) convertView.findViewById(R.id.rowSFreq);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
         
        // Only the exact code "F" is labelled Foreign. Any other investor code, including
        // lowercase "f", shows as Domestic.
        holder.textinv.setText((trade.getInvestor().equals("F") ? "Foreign" : "Domestic"));
        holder.textinv.setTextColor(trade.getColInv());
        holder.textnval.setText(trade.getFormattedNVal());
        holder.textnval.setTextColor(trade.getColNetVal());
        holder.texttval.setText(trade.getFormattedTVal());
        holder.textnvol.setText(trade.getFormattedNetVol());
        holder.texttvol.setText(trade.getFormattedTVol());
        holder.textbfreq.setText(trade.getFormattedBFreq());
        // Buy frequency always takes the plus colour and sell frequency the minus colour from the
        // application resources, whatever the values are.
        holder.textbfreq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
        holder.textsfreq.setText(trade.getFormattedSFreq());
        holder.textsfreq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
       
        // Background bar
    	convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
        
        return convertView;
    }

    public static class Filter extends BaseManagerFilter {

        private String stock;

        public String getStock() {
            return stock;
        }
         
        /**
         * The code is stored before filterChange is called, because isFilter reads this field when
         * the change is applied.
         */
        public void setStock(String code) {
            this.stock = code;
            filterChange();
        }

        @Override
        public boolean isFilter(Object object) {
            // Returns true for every row whose stock differs from the selected code. Until a code
            // is set, getStock is null and String.equals(null) is false, so every row returns
            // true.
            return !((TradeSummaryInv) object).getStock().equals(getStock());
        }
    }

    public Filter getBaseFilter() {
        return (Filter) getFilter();
    }

    @Override
    public void sortable() {
    }

    private static class ViewHolder {
    	public TextView textinv;
    	public TextView textnval;
    	public TextView texttval;
    	public TextView textnvol;
    	public TextView texttvol;
    	public TextView textbfreq;
    	public TextView textsfreq;
    }
}
