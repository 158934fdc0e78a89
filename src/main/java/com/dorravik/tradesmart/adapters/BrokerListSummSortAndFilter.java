/*
 * Sort-and-filter settings for the broker summary list: no row is filtered out, and the row limit
 * reported is 50.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;

public class BrokerListSummSortAndFilter extends SortAndFilterRecyclerFilter {

    @Override
    public boolean isFilter(Object o) {
        // Returning false for every object means no row is hidden.
        return false;
    }

    @Override
    public int getMaxRow() {
        // Row cap passed to the base filter.
        return 50;
    }
}
