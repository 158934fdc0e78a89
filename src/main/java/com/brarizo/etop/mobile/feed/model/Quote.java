/*
 * Holds one quote level as an eight-slot Model. Stock code, board and side stay Strings, while
 * number, price, lot, frequency and previous value are parsed into Doubles by convertType. Each
 * getter reads its slot by CIDX position, and setActiontype writes the stock slot that getCode
 * reads back.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.io.Serializable;
import java.util.Vector;

public final class Quote extends Model implements Comparable<Quote>, Serializable {
    private static final long serialVersionUID = -9155545002187918243L;
    public static final int CIDX_STOCK = 0;
    public static final int CIDX_BOARD = 1;
    public static final int CIDX_SIDE = 2;
    public static final int CIDX_NUMBER = 3;
    public static final int CIDX_PRICE = 4;



    public static final int CIDX_LOT = 5;
    public static final int CIDX_FREQ = 6;

    public static final int CIDX_PREV = 7;
    public static final int CIDN_NUMBEROFFIELDS = 8;

    public Quote() {
        super(CIDN_NUMBEROFFIELDS);
    }

    public Quote(String elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
    }

    public Quote(Vector elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
    }

    protected void convertType() {
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            // The cast requires these five slots to still hold Strings. Each is parsed with 0.0 as
            // the fallback, and slots 0 to 2 are left as text.
            if (i == CIDX_NUMBER || i == CIDX_PRICE || i == CIDX_LOT || i == CIDX_FREQ || i == CIDX_PREV) {
                vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0.0)), i);
            }
        }
    }

    public String getCode() {
        return (String) getData(CIDX_STOCK);
    }

    @Override
    public void setActiontype(String pActionType) {
        setData(pActionType, CIDX_STOCK);
    }

    public String getBoard() {
        return (String) getData(CIDX_BOARD);
    }

    public void setBoard(String pBoard) {
        setData(pBoard, CIDX_BOARD);
    }

    public String getSide() {
        return (String) getData(CIDX_SIDE);
    }

    public void setSide(String pSide) {
        setData(pSide, CIDX_SIDE);
    }

    public Double getPrice() {
        return (Double) getData(CIDX_PRICE);
    }

    public void setPrice(Double pPrice) {
        setData(pPrice, CIDX_PRICE);
    }

    public Double getLot() {
        return (Double) getData(CIDX_LOT);
    }

    public void setLot(Double pLot) {
        setData(pLot, CIDX_LOT);
    }

    public Double getFreq() {
        return (Double) getData(CIDX_FREQ);
    }

    public void setFreq(Double pFreq) {
        setData(pFreq, CIDX_FREQ);
    }

    public Double getPrev() {
        return (Double) getData(CIDX_PREV);
    }

    public void setPrev(Double pPrev) {
        setData(pPrev, CIDX_PREV);
    }

    public Double getNumber() {
        return (Double) getData(CIDX_NUMBER);
    }

    public void setNumber(Double pNumber) {
        setData(pNumber, CIDX_NUMBER);
    }

    /**
     * Every pair compares as 0, so a stable sort such as Collections.sort keeps quotes in their
     * incoming order.
     */
    @Override
    public int compareTo(Quote quote) {
        return 0;
    }

    /**
     * Fields joined by pipes in slot order, leaving out frequency. A null slot prints as the text
     * null.
     */
    public String toString() {
        return this.getCode() + "|" + this.getBoard()+"|"+this.getSide()+"|"+this.getNumber()+"|"+this.getPrice()+"|"+this.getLot()+"|"+this.getPrev();
    }
}
