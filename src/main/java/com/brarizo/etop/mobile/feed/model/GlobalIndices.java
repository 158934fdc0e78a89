/*
 * Holds one index quote in nine slots: the code at slot 3, last, previous, change and percent at
 * slots 4 to 7, and the name at slot 8. convertType turns the four numeric slots into Doubles and,
 * unlike Currency, keeps the parsed percent as it is. setActiontype is overridden so that an
 * incoming action-type value becomes the code. The colour and formatted fields are public display
 * state that callers fill in. Equality compares only the codes.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Vector;

public final class GlobalIndices extends Model {
    private static final long serialVersionUID = 7911973356856075647L;

    public static final int CIDN_NUMBEROFFIELDS = 9;
    public static final int CIDX_CODE = 3;
    public static final int CIDX_LAST = 4;
    public static final int CIDX_PREV = 5;
    public static final int CIDX_CHANGE = 6;
    public static final int CIDX_PERCENT = 7;
    public static final int CIDX_NAMA = 8;

    /**
     * Left at 0 until a caller assigns them.
     */
    public int colorLast;
    public int colorPercent;
    public int colorChg;

    /**
     * These start as null, not as empty strings the way Currency's do, so reading them before
     * formatting gives null.
     */
    public String formattedLast;
    public String formattedPrev;
    public String formattedChange;
    public String formattedPercent;

    public GlobalIndices() {
        super(CIDN_NUMBEROFFIELDS);
    }

    public GlobalIndices(String _parsingStr) {
        super(CIDN_NUMBEROFFIELDS, _parsingStr);
    }

    public GlobalIndices(Vector _vParsedStr) {
        super(CIDN_NUMBEROFFIELDS, _vParsedStr);
    }

    @Override
    protected void convertType() {
        // Only slots 4 to 7 become Doubles; the code and name stay text, and slots 0 to 2 are
        // untouched.
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            if (i == CIDX_LAST || i == CIDX_PREV || i == CIDX_CHANGE
                    || i == CIDX_PERCENT) {
                vdata.setElementAt(
                        new Double(Utils.strToDouble((String) vdata
                                .elementAt(i), 0.0D)), i);
            }
        }
    }

    /**
     * Correspond to "Code"
     */
    public String getCode() {
        return (String) getData(CIDX_CODE);
    }

    /**
     * Stores the given value in the code field.
     */
    @Override
    public void setActiontype(String actiontype) {
        setData(actiontype, CIDX_CODE);
    }

    /**
     * current value
     * Correspond to "Last (double)"
     */
    public Double getLast() {
        return (Double) getData(CIDX_LAST);
    }

    /**
     * "Last (double)"
     */
    public void setLast(Double last) {
        setData(last, CIDX_LAST);
    }

    /**
     * Correspond to "Prev (double)"
     */
    public Double getPrev() {
        return (Double) getData(CIDX_PREV);
    }

    public void setPrev(Double prev) {
        setData(prev, CIDX_PREV);
    }

    /**
     * change between stored values
     * 
     * Correspond to "Change (double)"
     */
    public Double getChange() {
        return (Double) getData(CIDX_CHANGE);
    }

    /**
     * @param change
     */
    public void setChange(Double change) {
        setData(change, CIDX_CHANGE);
    }

    /**
     * Correspond to "Percent (double)"
     */
    public Double getPercent() {
        return (Double) getData(CIDX_PERCENT);
    }

    public void setPercent(Double per) {
        setData(per, CIDX_PERCENT);
    }

    public String getNama() {
        return (String) getData(CIDX_NAMA);
    }

    /**
     * 
     * @param nama
     */
    public void setNama(String nama) {
        setData(nama, CIDX_NAMA);
    }

    /**
     * check GlobalIndices by their CODE
     */
    @Override
    public boolean equals(Object o) {
        // A non-GlobalIndices argument throws ClassCastException, and a null code on the argument
        // throws NullPointerException.
        return ((GlobalIndices) o).getCode().equals(this.getCode());
    }
}
