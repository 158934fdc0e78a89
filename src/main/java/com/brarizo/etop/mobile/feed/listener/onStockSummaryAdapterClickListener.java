/*
 * Callback given the StockSummary that was clicked; not a BaseUIListener.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.StockSummary;

public interface onStockSummaryAdapterClickListener {
    public void onClick(StockSummary stockSummary);
}
