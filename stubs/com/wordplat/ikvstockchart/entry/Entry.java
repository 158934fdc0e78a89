// Stand-in for the unserved K-line chart library, with only the members this app calls: one
// candle (open, high, low, close, volume and its x label) and the indicator values
// EntrySet.computeStockIndex works out for it.
package com.wordplat.ikvstockchart.entry;

/**
 * Holds one candle's prices, volume and x label, plus indicator fields that
 * EntrySet.computeStockIndex fills through package access; each indicator getter returns 0 until
 * that runs.
 */
public class Entry {
    final float open;
    final float high;
    final float low;
    final float close;
    final int volume;
    private final String xLabel;

    float ma5, ma10, ma20;
    float volumeMa5, volumeMa10;
    float diff, dea, macd;
    float k, d, j;
    float rsi1, rsi2, rsi3;
    float mb, up, dn;

    public Entry(float open, float high, float low, float close, int volume, String xLabel) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.xLabel = xLabel;
    }

    public float getOpen() {
        return open;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }

    public String getXLabel() {
        return xLabel;
    }

    public float getMa5() {
        return ma5;
    }

    public float getMa10() {
        return ma10;
    }

    public float getMa20() {
        return ma20;
    }

    public float getVolumeMa5() {
        return volumeMa5;
    }

    public float getVolumeMa10() {
        return volumeMa10;
    }

    public float getDiff() {
        return diff;
    }

    public float getDea() {
        return dea;
    }

    public float getMacd() {
        return macd;
    }

    public float getK() {
        return k;
    }

    public float getD() {
        return d;
    }

    public float getJ() {
        return j;
    }

    public float getRsi1() {
        return rsi1;
    }

    public float getRsi2() {
        return rsi2;
    }

    public float getRsi3() {
        return rsi3;
    }

    public float getMb() {
        return mb;
    }

    public float getUp() {
        return up;
    }

    public float getDn() {
        return dn;
    }
}
