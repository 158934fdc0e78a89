/*
 * Filter settings for broker lists that report a row limit of 50 and keep the base class's
 * filtering.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterRecyclerFilter;

public class BrokerSortAndFilter extends SortAndFilterRecyclerFilter {

    @Override
    public int getMaxRow() {
        // Row cap passed to the base filter.
        return 50;
    }
}
