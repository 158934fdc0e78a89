/*
 * Shows watchlist rows built from StockSummary items: code, name, board, last price, change,
 * percent and an ARO signal label. Up, down and neutral colors are resolved once in the
 * constructor and reused on every bind. removeItem and restoreItem pair each list edit with an
 * item-level notification at the same position. set is overridden to call add on baseEntity, which
 * matches the insertion that restoreItem reports. Tapping a row resets a stored tab index, then
 * passes the row's code and board to DataFeedApplication.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.fragments.TabbedQuote;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class WatchlistAdapter extends BaseRecycleViewEQAdapter<StockSummary> {

	/**
	 * colplus, colminus and colzero are resolved from the constructor's Context, so binding does
	 * no resource lookups.
	 */
	int colplus;
	int colminus;
	int colzero;

    public WatchlistAdapter(Context context) 
    {
        super(context);
		colplus = context.getResources().getColor(R.color.plus);
		colminus = context.getResources().getColor(R.color.minus);
		colzero = context.getResources().getColor(R.color.zero);
    }

	/**
	 * Deletes, then reports the removal at the same index. The logged count is taken after the
	 * delete.
	 */
	public void removeItem(int position) {
		delete(position);
		notifyItemRemoved(position);
		LogManager.i(WatchlistAdapter.this, "delete " + position + " " + getItemCount());
	}

	/**
	 * Goes through the overridden set below and reports an insertion at that position. The logged
	 * count is taken before the item goes back.
	 */
	public void restoreItem(StockSummary t, int position) {
		LogManager.i(WatchlistAdapter.this, "restoreItem " + position + " " + getItemCount());
		set(position, t);
		notifyItemInserted(position);
	}
	

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_list_row, parent, false);

		 return new MyViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		MyViewHolder v = (MyViewHolder) holder;
		StockSummary item = getItem(position);

		 v.companyCode.setText(item.getCode());
		 v.companyName.setText(item.getName());
		 v.board.setText(item.getBoard());
		 v.last.setText(item.getFormattedClosing());
		 v.chg.setText(item.getFormattedRealChange());
		 v.chg_percent.setText(item.getFormattedPercent());
		 v.last.setTextColor(item.getColorLast());
		 v.chg.setTextColor(item.getColorChg());
		 v.chg_percent.setTextColor(item.getColorChg());
		 // The code's color comes from the stock's sector via StockParser, not from the price
		 // move.
		 v.companyCode.setTextColor(StockParser.getSectorColor(item.getCode()));

		// An empty signal clears the label, so a recycled holder does not keep showing the
		// previous row's signal.
		if (!item.getArosignal().isEmpty()) {
			v.textARO.setText(item.getArosignal());
		} else {
			v.textARO.setText("");
		}
		// The color is picked from the text just set: "BULL" uses colplus, "BEAR" uses colminus,
		// and anything else, including an empty label, uses colzero.
		if (v.textARO.getText().equals("BULL")) {
			v.textARO.setTextColor(colplus);
		} else if (v.textARO.getText().equals("BEAR")) {
			v.textARO.setTextColor(colminus);
		} else {
			v.textARO.setTextColor(colzero);
		}
	}

	/**
	 * Calls add on baseEntity at the given position rather than a replacing call. This matches the
	 * notifyItemInserted that restoreItem sends.
	 */
	@Override
	public void set(int position, StockSummary e) {
			baseEntity.add(position, e);
	}

    @Override
    public void sortable() {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder 
    {
        public SFUISemiBold companyCode;
		 public SFUIRegular companyName;
		 public SFUISemiBold board;
		 public SFUISemiBold last;
		 public SFUISemiBold chg;
		public TextView textARO;
		 public SFUISemiBold chg_percent;
		 public BarChart bar_chart;
		 public RelativeLayout viewBackground, viewForeground;

        public MyViewHolder(View view) {
            super(view);
            companyCode = (SFUISemiBold) view.findViewById(R.id.companyCode);
			companyName = (SFUIRegular) view.findViewById(R.id.companyName);
            board = (SFUISemiBold) view.findViewById(R.id.board);
            last = (SFUISemiBold) view.findViewById(R.id.last);
			chg = (SFUISemiBold) view.findViewById(R.id.chg);
			textARO = (TextView) view.findViewById(R.id.textARO);
			chg_percent = (SFUISemiBold) view.findViewById(R.id.chg_percent);
			viewBackground = (RelativeLayout) view.findViewById(R.id.view_background);
			viewForeground = (RelativeLayout) view.findViewById(R.id.view_foreground);

			// Clicking a row hands the stock code and board to the feed application
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogManager.i(WatchlistAdapter.this, "onclick.watchlist.adapter " + companyCode.getText().toString());
					// Before the hand-off, the stored tab_selected_ value for TabbedQuote is reset
					// to 0.
					Utils.putInt("tab_selected_" + TabbedQuote.class.getName(), 0);
					// Code and board are read from this row's text views, so they reflect
					// whichever item was last bound to this holder.
					DataFeedApplication.getInstance().watchlistClick(companyCode.getText().toString(),board.getText().toString(),4);
				}
			});
        }
    }

}
