/*
 * Holds a single last value in a public field set by the constructor.
 */
package com.brarizo.etop.mobile.feed.model;

public class MarketChart {
    public Double last;

    public MarketChart(Double last) {
        this.last = last;
    }
}
