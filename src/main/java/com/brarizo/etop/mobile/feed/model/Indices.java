/*
 * Holds one index row as a fifteen-slot Model whose positions are named by the CIDX constants.
 * convertType replaces the strings in the numeric slots with Doubles and then calls calculate,
 * which derives change and percent from last and prev. setLast and setPrev rerun calculate, so
 * those two derived slots follow each edit. Formatted strings and colour ints live in plain fields
 * outside the data vector for display. Equality and ordering both use only the code slot.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Vector;

public final class Indices extends Model implements Comparable<Indices> {
    /**
     * Slot positions in the data vector. Slots 0 to 2 have no constant here, and neither does slot
     * 14, which is still parsed as CIDX_PERCENT + 1 in convertType.
     */
    public static final int CIDX_CODE = 3;
    public static final int CIDX_TRANSTIME = 11;

    public static final int CIDX_BASEVALUE = 4;

    public static final int CIDX_MARKETVALUE = 5;

    public static final int CIDX_LAST = 6;

    public static final int CIDX_OPEN = 7;

    public static final int CIDX_HIGH = 8;

    public static final int CIDX_LOW = 9;

    public static final int CIDX_PREV = 10;

    public static final int CIDX_CHANGE = 12;

    public static final int CIDX_PERCENT = 13;
    /**
     * Slot count passed to Model. The conversion loop only visits indices below this count, so a
     * numeric slot at 15 or beyond would stay a String.
     */
    public static final int CIDN_NUMBEROFFIELDS = 15;
    private static final long serialVersionUID = 7911973356856075647L;
    /**
     * Display state kept outside the data vector, so setData and convertType never touch it, and
     * nothing in this class updates it when a value changes.
     */
    private String formattedPrev;
    private String formattedLast;
    private String formattedOpen;
    private String formattedHigh;
    private String formattedLow;
    private String formattedPercent;
    private String formattedMarketValue;
    private String formattedbaseValue;
    private int colorCode;
    private int colorPrev;
    private int colorLast;
    private int colorOpen;
    private int colorHigh;
    private int colorLow;
    private int colorPercent;
    private String formattedChange;
    private int colorChange;
    private String formattedTransTime;

    public Indices() {
        super(CIDN_NUMBEROFFIELDS);
    }

    public Indices(String elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
    }

    public Indices(Vector elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
        this.formattedPrev = formattedPrev;
    }

    @Override
    protected void convertType() {
        // Each listed slot must still hold a String when this runs, because the cast fails on a
        // Double. Each one is parsed with 0.0 passed as the fallback. The code and transtime slots
        // are left as Strings.
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            switch (i) {
                case CIDX_BASEVALUE:
                case CIDX_MARKETVALUE:
                case CIDX_LAST:
                case CIDX_OPEN:
                case CIDX_HIGH:
                case CIDX_LOW:
                case CIDX_PREV:
                case CIDX_CHANGE:
                case CIDX_PERCENT:
                case CIDX_PERCENT + 1:
                    vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0.0)), i);
                    break;
                default:
                    break;
            }
        }
        // calculate unboxes the last and prev slots, so it has to run after they become Doubles.
        // It overwrites whatever change and percent the incoming data carried.
        calculate();
    }

    /**
     * Derives change and percent: last 105 and prev 100 give change 5.0 and percent 5.0. A prev of
     * 0 is treated as equal to last, so a row with no previous value shows change 0 and percent 0
     * rather than dividing by zero. A null last or prev fails on unboxing.
     */
    private void calculate() {
        double last = getLast();
        double prev = getPrev();
        if (prev == 0) {
            prev = last;
        }
        double change = last - prev;
        // prev can still be 0 here only when last is also 0. The guard then yields 0 instead of
        // NaN.
        double pct = prev == 0 ? 0 : (change / prev) * 100;

        this.setChange(new Double(change));
        this.setPercent(new Double(pct));
    }

    /**
     * Returns 1, -1 or 0 by the sign of the stored change; for example, a change of -2.5 gives -1.
     */
    public int getIndicator() {
        return getChange() > 0 ? 1 : getChange() < 0 ? -1 : 0;
    }

    public String getCode() {
        return (String) getData(CIDX_CODE);
    }

    /**
     * The action-type hook writes into the code slot, so it replaces the value getCode returns.
     */
    @Override
    public void setActiontype(String pActionType) {
        setData(pActionType, CIDX_CODE);
    }

    public String getTranstime() {
        return (String) getData(CIDX_TRANSTIME);
    }

    public void setTranstime(String transtime) {
        setData(transtime, CIDX_TRANSTIME);
    }

    public Double getBaseValue() {
        return (Double) getData(CIDX_BASEVALUE);
    }

    public void setBaseValue(Double baseValue) {
        setData(baseValue, CIDX_BASEVALUE);
    }

    public Double getMarketValue() {
        return (Double) getData(CIDX_MARKETVALUE);
    }

    public void setMarketValue(Double marketValue) {
        setData(marketValue, CIDX_MARKETVALUE);
    }

    public Double getLast() {
        return (Double) getData(CIDX_LAST);
    }

    /**
     * Setting last or prev recomputes change and percent from the pair. setChange and setPercent
     * write directly, and a later setLast or setPrev overwrites what they wrote.
     */
    public void setLast(Double last) {
        setData(last, CIDX_LAST);
        calculate();
    }

    public Double getOpen() {
        return (Double) getData(CIDX_OPEN);
    }

    public void setOpen(Double open) {
        setData(open, CIDX_OPEN);
    }

    public Double getHigh() {
        return (Double) getData(CIDX_HIGH);
    }

    public void setHigh(Double high) {
        setData(high, CIDX_HIGH);
    }

    public Double getLow() {
        return (Double) getData(CIDX_LOW);
    }

    public void setLow(Double low) {
        setData(low, CIDX_LOW);
    }

    public Double getPrev() {
        return (Double) getData(CIDX_PREV);
    }

    public void setPrev(Double prev) {
        setData(prev, CIDX_PREV);
        calculate();
    }

    public Double getChange() {
        return (Double) getData(CIDX_CHANGE);
    }

    public void setChange(Double change) {
        setData(change, CIDX_CHANGE);
    }

    public Double getPercent() {
        return (Double) getData(CIDX_PERCENT);
    }

    public void setPercent(Double percent) {
        setData(percent, CIDX_PERCENT);
    }

    /**
     * Two rows are equal when their code strings match, whatever their prices. The cast throws for
     * a non-Indices argument, and a null code on this row throws on the equals call.
     */
    @Override
    public boolean equals(Object obj) {
        Indices indc = (Indices) obj;

        return this.getCode().equals(indc.getCode());
    }

    public static void main(String[] args) {
        System.out.println(Double.parseDouble("3755.447"));
    }

    public String getFormattedPrev() {
        return formattedPrev;
    }

    public void setFormattedPrev(String formattedPrev) {
        this.formattedPrev = formattedPrev;
    }

    public String getFormattedLast() {
        return formattedLast;
    }

    public void setFormattedLast(String formattedLast) {
        this.formattedLast = formattedLast;
    }

    public String getFormattedOpen() {
        return formattedOpen;
    }

    public void setFormattedOpen(String formattedOpen) {
        this.formattedOpen = formattedOpen;
    }

    public String getFormattedHigh() {
        return formattedHigh;
    }

    public void setFormattedHigh(String formattedHigh) {
        this.formattedHigh = formattedHigh;
    }

    public String getFormattedLow() {
        return formattedLow;
    }

    public void setFormattedLow(String formattedLow) {
        this.formattedLow = formattedLow;
    }

    public String getFormattedPercent() {
        return formattedPercent;
    }

    public void setFormattedPercent(String formattedPercent) {
        this.formattedPercent = formattedPercent;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorPrev() {
        return colorPrev;
    }

    public void setColorPrev(int colorPrev) {
        this.colorPrev = colorPrev;
    }

    public int getColorLast() {
        return colorLast;
    }

    public void setColorLast(int colorLast) {
        this.colorLast = colorLast;
    }

    public int getColorOpen() {
        return colorOpen;
    }

    public void setColorOpen(int colorOpen) {
        this.colorOpen = colorOpen;
    }

    public int getColorHigh() {
        return colorHigh;
    }

    public void setColorHigh(int colorHigh) {
        this.colorHigh = colorHigh;
    }

    public int getColorLow() {
        return colorLow;
    }

    public void setColorLow(int colorLow) {
        this.colorLow = colorLow;
    }

    public int getColorPercent() {
        return colorPercent;
    }

    public void setColorPercent(int colorPercent) {
        this.colorPercent = colorPercent;
    }

    public String getFormattedChange() {
        return formattedChange;
    }

    public void setFormattedChange(String formattedChange) {
        this.formattedChange = formattedChange;
    }

    public int getColorChange() {
        return colorChange;
    }

    public void setColorChange(int colorChange) {
        this.colorChange = colorChange;
    }

    @Override
    public String toString() {
        // Code and change joined by a pipe, so a change of 5.0 prints as the code followed by
        // |5.0.
        return this.getCode() + "|" + this.getChange();
    }

    /**
     * Orders rows by code string, consistent with equals.
     */
    @Override
    public int compareTo(Indices indices) {
        return this.getCode().compareTo(indices.getCode());
    }

    public String getFormattedMarketValue() {
        return formattedMarketValue;
    }

    public void setFormattedMarketValue(String formattedMarketValue) {
        this.formattedMarketValue = formattedMarketValue;
    }

    public String getFormattedbaseValue() {
        return formattedbaseValue;
    }

    public void setFormattedbaseValue(String formattedbaseValue) {
        this.formattedbaseValue = formattedbaseValue;
    }

    public String getFormattedTransTime() {
        return formattedTransTime;
    }

    public void setFormattedTransTime(String formattedTransTime) {
        this.formattedTransTime = formattedTransTime;
    }
}
