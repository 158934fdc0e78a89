/*
 * Decides which stock summaries a ranked list hides, keyed on board, with the list capped at 10
 * rows. isFilter returning true means the item is hidden.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;
import com.brarizo.etop.mobile.feed.model.StockSummary;

public class StockRankRecyclerFilter extends SortAndFilterRecyclerFilter {

    private String board;

    @Override
    public boolean isFilter(Object item) {
        StockSummary object = (StockSummary) item;

        // The board "All" keeps every item. The board must be set before filtering, because
        // calling equals on a null board throws.
        if (board.equals("All")) {
            return false;
        }
        return !object.getBoard().equals(board);
    }



    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    /**
     *
     * @return the number of row to show
     */
    @Override
    public int getMaxRow() {
        return 10;
    }
}
