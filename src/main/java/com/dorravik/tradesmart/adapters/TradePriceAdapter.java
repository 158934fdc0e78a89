/*
 * Shows trade-price rows, one per TradePrice, as five text fields whose color follows the price
 * move. Batches arrive through the listener's Vector callback and are appended one at a time to
 * the base adapter's list; the single-item callback does nothing. A nested Filter holds the stock
 * and board to match against. The constructor passes that Filter to the base adapter and then
 * installs TradePrice's price comparator, built with the argument false, on it. Row colors come
 * from the application instance's resources, not from a Context stored in the adapter.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecycleViewEQAdapter;
import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.listener.onTradePriceListener;
import com.brarizo.etop.mobile.feed.model.TradePrice;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class TradePriceAdapter extends BaseRecycleViewEQAdapter<TradePrice> implements onTradePriceListener
{
    private Context ctx;
    @Override
    public void newMessage(TradePrice item)
    {
    }

    @Override
    public void newMessage(Vector<TradePrice> item)
    {
		// Each trade is handed to add separately with false; this method issues no notify call of
		// its own.
		for (TradePrice m : item)
		{
			add(m, false);
		}
    }

    @Override
    public void sortable() {

    }

    /**
     * Match criteria for trades: a stock code and a board, each compared with exact,
     * case-sensitive String.equals.
     */
    public static class Filter extends SortAndFilterRecyclerFilter
    {
		private String stock = "";
		private String board = "";

        @Override
        public boolean isFilter(Object l)
        {
            TradePrice t = (TradePrice) l;
            // True when either the stock or the board differs, and false only when both match.
            // With stock "BBCA" and board "RG", a trade on "BBCA"/"NG" gives true. A null stock or
            // board on the trade also gives true, because equals(null) is false.
            return !stock.equals(t.getStock()) || !board.equals(t.getBoard());
        }

        public String getStock() {
            return stock;
        }

		public String getBoard() {
            return board;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

		public void setBoard(String board) {
            this.board = board;
        }

    }

    public TradePriceAdapter(Context ctx)
    {
		// The Filter built here is the object getPriceFilter casts back, so the comparator set on
		// the next line lands on it.
		super(ctx, new Filter());
		getPriceFilter().setCompare(TradePrice.getComparatorByPrice(false));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; attaching here would
        // give the view a parent too early.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trade_price, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        TradePrice t = getItem(position);
        MyViewHolder v = (MyViewHolder) holder;
        v.price.setText(t.getFormattedPrice());
        v.lot.setText(t.getFormattedTLot());
        v.freq.setText(t.getFormattedTFreq());
        v.buy.setText(t.getFormattedBuyLot());
        v.sell.setText(t.getFormattedSellLot());

        double previousPrice = t.getPrev();
        double currentPrice = t.getPrice();

		// A row whose formatted price is the text "SUMM" gets black in all five fields, and the
		// price comparison is skipped.
		if (t.getFormattedPrice().equals("SUMM"))
        {
            v.price.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black));
            v.buy.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black));
            v.sell.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black));
            v.lot.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black));
            v.freq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black));
        }
        else
        {
            // Otherwise one color covers all five fields. A current price of 1050 against a
            // previous 1000 picks plus, 990 picks minus, and an exact tie picks colorYellow. Every
            // branch sets all five colors, so a recycled holder never keeps the previous row's
            // color.
            if (currentPrice > previousPrice)
            {
                v.price.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
                v.buy.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
                v.sell.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
                v.lot.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
                v.freq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.plus));
            }
            else if (currentPrice < previousPrice)
            {
                v.price.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
                v.buy.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
                v.sell.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
                v.lot.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
                v.freq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.minus));
            }
            else
            {
                v.price.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.colorYellow));
                v.buy.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.colorYellow));
                v.sell.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.colorYellow));
                v.lot.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.colorYellow));
                v.freq.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.colorYellow));
            }
        }

    }

    /**
     * The cast holds because the constructor hands a Filter to super; any other filter type from
     * getFilter would throw ClassCastException.
     */
    public Filter getPriceFilter()
	{
		return (Filter)getFilter();
	}

    /**
     * Caches the five text views of row_trade_price. Each id must exist in the layout as an
     * SFUIRegular, or the cast in the constructor fails.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SFUIRegular price, lot, freq, buy, sell;


        public MyViewHolder(View view) {
            super(view);
            price = (SFUIRegular) view.findViewById(R.id.price);
            lot = (SFUIRegular) view.findViewById(R.id.lot);
            freq = (SFUIRegular) view.findViewById(R.id.freq);
            buy = (SFUIRegular) view.findViewById(R.id.buy);
            sell = (SFUIRegular) view.findViewById(R.id.sell);
        }
    }
}
