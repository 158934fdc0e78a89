/*
 * Holds one row of bid and ask prices with their volumes, all as text. There is no parsing or
 * checking.
 */
package com.dorravik.tradesmart.models;

public class BottomSheetModel {

    private String bid,ask,bid_vol,ask_vol;

    /**
     * Arguments run bid volume, bid, ask, ask volume. All are strings, so a swapped pair compiles
     * and only shows as a wrong figure.
     */
    public BottomSheetModel(String bid_vol, String bid, String ask, String ask_vol){
        this.bid_vol=bid_vol;
        this.bid=bid;
        this.ask=ask;
        this.ask_vol=ask_vol;
    }

    public String getAsk_vol() {
        return ask_vol;
    }

    public void setAsk_vol(String ask_vol) {
        this.ask_vol = ask_vol;
    }

    public String getBid_vol() {
        return bid_vol;
    }

    public void setBid_vol(String bid_vol) {
        this.bid_vol = bid_vol;
    }

    public String getAsk ()
    {
        return ask;
    }

    public void setAsk (String ask)
    {
        this.ask = ask;
    }

    public String getBid ()
    {
        return bid;
    }

    public void setBid (String bid)
    {
        this.bid = bid;
    }

    @Override
    public String toString()
    {
        // Lists the fields in a different order from the constructor.
        return "ClassPojo [ask_vol = "+ask_vol+", bid_vol = "+bid_vol+", ask = "+ask+", bid = "+bid+"]";
    }
}
