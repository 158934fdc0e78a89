/*
 * A recycler filter that caps rows at maxRow, 50 by default, and never filters any item, since
 * isFilter always returns false.
 */
package com.dorravik.tradesmart.adapters.filter;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;

public class BrokerRankFilter extends SortAndFilterRecyclerFilter {
    int maxRow = 50;

    @Override
    public int getMaxRow() {
        return maxRow;
    }

    @Override
    public boolean isFilter(Object o) {
        return false;
    }
}
