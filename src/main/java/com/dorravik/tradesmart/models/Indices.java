package com.dorravik.tradesmart.models;

/**
 * One row of the indices list, kept as text: the name, the value and the change.
 */
public class Indices {
    private String indices, currency, commodity;

    public Indices(String indices, String currency, String commodity) {
        this.indices = indices;
        this.currency = currency;
        this.commodity = commodity;
    }

    public String getIndices() {
        return indices;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCommodity() {
        return commodity;
    }
}
