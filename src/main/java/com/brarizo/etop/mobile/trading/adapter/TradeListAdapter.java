/*
 * Shows trades in an Android list: each row binds one Order's match time, IDs, stock and board,
 * side, price, lot, contra broker and amount into a recycled layout, coloured by side and status.
 * The adapter gives a TradeFilter to its base class at construction. Callers reach it through
 * getTradeFilter and set criteria with setData. The filter then hides every item except trades
 * with positive volume that pass all its criteria.
 */
package com.brarizo.etop.mobile.trading.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.trading.model.Mapping;
import com.brarizo.etop.mobile.trading.model.Order;

public class TradeListAdapter extends OrderListAdapter
{
	public TradeListAdapter(Activity act)
	{
		// getTradeFilter casts the base class's filter back to TradeFilter, so it depends on this
		// filter being passed here.
		super(act, new TradeFilter());
	}

	/**
	 * Caches a row's TextViews in the view's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	static public class TradeViewHolder
	{
		public TextView rowTime, rowSecOrderID, rowClientOrderID, rowStock, rowClientID,
				rowBS, rowPrice, rowLot, rowCounterBrokerID, rowAmount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Order order = (Order) getItem(position);
		View rowView;
		TradeViewHolder holder;
		// A null convertView means there is no row to recycle, so a layout is inflated and its
		// holder stored as the tag; otherwise the stored holder is reused.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.tradelist_row, parent, false);
			holder = new TradeViewHolder();

			holder.rowTime = (TextView) rowView.findViewById(R.id.rowTime);
			holder.rowSecOrderID = (TextView) rowView.findViewById(R.id.rowSecOrderID);
			holder.rowClientOrderID = (TextView) rowView.findViewById(R.id.rowClientOrderID);
			holder.rowStock = (TextView) rowView.findViewById(R.id.rowStock);
			holder.rowClientID = (TextView) rowView.findViewById(R.id.rowClientID);
			holder.rowBS = (TextView) rowView.findViewById(R.id.rowBS);
			holder.rowPrice = (TextView) rowView.findViewById(R.id.rowPrice);
			holder.rowLot = (TextView) rowView.findViewById(R.id.rowLot);
			holder.rowCounterBrokerID = (TextView) rowView.findViewById(R.id.rowCounterBrokerID);
			holder.rowAmount = (TextView) rowView.findViewById(R.id.rowAmount);

			rowView.setTag(holder);
		}
		else
		{
			holder = (TradeViewHolder) convertView.getTag();
			rowView = convertView;
		}

		// Replaced, withdrawn and amended trades get their own colour per side
		int textColor =  colminus;
		// Example: BOS "2" with status "W" gives sellr, and with status "F" gives colplus; any BOS
		// other than "2" picks buyr or colminus the same way.
		if (order.getBOS().equals("2")){
			textColor = (order.getStatus().equals("R") ||
					order.getStatus().equals("W") ||
					order.getStatus().equals("A")) ?
					sellr : colplus;
		} else {
			textColor = (order.getStatus().equals("R") ||
					order.getStatus().equals("W") ||
					order.getStatus().equals("A")) ?
					buyr : colminus;
		}

		LogManager.i(this, "getView " +order.getMatchTime()+" " +order.getTradeNo() +" " +order.getId());

        // Text and colour are set on every field on each call, because a recycled row still shows
        // the previous order's values.
        holder.rowTime.setText(formattime.format(order.getMatchTime()));
        holder.rowTime.setTextColor(textColor);

        holder.rowSecOrderID.setText(order.getMarketOrderId());
        holder.rowSecOrderID.setTextColor(textColor);

        holder.rowClientOrderID.setText(order.getId() + " - "+order.getTradeNo());
        holder.rowClientOrderID.setTextColor(textColor);

        holder.rowStock.setText(order.getStock() + "." +order.getBoard());
        holder.rowStock.setTextColor(textColor);

        holder.rowClientID.setText(order.getTradingId());
        holder.rowClientID.setTextColor(textColor);

        // Only BOS "1" reads Buy; every other value, including "2", reads Sell.
        holder.rowBS.setText(order.getBOS().equals("1") ? "Buy" : "Sell");
        holder.rowBS.setTextColor(textColor);

		holder.rowPrice.setText(formateDouble(order.getPrice()));
		holder.rowPrice.setTextColor(textColor);

        holder.rowLot.setText(formateDouble(order.getLot()));
        holder.rowLot.setTextColor(textColor);

        holder.rowCounterBrokerID.setText(order.getContraBroker());
        holder.rowCounterBrokerID.setTextColor(textColor);

		holder.rowAmount.setText(formateDouble(order.getAmount()));
		holder.rowAmount.setTextColor(textColor);
		
		// Even positions get row_first and odd ones row_second, set on every bind since recycled
		// rows keep their old background.
		if (position%2==0) rowView.setBackgroundResource(R.drawable.row_first);
		else rowView.setBackgroundResource(R.drawable.row_second);

		return rowView;
	}


	public TradeFilter getTradeFilter()
	{
		return (TradeFilter) getFilter();
	}

	static public class TradeFilter extends OrderListAdapter.Filter
	{
		/**
		 * Empty strings are the defaults; for orderid an empty value matches every order.
		 */
		protected String client = "", stock = "", board = "", bos = "", orderid = "";

		public TradeFilter()
		{
		}

		/**
		 * Argument order differs from field order, with tradingId stored as client; filterChange
		 * runs only after all five fields are assigned, so the new criteria apply together.
		 */
		public void setData(String bos, String tradingId, String stock, String board, String orderid)
		{
			this.client = tradingId;
			this.stock = stock;
			this.board = board;
			this.bos = bos;
			this.orderid = orderid;
			filterChange();
		}

		@Override
		public boolean isFilter(Object item)
		{
			Order order;
			try
			{
				order = (Order) item;
				LogManager.i(this, "order filter " +isTrade(order) +" "+order.getStock()  +" " +order.getBoard()+" "+order.getTradingId() +" " +order.getBOS());
				LogManager.i(this, "trade filter " +isTrade(order) +":" +stock +":" +board+":" +client +":" +bos +":" +orderid+":");
									
				// Returning false keeps the order: it must be a trade with volume above zero and
				// pass all five checks, which stop at the first failure; every other order returns
				// true and is hidden.
				if (isTrade(order) && 
					order.getVolume() > 0)
				{
					if (filterStock(stock, order)
							&& filterBoard(board, order)
							&& filterClient(client, order)
							&& filterBOS(bos, order)
							&& filterOrderID(orderid, order))
							return false;
					else return true;
				}
				else return true;
			} catch (Exception e)
			{
				// A non-Order item is kept; a Mapping is also logged.
				e.printStackTrace();
				if (item instanceof Mapping) {
					Mapping mapping = ((Mapping) item);
					LogManager.e(this, "error cast "+mapping.getCode()+" "+mapping.getDesc());
				}
				return false;
			}
		}

		
		private boolean filterOrderID(String orderid, Order order) {
			// Example: orderid "" passes every order, while "X1" passes only orders whose market
			// order ID equals "X1" exactly.
			if (orderid.isEmpty()) return true;

			return order.getMarketOrderId().equals(orderid);
		}
	}

}
