/*
 * Shows two independent broker rankings in one list: brokers ordered by buy volume in the left
 * columns and by sell volume in the right columns. Each TradeSummary update is merged into both
 * vectors, replacing an entry that equals it, and then both are sorted in descending order and the
 * list is redrawn. getView reads the two vectors directly rather than the base adapter's items.
 * The row count is the longer vector's size, and positions past the shorter vector's end leave
 * that side blank.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onBrokerActivityVolumeListener;
import com.brarizo.etop.mobile.feed.model.TradeSummary;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class BrokerActivityStockVolumeAdapter extends BaseListAdapter<TradeSummary> implements
		onBrokerActivityVolumeListener {

	private Vector<TradeSummary> vbuy = new Vector<TradeSummary>();

	private Vector<TradeSummary> vsell = new Vector<TradeSummary>();

	private Integer typeVolume;

	public BrokerActivityStockVolumeAdapter(Activity activity) {
		super(activity);
	}

	private static class ViewHolder {
		public TextView rowBrokerBuy;
		public TextView rowVolBuy;

		public TextView rowBrokerSell;
		public TextView rowVolSell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.component_broker_activity_volume_row, parent, false);
			holder = new ViewHolder();

			holder.rowBrokerBuy = (TextView) convertView.findViewById(R.id.rowBrokerBuy);
			holder.rowVolBuy = (TextView) convertView.findViewById(R.id.rowVolBuy);
			holder.rowBrokerSell = (TextView) convertView.findViewById(R.id.rowBrokerSell);
			holder.rowVolSell = (TextView) convertView.findViewById(R.id.rowVolSell);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared first because a recycled row may still show values from another position, and
		// one side is skipped when position is past its vector's end.
		holder.rowBrokerBuy.setText("");
		holder.rowVolBuy.setText("");
		holder.rowBrokerSell.setText("");
		holder.rowVolSell.setText("");

		if (position < vbuy.size()) {
			TradeSummary ts = vbuy.elementAt(position);
			holder.rowBrokerBuy.setText(ts.getBroker());
			holder.rowVolBuy.setText(ts.getFormattedBuyVol());
		}
		if (position < vsell.size()) {
			TradeSummary ts = vsell.elementAt(position);
			holder.rowBrokerSell.setText(ts.getBroker());
			holder.rowVolSell.setText(ts.getFormattedSellVol());
		}

		// Even positions get row_first and odd ones row_second, so rows alternate shading.
		convertView.setBackgroundResource((position % 2 == 0) ? R.drawable.row_first : R.drawable.row_second);

		return convertView;
	}

	@Override
	public void newMessage(TradeSummary s) {
		// indexOf uses equals, so an update equal to an existing entry replaces it in place
		// instead of adding a second row.
		int x = vbuy.indexOf(s);
		if (x < 0) {
			vbuy.add(s);
		} else {
			vbuy.set(x, s);
		}

		x = vsell.indexOf(s);
		if (x < 0) {
			vsell.add(s);
		} else {
			vsell.set(x, s);
		}

		// Comparing rhs to lhs gives descending order: buy volumes 200 and 500 end up as 500, 200.
		Collections.sort(vbuy, new Comparator<TradeSummary>() {

			@Override
			public int compare(TradeSummary lhs, TradeSummary rhs) {
				return rhs.getBuyvol().compareTo(lhs.getBuyvol());
			}
		});

		Collections.sort(vsell, new Comparator<TradeSummary>() {

			@Override
			public int compare(TradeSummary lhs, TradeSummary rhs) {
				return rhs.getSellvol().compareTo(lhs.getSellvol());
			}
		});

		notifyDataSetChanged();
	}

	@Override
	public void newMessage(Vector<TradeSummary> l) {
		// The whole batch is merged before a single sort of each vector and one redraw.
		for (TradeSummary s : l) {
			int x = vbuy.indexOf(s);
			if (x < 0) {
				vbuy.add(s);
			} else {
				vbuy.set(x, s);
			}

			x = vsell.indexOf(s);
			if (x < 0) {
				vsell.add(s);
			} else {
				vsell.set(x, s);
			}
		}

		Collections.sort(vbuy, new Comparator<TradeSummary>() {

			@Override
			public int compare(TradeSummary lhs, TradeSummary rhs) {
				return rhs.getBuyvol().compareTo(lhs.getBuyvol());
			}
		});

		Collections.sort(vsell, new Comparator<TradeSummary>() {

			@Override
			public int compare(TradeSummary lhs, TradeSummary rhs) {
				return rhs.getSellvol().compareTo(lhs.getSellvol());
			}
		});

		notifyDataSetChanged();
	}

	@Override
	public void sortable() {
	}

	@Override
	public int getCount() {
		// With 5 buy entries and 3 sell entries this returns 5, and rows 3 and 4 show only the buy
		// side.
		if (vbuy.size() > vsell.size()) {
			return vbuy.size();
		} else {
			return vsell.size();
		}
	}

}
