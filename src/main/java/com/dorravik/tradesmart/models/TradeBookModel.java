package com.dorravik.tradesmart.models;

/**
 * One trade-book row kept as text.
 */
public class TradeBookModel {
    private String price, freq, volume, value;

    /**
     * The arguments run price, frequency, volume, value; the row shows volume before frequency.
     */
    public TradeBookModel(String price, String freq, String volume, String value) {
        this.price = price;
        this.freq = freq;
        this.volume = volume;
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public String getFreq() {
        return freq;
    }

    public String getVolume() {
        return volume;
    }

    public String getValue() {
        return value;
    }
}
