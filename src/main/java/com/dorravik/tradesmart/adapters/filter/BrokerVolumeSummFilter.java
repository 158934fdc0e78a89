/*
 * Keeps BrokerRankFilter's rule of filtering no items, but takes the row cap from the constructor.
 */
package com.dorravik.tradesmart.adapters.filter;

public class BrokerVolumeSummFilter extends BrokerRankFilter {
    public BrokerVolumeSummFilter(int maxRow) {
        this.maxRow = maxRow;
    }
}
