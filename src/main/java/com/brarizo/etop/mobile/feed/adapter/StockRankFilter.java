/*
 * Filters stock summaries by board, where "All" lets every board through, and caps the list at 50
 * rows.
 */
package com.brarizo.etop.mobile.feed.adapter;

import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.model.StockSummary;

public class StockRankFilter extends SortAndFilter {

	private String board;

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	@Override
	public boolean isFilter(Object obj) {
		StockSummary s = (StockSummary) obj;
		// With "All" nothing is filtered; otherwise true marks summaries from any other board.
		if(board.equals("All"))return false;
		if(!s.getBoard().equals(board))return true;
		return false;
	}

	@Override
	public int getMaxRow() {
		return 50;
	}

}
