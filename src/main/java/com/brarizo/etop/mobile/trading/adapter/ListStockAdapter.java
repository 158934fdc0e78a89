/*
 * Displays feed stocks in a list, one row per stock showing its code and name, and narrows the
 * list by a typed code prefix. As an onStockReceiverListener it receives stock data: newMessage
 * with a Vector replaces all rows, and newMessage with one Stock adds a single row. Rows reuse
 * recycled views through a ViewHolder kept in the view tag. The nested Filter keeps the prefix,
 * and setStockName tells the base adapter to re-run isFilter.
 */
package com.brarizo.etop.mobile.trading.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.listener.onStockReceiverListener;
import com.brarizo.etop.mobile.feed.model.Stock;

import java.util.Vector;

public class ListStockAdapter extends BaseListAdapter<Stock> implements onStockReceiverListener
{

	public ListStockAdapter(Activity activity)
	{
		super(activity, new Filter());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		Stock m = (Stock) getItem(position);
		View view = convertView;

		// A row is inflated only when no recycled view is given; the holder stored with setTag
		// lets later reuses skip the findViewById lookups.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.component_stock_row, parent, false);

			holder = new ViewHolder();
			holder.textStock = (TextView) view.findViewById(R.id.textStock);
			holder.textStockName = (TextView) view.findViewById(R.id.textStockName);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		holder.textStock.setText(m.getCode());
		holder.textStockName.setText(m.getName());

		return view;
	}

	public static class ViewHolder
	{
		public TextView	textStock, textStockName;	

	}

	@Override
	public void sortable()
	{
	}

	public Filter getOverrideFiltered()
	{
		return (Filter) getFilter();
	}

	@Override
	public void newMessage(Vector<Stock> stocks)
	{
		// Clearing before adding makes each full snapshot replace the earlier one rather than grow
		// the list.
		clear();
		Log.i(getClass().toString(), "new message " + stocks.size());
		add(stocks);
	}

	@Override
	public void newMessage(Stock message)
	{
		add(message, false);
	}

	public static class Filter extends SortAndFilter
	{

		private String	stockName	= "";

		@Override
		public boolean isFilter(Object data)
		{

			Stock stock = (Stock) data;

			// An empty prefix makes isFilter return false for every stock.
			if (stockName.isEmpty())
				return false;

			// The test is case-insensitive on the stock code: prefix "ba" gives false for "BAXX"
			// and true for "CCXX".
			return !stock.getCode().toLowerCase().startsWith(stockName.toLowerCase());
		}

		public String getStockName()
		{
			return stockName;
		}

		public void setStockName(String string)
		{
			stockName = string;
			// filterChange makes the base adapter apply the new prefix to the current items.
			filterChange();
		}

	}
}
