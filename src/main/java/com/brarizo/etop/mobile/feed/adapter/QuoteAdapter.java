/*
 * Shows a bid/offer depth table for one stock, one quote per row with bid frequency, lot and price
 * beside offer price, lot and frequency. Each incoming quote goes to a row derived from its offer
 * entry's number. If that row exists, the quote replaces it; otherwise the quote is passed to add,
 * and filterChange follows. getView fills each row and writes "SUM" in a price cell whose price is
 * empty but whose lot is positive. Tapping a price builds a QuoteClick from the tapped row and
 * hands it to the shared DataFeedApplication instance.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.model.QuoteClick;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Vector;

public class QuoteAdapter extends BaseListAdapter<QuoteView> implements onQuoteReceiverListener {
	
	/**
	 * Caches the six text cells and the two clickable price containers of a row, so a recycled row
	 * can skip findViewById; it is stored as the row view's tag.
	 */
	private static class ViewHolder {
		public TextView tbidlot; 
		public TextView tbidprice;
		public TextView tfreqbid;
		public TextView tfreqof;
		public TextView tlotof; 
		public TextView tpriceof;
		public RelativeLayout viewOfferPrice;
		public RelativeLayout viewBidPrice; 
	}
	
	/**
	 * Click handler bound to one price container: typeQuote chooses which side's displayed price
	 * is sent, and pos is the row whose quote is read again when the click happens.
	 */
	private class OnTickPriceClick implements View.OnClickListener{
		
		private Integer typeQuote;
		private QuoteView qv;
		private ViewHolder holder;
		private int pos;
		
		public OnTickPriceClick(ViewHolder holder, QuoteView qv, int typeQuote,int pos){
			this.holder = holder;
			this.qv = qv;
			this.typeQuote = typeQuote;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) { 
			// A row showing "SUM" on either side is a total row, so a tap on either of its prices
			// does nothing.
			if(!holder.tbidprice.getText().equals("SUM") &&
					!holder.tpriceof.getText().equals("SUM")){
				try{
					// The quote comes fresh from the adapter by position, but the price sent is
					// parsed from the cell text rather than taken from the quote.
					qv = (QuoteView) getItem(pos);
					Log.i(getClass().toString(),"on tick price click "+
							holder.tbidprice.getText()+" "+holder.tpriceof.getText()+" " +
									qv.getCode()+"#"+qv.getBoard()+ ":"+pos+":"+qv.getFormattedBidPrice()+":"+qv.getFormattedOffPrice()+":typeQuote:"+typeQuote);
					
					// 1 = bid side, 2 = offer side
					if(typeQuote == 1)
						DataFeedApplication.getInstance().bidQuotePriceClick(new QuoteClick(qv.getCode(), qv.getBoard(), formatter.parse(holder.tbidprice.getText().toString()).doubleValue(), holder.tbidprice.getText().toString(), typeQuote));
					else if(typeQuote == 2)
						DataFeedApplication.getInstance().offerQuotePriceClick(new QuoteClick(qv.getCode(), qv.getBoard(), formatter.parse(holder.tpriceof.getText().toString()).doubleValue(), holder.tpriceof.getText().toString(), typeQuote));
				} catch (Exception ex){
					// Any failure, such as cell text the formatter cannot parse, is printed and
					// the click is dropped without sending anything.
					ex.printStackTrace();
				}
			}
		}
	}
			
	/**
	 * Shared by all instances and used only to turn displayed price text back into a number when a
	 * price is tapped.
	 */
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	/**
	 * Base for row placement: a quote goes to row MAX_ROW minus its offer entry's number.
	 */
	private int MAX_ROW = 10;
	int colorFirst ;
	int colorSecond ;
	
	/**
	 * Builds its own QuoteFilter, so the cast in getQuoteFilter succeeds; the two colors alternate
	 * the row backgrounds.
	 */
	public QuoteAdapter(final Activity me) {
		super(me,new QuoteFilter());
		colorFirst = me.getResources().getColor(R.color.backfirst);
		colorSecond = me.getResources().getColor(R.color.backsecond);
	}

	/**
	 * The given filter must be a QuoteFilter if getQuoteFilter will be called, because that method
	 * casts it.
	 */
	public QuoteAdapter(final Activity me,BaseManagerFilter filter) {
		super(me, filter);
		colorFirst = me.getResources().getColor(R.color.backfirst);
		colorSecond = me.getResources().getColor(R.color.backsecond);
	}

	@Override
	public View getView(final int position, View itemLayout, final ViewGroup parent) {
		final ViewHolder viewHolder;
		final QuoteView qm = (QuoteView) getItem(position);
		// Only a LinearLayout convert view is reused; anything else is replaced by a newly
		// inflated row with a new holder and new click listeners.
		if (itemLayout == null || !(itemLayout instanceof LinearLayout)) {
			
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			itemLayout = inflater.inflate(R.layout.template_row_bq, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tfreqbid = (TextView) itemLayout.findViewById(R.id.textFreqBid);
			viewHolder.tbidprice = (TextView) itemLayout.findViewById(R.id.textBidPrice);
			viewHolder.tfreqof = (TextView) itemLayout.findViewById(R.id.textFreqOff);
			viewHolder.tlotof = (TextView) itemLayout.findViewById(R.id.textOfferLot);
			viewHolder.tpriceof = (TextView) itemLayout.findViewById(R.id.textOfferPrice);
			viewHolder.tbidlot = (TextView) itemLayout.findViewById(R.id.textBidLot);
			viewHolder.viewBidPrice   = (RelativeLayout) itemLayout.findViewById(R.id.viewBidPrice);
			viewHolder.viewOfferPrice = (RelativeLayout) itemLayout.findViewById(R.id.viewOfferPrice);
			
			// bid price and offer price clicked
			viewHolder.viewBidPrice.setOnClickListener(new OnTickPriceClick(viewHolder, qm, 1,position));
			viewHolder.viewOfferPrice.setOnClickListener(new OnTickPriceClick(viewHolder, qm, 2,position));
			
			// The holder is kept in the tag so the else branch can recover it when this row view
			// is recycled.
			itemLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemLayout.getTag();
		}
		
		viewHolder.tfreqbid.setTextColor(qm.getColorFreqBid());
		viewHolder.tbidlot.setTextColor(qm.getColorBidLot());
		
		viewHolder.tfreqbid.setText(qm.getFormattedFreqBid());
		viewHolder.tbidlot.setText(qm.getFormattedBidLot());
		
		viewHolder.tbidprice.setText(qm.getFormattedBidPrice());
		viewHolder.tbidprice.setTextColor(qm.getColorBidPrice());
		
		viewHolder.tfreqof.setText(qm.getFormattedFreqOff());
		viewHolder.tfreqof.setTextColor(qm.getColorFreqOff());
		
		viewHolder.tlotof.setText(qm.getFormattedOffLot());
		viewHolder.tlotof.setTextColor(qm.getColorOffLot());
		
		viewHolder.tpriceof.setText(qm.getFormattedOffPrice());
		viewHolder.tpriceof.setTextColor(qm.getColorOffPrice());
		
		// An empty bid price with a positive bid lot marks a total row: the price cell shows "SUM"
		// in white and the frequency cell is hidden. Otherwise the frequency is made visible
		// again, since a recycled row may have hidden it.
		if(qm.getFormattedBidPrice().equals("") && qm.getVbid().getLot() > 0){
			viewHolder.tbidprice.setText("SUM");
			viewHolder.tbidprice.setTextColor(Color.WHITE);
			viewHolder.tfreqbid.setVisibility(View.GONE);
		}else{
			viewHolder.tfreqbid.setVisibility(View.VISIBLE);
		}
		
		// Same total-row rule for the offer side.
		if(qm.getFormattedOffPrice().equals("") && qm.getVoffer().getLot() > 0){
			viewHolder.tpriceof.setText("SUM");
			viewHolder.tpriceof.setTextColor(Color.WHITE);
			viewHolder.tfreqof.setVisibility(View.GONE);
		}else{
			viewHolder.tfreqof.setVisibility(View.VISIBLE); 
		}
		
		// Reads the cell text, so it must come after the SUM substitution above; SUM cells lose
		// the border drawable.
		if(viewHolder.tpriceof.getText().equals("SUM")){
			viewHolder.tpriceof.setBackgroundResource(android.R.color.transparent);			
		}else{
			viewHolder.tpriceof.setBackgroundResource(R.drawable.field_border);
		}
		
		if(viewHolder.tbidprice.getText().equals("SUM")){
			viewHolder.tbidprice.setBackgroundResource(android.R.color.transparent);			
		}else{
			viewHolder.tbidprice.setBackgroundResource(R.drawable.field_border);
		}
				
		// Even positions get colorFirst and odd positions get colorSecond, so row 3 uses
		// colorSecond.
		itemLayout.setBackgroundColor(position % 2 == 0 ? colorFirst : colorSecond);
		return itemLayout;
	}

	@Override
	public void newMessage(QuoteView v) {
		long t = System.nanoTime();
		// Example: with MAX_ROW 10 and an offer number of 3, pos is 7, and a count above 7 means
		// row 7 is overwritten. The double is truncated, so 3.9 also gives 7.
		int pos = MAX_ROW-new Double(v.getVoffer().getNumber().doubleValue()).intValue();
		if(this.getCount() > pos){
			set(pos, v);
		}else add(v, true);
		filterChange();
	}
	
	public void newMessage(final Vector<QuoteView> vmodels) {
		// Placement is posted as a Runnable, so the vector is read when it runs, not at call time.
		// filterChange runs once after the whole batch.
		post(new Runnable() {
			@Override
			public void run() {
				long t = System.nanoTime();
				final Vector<QuoteView> vv = vmodels; 
				
				for(int i=0;i<vv.size();i++){
					QuoteView v = vv.elementAt(i);
					int pos = MAX_ROW-new Double(v.getVoffer().getNumber().doubleValue()).intValue(); 
					if(getCount() > pos){
						set(pos, v);
					}else add(v, true);
				}
				filterChange();
			}
		});
	}

	/**
	 * No sorting is done: row order comes only from the positions newMessage computes.
	 */
	@Override
	public void sortable() { 	}
	
	/**
	 * Casts the adapter's filter, which throws ClassCastException if the adapter was built with a
	 * filter of another type.
	 */
	public QuoteFilter getQuoteFilter(){
		return (QuoteFilter) getFilter();
	}
}
