/*
 * Single-column broker volume list: with type 1 each row shows a broker's buy volume, and with any
 * other type its sell volume. Storing, ordering and a 20-row limit come from the
 * BrokerActivityVolumeFilter handed to the base adapter with the same type, so the sort key
 * matches the column shown. Both single and list updates are added through add(..., false) without
 * clearing earlier entries.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onBrokerActivityVolumeListener;
import com.brarizo.etop.mobile.feed.model.TradeSummary;

import java.util.Vector;

public class BrokerStockVolumeAdapterWithSort extends BaseListAdapter<TradeSummary> 
						implements onBrokerActivityVolumeListener {


	private static class ViewHolder {
		public TextView rowBroker;
		public TextView rowVol;
	}
	
	/**
	 * Holds the same type given to the filter; a null type fails when the filter constructor
	 * unboxes it.
	 */
	private int type;

	public BrokerStockVolumeAdapterWithSort(Activity activity, Integer type) {
		super(activity, new BrokerActivityVolumeFilter(type, 20));
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TradeSummary ts = (TradeSummary) getItem(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.component_broker_stock_volume_row_single, parent, false);
			holder = new ViewHolder();

			holder.rowBroker = (TextView) convertView.findViewById(R.id.rowBroker);
			holder.rowVol = (TextView) convertView.findViewById(R.id.rowVol);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rowBroker.setText("");
		holder.rowVol.setText("");

		// Both branches set gravity on both views, because a recycled row may still carry the
		// alignment from the other layout.
		if (type==1) {
			holder.rowBroker.setText(ts.getBroker());
			holder.rowVol.setText(ts.getFormattedBuyVol());
			holder.rowVol.setGravity(Gravity.LEFT);
			holder.rowBroker.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else {
			holder.rowBroker.setText(ts.getBroker());
			holder.rowVol.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.rowBroker.setGravity(Gravity.RIGHT);
			holder.rowVol.setText(ts.getFormattedSellVol());
		}

		convertView.setBackgroundResource((position % 2 == 0) ? R.drawable.row_first : R.drawable.row_second);

		return convertView;
	}

	@Override
	public void newMessage(TradeSummary s) {
		add(s, false);
	}

	@Override
	public void newMessage(Vector<TradeSummary> l) {
		// Unlike BrokerRankAdapter, a list update is added on top of existing entries rather than
		// replacing them.
		add(l, false);
	}

	@Override
	public void sortable() {
		// do nothing
	}

}
