/*
 * List adapter that shows one ranked row per TradeSummary with buy, sell, net and total values,
 * total volume and frequency. Storing and ordering items is left to BaseListAdapter with a default
 * BrokerRankFilter, whose getMaxRow is 50 and whose isFilter returns false for every object. A
 * single update goes in through add(ts, false), while a list update first clears the adapter so
 * the new batch replaces the old contents. getView binds each formatted field and its colour from
 * the TradeSummary.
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
import com.brarizo.etop.mobile.feed.listener.onTradeSummBrokerReceiver;
import com.brarizo.etop.mobile.feed.model.TradeSummary;

import java.util.Vector;

public class BrokerRankAdapter extends BaseListAdapter<TradeSummary> implements onTradeSummBrokerReceiver {

	public BrokerRankAdapter(Activity activity) {
		super(activity, new BrokerRankFilter());
	}

	private static class ViewHolder {
		public TextView textrank;
		public TextView textbroker;
		public TextView textbval;
		public TextView textsval;
		public TextView textnval;
		public TextView textval;
		public TextView textfreq;
		public TextView textvol;
	}

	@Override
	public void newMessage(TradeSummary ts) {
		add(ts, false);
	}

	@Override
	public void newMessage(Vector<TradeSummary> list) {
		// Clearing before adding makes a batch a full replacement rather than a merge with earlier
		// entries.
		clear();
		add(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TradeSummary ts = (TradeSummary) getItem(position);
		// A recycled view that is not a LinearLayout is inflated afresh, so only views passing
		// this check have their tag read as a ViewHolder.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.broker_rank_row, parent, false);
			holder = new ViewHolder();

			holder.textrank = (TextView) convertView.findViewById(R.id.rowRankNo);
			holder.textbroker = (TextView) convertView.findViewById(R.id.rowCode);
			holder.textbval = (TextView) convertView.findViewById(R.id.rowBVal);
			holder.textsval = (TextView) convertView.findViewById(R.id.rowSVal);
			holder.textnval = (TextView) convertView.findViewById(R.id.rowNVal);
			holder.textval = (TextView) convertView.findViewById(R.id.rowVal);
			holder.textfreq = (TextView) convertView.findViewById(R.id.rowFreq);
			holder.textvol = (TextView) convertView.findViewById(R.id.rowVol);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The rank shown is 1-based: position 0 shows "1 ", position 9 shows "10 ".
		holder.textrank.setText((position + 1) + " ");
		holder.textbroker.setText(ts.getBroker());
		holder.textbval.setText(ts.getFormattedBVal());
		holder.textsval.setText(ts.getFormattedSVal());
		holder.textnval.setText(ts.getFormattedNVal());
		holder.textval.setText(ts.getFormattedTVal());
		holder.textvol.setText(ts.getFormattedTVol());
		holder.textfreq.setText(ts.getFormattedTFreq());

		// Broker, buy, sell and net values take their own colours from TradeSummary, while rank,
		// total value, volume and frequency share the foreground colour.
		holder.textbroker.setTextColor(ts.getColBroker());
		holder.textrank.setTextColor(ts.getColFore());
		holder.textbval.setTextColor(ts.getColBVal());
		holder.textsval.setTextColor(ts.getColSVal());
		holder.textnval.setTextColor(ts.getColNetVal());
		holder.textval.setTextColor(ts.getColFore());
		holder.textvol.setTextColor(ts.getColFore());
		holder.textfreq.setTextColor(ts.getColFore());

		convertView.setBackgroundResource((position % 2 == 0) ? R.drawable.row_first : R.drawable.row_second);

		return convertView;
	}

	@Override
	public BrokerRankFilter getFilter() {
		// The cast holds because the constructor passes a BrokerRankFilter as the filter.
		return (BrokerRankFilter) filter;
	}

	@Override
	public void sortable() {
	}

}
