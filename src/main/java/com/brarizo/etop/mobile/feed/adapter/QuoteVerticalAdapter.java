/*
 * Shows a quote batch as one column: rows 0 to MAX_ROW-1 carry the bid side, and the rows after
 * them carry the offer side of the same quotes. newMessage(Vector) copies up to MAX_ROW quotes,
 * writes them once for the bid half and again after it for the offer half, then calls
 * filterChange. getView picks the side by row position and marks the last bid row with a bottom
 * border. Single-quote messages and sorting do nothing.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.model.QuoteView;

import java.util.Vector;

public class QuoteVerticalAdapter extends BaseListAdapter<QuoteView> implements onQuoteReceiverListener {

	private static class ViewHolder {
		public TextView tprice;
		public TextView tlot; 
	}
	/**
	 * Size of each half, relied on by both newMessage and getView, so the offer half starts at row
	 * 5.
	 */
	private int MAX_ROW = 5;
	int colorFirst ;
	int colorSecond ;
	
	public QuoteVerticalAdapter (final Activity me) {
		super(me,new QuoteFilter());
		colorFirst = me.getResources().getColor(R.color.backfirst);
		colorSecond = me.getResources().getColor(R.color.backsecond);
	}
	
	@Override
	public void newMessage(QuoteView v) {}

	@Override
	public void sortable() {}

	@Override
	public void newMessage(final Vector<QuoteView> vmodels) {
		post(new Runnable() {
			@Override
			public void run() {
				long t = System.nanoTime();
				final Vector<QuoteView> vv = new Vector<QuoteView>();
				final Vector<QuoteView> modif 			= new Vector<QuoteView>();
				// Entries past the first MAX_ROW are ignored; vv and modif hold the same quotes,
				// one list per half.
				for(int i=0;i<vmodels.size()&&i<MAX_ROW;i++){
					QuoteView v = vmodels.elementAt(i);
					vv.add(v);
					modif.add(v);
				}
				
				int i=0;
				for(;i<vv.size();i++){
					QuoteView v = vv.elementAt(i);
					// Overwrites an existing row or adds a new one and never removes any, so rows
					// beyond a smaller batch keep their earlier quotes.
					if(getCount() > i){
						set(i, v);
					}else add(v, true);
				}
				int idx = 0;
				// Fills the rows after the bid rows again from the start, one row per entry
				// of modif (rows MAX_ROW to 2*MAX_ROW-1 when a full batch arrives).
				for(;idx<modif.size();i++,idx++){
					QuoteView v = modif.elementAt(idx);
					if(getCount() > i){
						set(i, v);
					}else add(v, true);
				}
				filterChange();
			}
		});
	}
	
	@Override
	public View getView(int position, View itemLayout, ViewGroup parent) {
		final ViewHolder viewHolder;
		final QuoteView qm = (QuoteView) getItem(position);
		if (itemLayout == null || !(itemLayout instanceof LinearLayout)) {
			
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			itemLayout = inflater.inflate(R.layout.template_row_horbq, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tprice = (TextView) itemLayout.findViewById(R.id.textPrice);
			viewHolder.tlot = (TextView) itemLayout.findViewById(R.id.textQuantity);
			
			itemLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemLayout.getTag();
		}
		
		if(position < MAX_ROW ){ 
			// Bid rows show "0" for an empty price or lot, while the offer rows have no such
			// fallback.
			viewHolder.tprice.setText(qm.getFormattedBidPrice().isEmpty()?"0":qm.getFormattedBidPrice());
			viewHolder.tlot.setText(!qm.getFormattedBidLot().isEmpty()?qm.getFormattedBidLot():"0");
			
			viewHolder.tprice.setTextColor(qm.getColorBidPrice());
			viewHolder.tlot.setTextColor(qm.getColorBidLot());
		}else{ 
			viewHolder.tprice.setText(qm.getFormattedOffPrice());
			viewHolder.tlot.setText(qm.getFormattedOffLot());
			
			viewHolder.tprice.setTextColor(qm.getColorOffPrice());
			viewHolder.tlot.setTextColor(qm.getColorOffLot());
		}
		// Row MAX_ROW-1, row 4, gets the border drawable marking the end of the bid half. Other
		// rows alternate with even rows in colorSecond, the reverse of QuoteAdapter.
		if(position == MAX_ROW-1){				
			itemLayout.setBackgroundResource(R.drawable.mark_bottom_border);
		}else{
			itemLayout.setBackgroundColor(position % 2 == 0 ? colorSecond : colorFirst);
		}
		return itemLayout;
	}
	
	public QuoteFilter getQuoteFilter(){
		return (QuoteFilter) getFilter();
	}
}
