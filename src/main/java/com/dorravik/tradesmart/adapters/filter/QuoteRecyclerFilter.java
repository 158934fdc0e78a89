/*
 * Narrows quote rows to one stock code and board, both set through setFilterStock and both empty
 * at first. isFilter returns true for every quote whose board or code differs from that pair.
 */
package com.dorravik.tradesmart.adapters.filter;

import com.brarizo.etop.mobile.core.adapter.recycler.BaseRecyclerManagerFilter;
import com.brarizo.etop.mobile.feed.model.QuoteView;

public class QuoteRecyclerFilter extends BaseRecyclerManagerFilter {
    private String stock = "";
    private String board = "";

    @Override
    public boolean isFilter(Object o) {
        QuoteView data = (QuoteView) o;
        return !data.getBoard().equals(board) || !data.getCode().equals(stock);
    }

    /**
     * Both values are stored before filterChange, so that call already sees the new pair.
     */
    public void setFilterStock(String code, String board) {
        this.stock = code;
        this.board = board;
        filterChange();
    }
}
