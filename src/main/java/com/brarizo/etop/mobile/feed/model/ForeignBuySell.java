package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Date;

/**
 * Values live in this class's own fields. super(0) leaves the Model field vector unused.
 */
public class ForeignBuySell extends Model {

    private Date date;
    private String sdate;
    private String stock;
    private String invtype;
    private Double buyvol;
    private Double sellvol;
    private Double buyval;
    private Double sellval;
    private Double buyavg;
    private Double sellavg;
    private Double netVol;
    private Double netVal;

    public ForeignBuySell() {
        super(0);
    }

    /**
     * The array needs at least nine elements. Indexes 4 and 6 are skipped. A non-numeric value
     * throws NumberFormatException. date, the averages and the net values stay null.
     */
    public ForeignBuySell(String[] arr) {
        super(0);
        sdate = arr[0];
        stock = arr[1];
        invtype = arr[2];
        buyvol = Double.parseDouble(arr[3]);
        sellvol = Double.parseDouble(arr[5]);
        buyval = Double.parseDouble(arr[7]);
        sellval = Double.parseDouble(arr[8]);
    }

    @Override
    protected void convertType() {
    }

    /**
     * @return the date
     */
    public Date getDate() {
        // Null until setDate is called, because the constructor fills only sdate.
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the sdate
     */
    public String getSdate() {
        return sdate;
    }

    /**
     * @param sdate the sdate to set
     */
    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    /**
     * @return the buyvol
     */
    public Double getBuyvol() {
        return buyvol;
    }

    /**
     * @param buyvol the buyvol to set
     */
    public void setBuyvol(Double buyvol) {
        this.buyvol = buyvol;
    }

    /**
     * @return the sellvol
     */
    public Double getSellvol() {
        return sellvol;
    }

    /**
     * @param sellvol the sellvol to set
     */
    public void setSellvol(Double sellvol) {
        this.sellvol = sellvol;
    }

    /**
     * @return the buyval
     */
    public Double getBuyval() {
        return buyval;
    }

    /**
     * @param buyval the buyval to set
     */
    public void setBuyval(Double buyval) {
        this.buyval = buyval;
    }

    /**
     * @return the sellval
     */
    public Double getSellval() {
        return sellval;
    }

    /**
     * @param sellval the sellval to set
     */
    public void setSellval(Double sellval) {
        this.sellval = sellval;
    }

    /**
     * @return the buyavg
     */
    public Double getBuyavg() {
        return buyavg;
    }

    /**
     * @param buyavg the buyavg to set
     */
    public void setBuyavg(Double buyavg) {
        this.buyavg = buyavg;
    }

    /**
     * @return the sellavg
     */
    public Double getSellavg() {
        return sellavg;
    }

    /**
     * @param sellavg the sellavg to set
     */
    public void setSellavg(Double sellavg) {
        this.sellavg = sellavg;
    }

    /**
     * @return the netVol
     */
    public Double getNetVol() {
        return netVol;
    }

    /**
     * @param netVol the netVol to set
     */
    public void setNetVol(Double netVol) {
        this.netVol = netVol;
    }

    /**
     * @return the netVal
     */
    public Double getNetVal() {
        return netVal;
    }

    /**
     * @param netVal the netVal to set
     */
    public void setNetVal(Double netVal) {
        this.netVal = netVal;
    }

    /**
     * @return the stock
     */
    public String getStock() {
        return stock;
    }

    /**
     * @param stock the stock to set
     */
    public void setStock(String stock) {
        this.stock = stock;
    }

    @Override
    public boolean equals(Object o) {
        ForeignBuySell other = (ForeignBuySell) o;
        // Date string and stock form the key, and invtype is ignored. A null sdate or stock throws
        // NullPointerException.
        return other.getSdate().equals(getSdate())
                && other.getStock().equals(getStock());
    }
}
