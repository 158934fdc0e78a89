/*
 * Holds four text figures (inv, val, vol, freq) given at construction, with plain getters and
 * setters.
 */
package com.dorravik.tradesmart.models;

public class FDStockModel {
    private String inv,val,vol,freq;

    /**
     * Arguments arrive as inv, val, vol, freq. All are strings, so a swap compiles without
     * warning.
     */
    public FDStockModel(String inv,String val,String vol,String freq){
        this.inv=inv;
        this.val=val;
        this.vol=vol;
        this.freq=freq;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getInv() {
        return inv;
    }

    public void setInv(String inv) {
        this.inv = inv;
    }

    @Override
    public String toString()
    {
        // Lists inv last, unlike the constructor.
        return "ClassPojo [val = "+val+", vol = "+vol+", freq = "+freq+", inv = "+inv+"]";
    }

}
