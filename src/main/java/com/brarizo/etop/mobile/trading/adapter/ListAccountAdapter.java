/*
 * Displays trading accounts in a list, one row per account showing its trading id and name, and
 * narrows the list by a typed prefix. Rows reuse recycled views through a ViewHolder kept in the
 * view tag. newMessage with a Vector replaces the whole contents, while newMessage with one
 * Account adds a single item. The nested Filter keeps the prefix text, and setStockName tells the
 * base adapter to re-run isFilter on each item.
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
import com.brarizo.etop.mobile.trading.model.Account;

import java.util.Vector;

public class ListAccountAdapter extends BaseListAdapter<Account>
{


	public ListAccountAdapter(Activity activity)
	{
		super(activity, new Filter());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		Account m = (Account) getItem(position);
		View view = convertView;

		// A new row is inflated only when no recycled view is supplied; its TextViews are looked
		// up once and cached in the tag, so later reuses skip findViewById.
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

		holder.textStock.setText(m.getTradingId());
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

	public void newMessage(Vector<Account> messages)
	{
		// The list is cleared first, so the vector replaces the previous accounts instead of being
		// appended to them.
		clear();
		Log.i(getClass().toString(), "new message " + messages.size());
		add(messages);
	}

	public void newMessage(Account message)
	{
		add(message, false);
	}

	public static class Filter extends SortAndFilter
	{

		private String	stockName	= "";

		@Override
		public boolean isFilter(Object data)
		{

			Account account = (Account) data;

			// With no text entered, isFilter returns false for every account.
			if (stockName.isEmpty())
				return false;

			// The match is a case-insensitive prefix test on the trading id: text "ab" gives false
			// for "AB123" and true for "XY9".
			return !account.getTradingId().toLowerCase().startsWith(stockName.toLowerCase());
		}

		public String getStockName()
		{
			return stockName;
		}

		public void setStockName(String string)
		{
			stockName = string;
			// Calling filterChange after the assignment makes the base adapter re-evaluate the
			// rows against the new text.
			filterChange();
		}

	}
}
