/*
 * Keeps only StockSummDateModel rows whose code equals the chosen stock, and setStock reruns the
 * filter at once. With the initial empty stock, only rows with an empty code pass.
 */
package com.dorravik.tradesmart.adapters;

import com.brarizo.etop.mobile.core.adapter.recycler.SortAndFilterAdapterManager;
import com.dorravik.tradesmart.adapters.fixtable.StockSummDateModel;

public class StockSummSortAndFilter extends SortAndFilterAdapterManager<StockSummDateModel> {
    private String stock = "";

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
        filterChange();
    }

    @Override
    public boolean isFilter(StockSummDateModel object) {
        return !object.getCode().equals(stock);
    }
}
