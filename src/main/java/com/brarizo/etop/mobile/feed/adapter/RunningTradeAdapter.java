/*
 * Shows a running list of trades that fills a fixed number of ListView rows, newest at the top.
 * MAX_ROW stays -1 until onLayoutChange measures how many rows fit, or setMaxRow sets it. Until
 * then only the first trade is shown, and later trades wait in vtradetemp. Once the count is
 * known, the list is padded with empty trades, and each new trade shifts every row down one and
 * takes row 0. newMessage's posted runnable and onLayoutChange both lock vtradetemp.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;

import java.util.Vector;

public class RunningTradeAdapter extends BaseListAdapter<RunningTrade> implements onRunningTradeReceiverListener {

	private static class ViewHolder {
		public TextView textcode;
		public TextView texttime;
		public TextView textprice;
		public TextView textlot;
		public TextView textchg;
		public TextView textbuy;
		public TextView textsell;
	}
	/**
	 * Used only to measure how many rows fit.
	 */
	private ListView listView ;
	/**
	 * -1 means the row count is not known yet, so newMessage buffers trades.
	 */
	private int MAX_ROW = -1;
	/**
	 * Trades held back before the row count is known; it is also the lock object for both update
	 * paths.
	 */
	private Vector<RunningTrade> vtradetemp = new Vector<RunningTrade>(); 
	
	public RunningTradeAdapter(final Activity me, ListView listView) {
		super(me);
		this.listView = listView;
	}

	@Override
	public View getView(final int position, View itemLayout, final ViewGroup parent) {
		final ViewHolder viewHolder;
		final RunningTrade rm = (RunningTrade) getItem(position);
		if (itemLayout == null) {
			
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			itemLayout = inflater.inflate(R.layout.component_trade_watch_rowtable, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.texttime = (TextView) itemLayout.findViewById(R.id.rowTime);
			viewHolder.textcode = (TextView) itemLayout.findViewById(R.id.rowStockBoard);
			viewHolder.textprice = (TextView) itemLayout.findViewById(R.id.rowPrice);
			viewHolder.textlot = (TextView) itemLayout.findViewById(R.id.rowLot);
			viewHolder.textchg = (TextView) itemLayout.findViewById(R.id.rowChg);
			viewHolder.textbuy = (TextView) itemLayout.findViewById(R.id.rowBuy);
			viewHolder.textsell = (TextView) itemLayout.findViewById(R.id.rowSell);
			
			itemLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemLayout.getTag();
		}
		// Rows with a null or empty stock, such as padding rows, skip setting text and colors, so
		// a recycled view keeps what it showed before.
		if(rm.getStock() != null && !rm.getStock().isEmpty()){
			viewHolder.texttime.setText(rm.getFormattedTxTime());
			viewHolder.textcode.setText(rm.getStock());
			viewHolder.textprice.setText(rm.getFormattedLast());
			viewHolder.textlot.setText(rm.getFormattedLot());
			viewHolder.textbuy.setText(rm.getBuyer());
			viewHolder.textsell.setText(rm.getSeller());
			viewHolder.textchg.setText(rm.getFormattedChange());
			
			viewHolder.textcode.setTextColor(rm.getColorCode());
			viewHolder.texttime.setTextColor(rm.getColorTime());
			viewHolder.textprice.setTextColor(rm.getColorPrice());
			viewHolder.textlot.setTextColor(rm.getColorLot());
			viewHolder.textbuy.setTextColor(rm.getColorBuy());
			viewHolder.textsell.setTextColor(rm.getColorSell());
			viewHolder.textchg.setTextColor(rm.getColorChg());
		}
		// A trade whose buyer equals its seller, and is not empty, gets the TS background with all
		// text in black; other rows alternate backfirst and backsecond.
		if(rm.getBuyer().equals(rm.getSeller()) && !rm.getBuyer().isEmpty()){
			itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.TS));
			viewHolder.textcode.setTextColor(Color.BLACK);
			viewHolder.texttime.setTextColor(Color.BLACK);
			viewHolder.textprice.setTextColor(Color.BLACK);
			viewHolder.textlot.setTextColor(Color.BLACK);
			viewHolder.textbuy.setTextColor(Color.BLACK);
			viewHolder.textsell.setTextColor(Color.BLACK);
			viewHolder.textchg.setTextColor(Color.BLACK);
		}else{
			itemLayout.setBackgroundColor(position % 2 == 0 
					? getActivity().getResources().getColor(R.color.backfirst) 
					: getActivity().getResources().getColor(R.color.backsecond));
		}
		return itemLayout;
	}

	public void newMessage(final Vector<RunningTrade> vmodels) {
		long t = System.nanoTime();
		post(new Runnable() {
			@Override
			public void run() {
				synchronized(vtradetemp){
					if(MAX_ROW < 0){
						// row count unknown yet: show the first trade, buffer the rest until layout
						if(getCount() == 0){
							// Removes the first trade from the caller's own vector before
							// buffering the rest, so vmodels is changed.
							RunningTrade tt = vmodels.remove(0);
							
							add(tt, false);
						}
						vtradetemp.addAll(vmodels);						
					}else{
						// Pads with empty trades numbered by seqno so there are at least MAX_ROW
						// rows to shift.
						if(getCount() < MAX_ROW){
							for(int i=getCount();i<MAX_ROW;i++){
								RunningTrade m = new RunningTrade();
								m.setSeqno(""+i);
								add(m, false);
							}
						}
						// Each trade moves the rows down by one and lands at row 0, so the bottom
						// row is lost and the batch's last trade ends on top. Example with MAX_ROW
						// 4: rows 2, 1 and 0 move to 3, 2 and 1, then the trade is set at row 0.
						for(int i=0;i<vmodels.size();i++){
							int k = MAX_ROW - 1;
							int j = k-1;
							for(int m=0;m<MAX_ROW-1;m++){
								final RunningTrade rm = (RunningTrade) getItem(j);
								final RunningTrade rmold = (RunningTrade) getItem(k);
								set(k, rm);
								j--;k--;
							}
							set(0, vmodels.get(i));
						}
					}
					notifyDataSetChanged();
				}
			}
		});
	}

	public void onLayoutChange(){
		int count = getCount();
		// Runs only while the count is still unknown and a row exists to measure. Example: a list
		// height of 600 with a first child of height 40 gives MAX_ROW 15.
		if(count > 0 && MAX_ROW < 0){
			synchronized (vtradetemp) {
				View v = listView.getChildAt(0);
				MAX_ROW = listView.getHeight() / v.getHeight();
				
				// Pads from the current count up to MAX_ROW.
				for(int i=count;i<MAX_ROW;i++){
					RunningTrade m = new RunningTrade();
					m.setSeqno(""+i);
					add(m, false);
				}
				Log.i(getClass().toString(),"onLayoutChange "+MAX_ROW+" "+getCount());
				// Replays the buffered trades in arrival order through the same shift, then
				// empties the buffer.
				if(vtradetemp.size()>0){
					for(int i=0;i<vtradetemp.size();i++){
						int k = MAX_ROW - 1;
						int j = k-1;
						for(int m=0;m<MAX_ROW-1;m++){
							final RunningTrade rm = (RunningTrade) getItem(j);
							final RunningTrade rmold = (RunningTrade) getItem(k);
							set(k, rm);
							j--;k--;
						}
						set(0, vtradetemp.get(i));
					}
					vtradetemp.clear();
				}
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Setting a non-negative value before layout makes newMessage skip buffering and makes
	 * onLayoutChange skip measuring.
	 */
	public void setMaxRow(int max_row) {
		 this.MAX_ROW = max_row;
	}

	@Override
	public void sortable() { }

	@Override
	public void newMessage(RunningTrade v) { }
	
	public int getMaxRow(){
		return this.MAX_ROW;
	}
}
