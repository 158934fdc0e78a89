/*
 * Extends StockSummary with a Date field; two items count as equal when their sdate strings match.
 */
package com.dorravik.tradesmart.adapters.fixtable;

import com.brarizo.etop.mobile.feed.model.StockSummary;

import java.util.Date;

public class StockSummDateModel extends StockSummary {
    private Date datereal;

    @Override
    public boolean equals(Object obj) {
        // The cast is unchecked, so an argument that is not a StockSummary throws
        // ClassCastException.
        StockSummary v = (StockSummary) obj;
        return v.getSdate().equals(this.getSdate());
    }

    public Date getDatereal() {
        return datereal;
    }

    public void setDatereal(Date datereal) {
        this.datereal = datereal;
    }
}
