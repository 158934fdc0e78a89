/*
 * Holds an exchange-rate record in eight slots: the code at slot 3 and last, previous, change and
 * percent at slots 4 to 7. After parsing, convertType turns the four numeric slots into Doubles
 * and then calculate overwrites percent with change divided by 100, so the parsed percent is
 * discarded. The formatted strings and colour ints are public display fields outside the slots.
 * Equality compares only the codes.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Vector;

public final class Currency extends Model {
    private static final long serialVersionUID = 1681132210428041847L;

    public static final int CIDN_NUMBEROFFIELDS = 8;
    public static final int CIDX_CODE = 3;
    public static final int CIDX_LAST = 4;
    public static final int CIDX_PREV = 5;
    public static final int CIDX_CHG = 6;
    public static final int CIDX_PERCENT = 7;

    public String formattedLast = "";
    public String formattedPrev = "";
    public String formattedChg = "";
    public String formattedPercent = "";

    public int colorLast;
    public int colorPercent;
    public int colorChg;

    public Currency() {
        super(CIDN_NUMBEROFFIELDS);
    }

    public Currency(String _parsingStr) {
        super(CIDN_NUMBEROFFIELDS, _parsingStr);
    }

    public Currency(Vector _vParsedStr) {
        super(CIDN_NUMBEROFFIELDS, _vParsedStr);
    }

    @Override
    protected void convertType() {
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            if (i == CIDX_LAST || i == CIDX_PREV || i == CIDX_CHG
                    || i == CIDX_PERCENT) {
                vdata.setElementAt(
                        new Double(Utils.strToDouble((String) vdata
                                .elementAt(i), 0.0D)), i);
            }
        }
        // Must come after the loop, because calculate casts the change slot to Double; text still
        // in that slot would throw ClassCastException.
        calculate();
    }

    /**
     * percent = chg / 100
     */
    private void calculate() {
        // A change of 250.0 stores 2.5 as the percent. A later setChg does not recompute it, and a
        // later setPercent replaces it.
        setData(new Double(getChg().doubleValue() / 100), CIDX_PERCENT);
    }

    /**
     * current value
     * 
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
     * prev value
     * 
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
     * Correspond to "Chg (double)"
     */
    public Double getChg() {
        return (Double) getData(CIDX_CHG);
    }

    public void setChg(Double chg) {
        setData(chg, CIDX_CHG);
    }

    /**
     * Correspond to "Percent (double)"
     */
    public Double getPercent() {
        return (Double) getData(CIDX_PERCENT);
    }

    /**
     * "Percent (double)"
     */
    public void setPercent(Double per) {
        setData(per, CIDX_PERCENT);
    }

    /**
     * Correspond to "Code"
     */
    public String getCode() {
        return (String) getData(CIDX_CODE);
    }

    /**
     * @param code
     */
    public void setCode(String code) {
        setData(code, CIDX_CODE);
    }

    @Override
    public boolean equals(Object o) {
        // A non-Currency argument throws ClassCastException, and a null code on the argument
        // throws NullPointerException.
        return ((Currency) o).getCode().equals(this.getCode());
    }
}
