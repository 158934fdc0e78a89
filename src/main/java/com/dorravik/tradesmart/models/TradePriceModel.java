package com.dorravik.tradesmart.models;

/**
 * One trade-price row kept as text: price, lot and frequency.
 */
public class TradePriceModel {
    private String price, lot, freq;

    public TradePriceModel(String price, String lot, String freq) {
        this.price = price;
        this.lot = lot;
        this.freq = freq;
    }
}
