/*
 * Holds one buyer and seller pairing for a stock in eight slots: buyer, seller and stock as
 * Strings, and the volumes, frequencies and total as Doubles. Values arrive only through the
 * setters, because convertType does nothing. The total exists only after calculate runs, which
 * must come after both volume setters and before getVolTot. The formatted strings and broketTemp
 * are display text kept outside the slots. Equality compares buyer, seller and stock.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

public class BrokerSummVolume extends Model {

    /**
     * Indices start at 0 here, unlike the other models in this package, whose own fields begin at
     * slot 3.
     */
    public static final int CIDN_NUMBEROFFIELDS = 8;
    public static final int CIDX_BUYER = 0;
    public static final int CIDX_BUYER_VOL = 1;
    public static final int CIDX_BUYER_FREQ = 2;
    public static final int CIDX_SELLER = 3;
    public static final int CIDX_SELLER_VOL = 4;
    public static final int CIDX_SELLER_FREQ = 5;
    public static final int CIDX_STOCK = 6;
    public static final int CIDX_VOL_TOT = 7;

    /**
     * formatted buy volume
     */
    private String formattedBuyVol = "";

    /**
     * formatted sell volume
     */
    private String formattedSellVol = "";

    /**
     * formatted buy frequency
     */
    private String formattedBuyFreq = "";

    /**
     * formatted sell frequency
     */
    private String formattedSellFreg;

    private String broketTemp = "";

    public BrokerSummVolume() {
        super(CIDN_NUMBEROFFIELDS);
    }

    @Override
    protected void convertType() {

    }

    @Override
    public boolean equals(Object o) {
        BrokerSummVolume other = (BrokerSummVolume) o;
        // Buyer, seller and stock must all be set on this object or NullPointerException is
        // thrown; an argument of another type throws ClassCastException.
        return getBuyer().equals(other.getBuyer())
                && getSeller().equals(other.getSeller())
                && getStock().equals(other.getStock());
    }

    public void setBuyer(String buyer) {
        setData(buyer, CIDX_BUYER);
    }

    public void setBuyerVolume(Double buyerVol) {
        setData(buyerVol, CIDX_BUYER_VOL);
    }

    public void setBuyerFreq(Double buyerFreq) {
        setData(buyerFreq, CIDX_BUYER_FREQ);
    }

    public void setSeller(String seller) {
        setData(seller, CIDX_SELLER);
    }

    public void setSellerVolume(Double sellerVol) {
        setData(sellerVol, CIDX_SELLER_VOL);
    }

    public void setSellerFreq(Double sellerFreq) {
        setData(sellerFreq, CIDX_SELLER_FREQ);
    }

    public String getBuyer() {
        return (String) getData(CIDX_BUYER);
    }

    public Double getBuyerVolume() {
        return (Double) getData(CIDX_BUYER_VOL);
    }

    public Double getBuyerFreq() {
        return (Double) getData(CIDX_BUYER_FREQ);
    }

    public String getSeller() {
        return (String) getData(CIDX_SELLER);
    }

    public Double getSellerVolume() {
        return (Double) getData(CIDX_SELLER_VOL);
    }

    public Double getSellerFreq() {
        return (Double) getData(CIDX_SELLER_FREQ);
    }

    public String getStock() {
        return (String) getData(CIDX_STOCK);
    }

    /**
     * @param stock
     */
    public void setStock(String stock) {
        setData(stock, CIDX_STOCK);
    }

    /**
     * total volume = buyer volume + seller volume
     */
    public void calculate() {
        // Both volume slots must already hold Doubles, because an unset slot throws
        // NullPointerException on doubleValue. For example, buyer 1500.0 plus seller 2500.0 stores
        // 4000.0 in slot 7.
        setData(new Double(getBuyerVolume().doubleValue()
                + getSellerVolume().doubleValue()), CIDX_VOL_TOT);
    }

    public Double getVolTot() {
        // Returns the value from the last calculate call, which does not change if a volume is set
        // again afterwards.
        return (Double) getData(CIDX_VOL_TOT);
    }

    public String getFormattedBuyVol() {
        return formattedBuyVol;
    }

    public void setFormattedBuyVol(String formattedBuyVol) {
        this.formattedBuyVol = formattedBuyVol;
    }

    public String getFormattedSellVol() {
        return formattedSellVol;
    }

    public void setFormattedSellVol(String formattedSellVol) {
        this.formattedSellVol = formattedSellVol;
    }

    public String getFormattedBuyFreq() {
        return formattedBuyFreq;
    }

    public void setFormattedBuyFreq(String formattedBuyFreq) {
        this.formattedBuyFreq = formattedBuyFreq;
    }

    public String getFormattedSellFreg() {
        // Unlike the other formatted fields, this one starts as null instead of an empty string
        // until it is set.
        return formattedSellFreg;
    }

    public void setFormattedSellFreg(String formattedSellFreg) {
        this.formattedSellFreg = formattedSellFreg;
    }

    public String getBroketTemp() {
        return broketTemp;
    }

    public void setBroketTemp(String broketTemp) {
        this.broketTemp = broketTemp;
    }

}
