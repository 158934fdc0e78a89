/*
 * Shows a fixed-size feed of running trades, newest on top, narrowed by a filter string: all
 * stocks, the LQ45 or SL stock types, or a sector name. Batches from the Vector listener callback
 * are filtered on the calling thread, and the list change is then posted as a Runnable. Before
 * layout, that Runnable shows one trade and buffers the rest. After layout, it pushes trades onto
 * the top of a window of MAX_ROW rows. onLayoutChange measures that window from the RecyclerView,
 * pads it with placeholder trades and flushes the buffer. Both paths lock vtradetemp, so buffering
 * and flushing cannot interleave.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.github.mikephil.charting.charts.BarChart;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.Vector;

public class TradeWatchFilterTypeAdapter extends BaseRecycleViewEQAdapter<RunningTrade> implements onRunningTradeReceiverListener {

    /**
     * The window's row count. While it is negative, incoming trades are buffered instead of
     * shifted in.
     */
    private int MAX_ROW = -1; // -1 means not ready (not inflated)
    /**
     * Holds filtered trades that arrived before MAX_ROW was known. It is also the lock shared by
     * the posted update and onLayoutChange.
     */
    private Vector<RunningTrade> vtradetemp = new Vector<RunningTrade>();
	private RecyclerView listView;

    private String filter;
    /**
     * Only later batches are checked against the new value; rows already shown are not
     * re-filtered.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public TradeWatchFilterTypeAdapter(Context ctx, String filter, RecyclerView listView) {
        super(ctx);
		this.listView = listView;
        this.filter = filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_issi_trade_simple, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RunningTrade movie = getItem(position);
        MyViewHolder v = (MyViewHolder) holder;
        v.time.setText(movie.getFormattedTxTime());
        v.code.setText(movie.getStock());
        v.price.setText(movie.getFormattedLast());
        v.lot.setText(movie.getFormattedLot());
        v.chg.setText(movie.getFormattedChange());
        v.chgPercent.setText(movie.getFormattedPercent());

        // A trade whose buyer equals its seller, with a non-empty buyer, gets the TS background
        // and black text in every field.
        if(movie.getBuyer().equals(movie.getSeller()) && !movie.getBuyer().isEmpty())
        {
            v.itemView.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.TS)));
            v.code.setTextColor(Color.BLACK);
            v.time.setTextColor(Color.BLACK);
            v.price.setTextColor(Color.BLACK);
            v.lot.setTextColor(Color.BLACK);
            v.chg.setTextColor(Color.BLACK);
            v.chgPercent.setTextColor(Color.BLACK);
        }
        else
        {
            // The background captured when the holder was built is restored, because a recycled
            // holder may still carry the TS highlight from an earlier row.
            v.itemView.setBackgroundDrawable(v.defaultBackground);
            v.code.setTextColor(movie.getColorCode());
            v.time.setTextColor(movie.getColorTime());
            v.price.setTextColor(movie.getColorPrice());
            v.lot.setTextColor(movie.getColorLot());
            v.chg.setTextColor(movie.getColorChg());
            v.chgPercent.setTextColor(movie.getColorChg());
        }

        // The icon follows the sign of the change: up for positive, down for negative, and the
        // zero icon for exactly 0.0.
        if (movie.getChange() > 0.0)
            v.indicatorIcon.setImageResource(R.drawable.ic_green_arrow_up);
        else if (movie.getChange() < 0.0)
            v.indicatorIcon.setImageResource(R.drawable.ic_down);
        else
            v.indicatorIcon.setImageResource(R.drawable.ic_zero);

    }

    /**
     * True keeps the trade. An empty filter, "ALL" or "All" keeps everything. "LQ45" and "SL" ask
     * StockParser for that stock type, and any other value is treated as a sector name for
     * isSectorStock. A null filter throws at the first isEmpty call.
     */
    public boolean isNotFilter(RunningTrade r)
    {
        if(filter.isEmpty() || filter.equals("ALL") || filter.equals("All"))
            return true;

        if(filter.equals("LQ45"))
        {
            return StockParser.isStockType("LQ45", r.getStock());
        }
        else if(filter.equals("SL"))
        {
            return StockParser.isStockType("SL", r.getStock());
        }
        else if(!filter.isEmpty())
        {
            // filter by sector
            return StockParser.isSectorStock(r.getStock(), filter);
        }
        return false;

    }

    @Override
    public void newMessage(RunningTrade item)
    {
    }

	@Override
	public void newMessage(Vector<RunningTrade> item) {


        final long startTime = System.nanoTime();

		// Filtering happens before posting, so only matching trades ever reach the shared list or
		// the buffer.
		final Vector<RunningTrade> vmodels = new Vector<RunningTrade>();
		for (RunningTrade r : item)
		{

                if (isNotFilter(r))
                    vmodels.add(r);


		}



		post(new Runnable() {
			@Override
			public void run() {
				synchronized(vtradetemp) {
					if (MAX_ROW < 0) {
                        // Not laid out yet: show the first trade, keep the rest until onLayoutChange
                        if (vmodels.size() > 0)
						add(vmodels.remove(0), false);
						// Without braces, the size check guards only the remove. This addAll runs
						// for every batch and adds nothing when vmodels is empty.
						vtradetemp.addAll(vmodels);
					} else {

                        // Pads the list with blank RunningTrade placeholders, each tagged with its
                        // index as seqno, until it holds MAX_ROW rows. This gives the shift below
                        // rows 0 to MAX_ROW-1 to work on.
                        if (TradeWatchFilterTypeAdapter.this.getItemCount() < MAX_ROW) {
                            for (int i = TradeWatchFilterTypeAdapter.this.getItemCount(); i < MAX_ROW; i++) {
                                RunningTrade r = new RunningTrade();
                                r.setSeqno("" + i);
                                TradeWatchFilterTypeAdapter.this.add(r, false);
                            }
                        }
                        // Shift every row down by one and put the new trade on top
                        for (int key = 0; key < vmodels.size(); key++) {
                            // Copies row i-1 into row i from the bottom up, dropping the old last
                            // row. With MAX_ROW 4 and rows [A,B,C,D], a batch [X,Y] gives
                            // [X,A,B,C] after X and [Y,X,A,B] after Y. The last trade of a batch
                            // ends on top, and the row count stays at MAX_ROW.
                            for (int i = MAX_ROW - 1, j = MAX_ROW - 2; i > 0; i--) {
                                RunningTrade temp = TradeWatchFilterTypeAdapter.this.getItem(j);
                                RunningTrade tmp = TradeWatchFilterTypeAdapter.this.getItem(i);
                                TradeWatchFilterTypeAdapter.this.set(i, temp);
                                j--;


                            }
                            TradeWatchFilterTypeAdapter.this.set(0, vmodels.get(key));
                        }
                    }
					// A single full refresh after the whole batch redraws every shifted row.
					TradeWatchFilterTypeAdapter.this.notifyDataSetChanged();

				}
			}
		});

	}

    @Override
    public void sortable() {

    }

    /**
     * Acts only once at least one item exists and MAX_ROW is still unset. MAX_ROW is assigned
     * nowhere else, so later calls do nothing.
     */
    public void onLayoutChange()
    {
        if(getItemCount() > 0 && MAX_ROW < 0)
        {
            synchronized (vtradetemp)
            {
                View itemView = listView.getChildAt(0);
                // The window is the list height divided by the first child's height, plus two
                // rows: 1000 px over 80 px rows gives 12 + 2 = 14. Child 0 must exist and have a
                // non-zero height, or the integer division throws.
                MAX_ROW = listView.getHeight() / itemView.getHeight() + 2;


                if (TradeWatchFilterTypeAdapter.this.getItemCount() < MAX_ROW) {
                    for (int i = TradeWatchFilterTypeAdapter.this.getItemCount(); i < MAX_ROW; i++) {
                        RunningTrade r = new RunningTrade();
                        r.setSeqno("" + i);
                        TradeWatchFilterTypeAdapter.this.add(r, false);
                    }
                }

                // Buffered trades are shifted in first to last, the same way newMessage does it.
                // The buffer is then cleared so they cannot be flushed twice.
                if (vtradetemp.size() > 0) {
                    // Shift every row down by one and put the buffered trade on top
                    for (int key = 0; key < vtradetemp.size(); key++) {
                        for (int i = MAX_ROW - 1, j = MAX_ROW - 2; i > 0; i--) {
                            RunningTrade temp = TradeWatchFilterTypeAdapter.this.getItem(j);
                            RunningTrade tmp = TradeWatchFilterTypeAdapter.this.getItem(i);
                            TradeWatchFilterTypeAdapter.this.set(i, temp);
                            j--;

                        }
                        TradeWatchFilterTypeAdapter.this.set(0, vtradetemp.get(key));
                    }
                    vtradetemp.clear();
                }
                TradeWatchFilterTypeAdapter.this.notifyDataSetChanged();
            }
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public SFUIRegular time, price, lot, b, s, board, chg, chgPercent;
        public SFUISemiBold code;
        public BarChart bar_chart;
        public ImageView indicatorIcon;
        public Drawable defaultBackground;


        public MyViewHolder(View view)
        {
            super(view);
            // Read before any bind touches the background, so it keeps the row's unhighlighted
            // look for later restoring.
            defaultBackground = view.getBackground();
            time = (SFUIRegular) view.findViewById(R.id.time);
            code = (SFUISemiBold) view.findViewById(R.id.code);
            indicatorIcon = (ImageView)view.findViewById(R.id.indicator);
            price = (SFUIRegular) view.findViewById(R.id.price);
            lot = (SFUIRegular) view.findViewById(R.id.lot);
            chg = (SFUIRegular) view.findViewById(R.id.chg);
            chgPercent = (SFUIRegular) view.findViewById(R.id.chgPercent);
        }
    }

}
