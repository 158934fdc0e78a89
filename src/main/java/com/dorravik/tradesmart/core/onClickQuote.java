/*
 * Callback for a quote tap with side "BID" or "OFFER" and price.
 */
package com.dorravik.tradesmart.core;

public interface  onClickQuote {
    public String BID_TYPE = "BID";
    public String OFFER_TYPE = "OFFER";
    public void onQuoteClick(String type, Double price);
}
