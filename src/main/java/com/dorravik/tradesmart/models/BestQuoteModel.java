package com.dorravik.tradesmart.models;

/**
 * One best-quote row kept as text: bid frequency, bid lot, bid, offer, offer lot, offer frequency.
 */
public class BestQuoteModel {
    private String bid_freq, bid_lot, bid, offer, offer_lot, offer_freq;

    public BestQuoteModel(String bid_freq, String bid_lot, String bid, String offer, String offer_lot, String offer_freq) {
        this.bid_freq = bid_freq;
        this.bid_lot = bid_lot;
        this.bid = bid;
        this.offer = offer;
        this.offer_lot = offer_lot;
        this.offer_freq = offer_freq;
    }
}
