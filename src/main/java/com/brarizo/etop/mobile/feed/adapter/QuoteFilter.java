/*
 * Matches quotes for a single stock code and board pair, chosen through setFilterStock.
 */
package com.brarizo.etop.mobile.feed.adapter;

import com.brarizo.etop.mobile.core.adapter.BaseManagerFilter;
import com.brarizo.etop.mobile.feed.model.QuoteView;

public class QuoteFilter extends BaseManagerFilter {
	private String stock = "";
	private String board = "";
	
	@Override
	public boolean isFilter(final Object obj) {
		final QuoteView qm = (QuoteView) obj;
		// Returns true when either the board or the code differs, and false only when both equal
		// the selected values.
		if(!qm.getBoard().equals(board) || !qm.getCode().equals(stock))return true;
		return false;
	}
	
	public void setFilterStock(String stock, String board){
		this.stock = stock;
		this.board = board;
		filterChange();
	}
}
