/*
 * Eight-column record parsed from a '|' message, with stock code, board and side kept as strings
 * and number, price, lot, freq and prev converted to Double. The constructors build the column
 * vector and then run convertType once. Typed getters cast by column index, and parcelling writes
 * only the original message and the column count.
 */
package com.brarizo.etop.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarizo.etop.mobile.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

public class TestData implements Serializable, Parcelable {
    public static final int CIDX_HEADER = 0;
    public static final int CIDX_TYPE = 1;
    public static final int CIDX_SEQNO = 2;
    /**
     * Column count used by the default constructors and by convertType's loop; the CIDX_ constants
     * below index into those eight columns.
     */
    public static final int CIDN_NUMBEROFFIELDS = 8;
    public static final int CIDX_STOCK = 0;
    public static final int CIDX_BOARD = 1;
    public static final int CIDX_SIDE = 2;
    public static final int CIDX_PRICE = 4;
    public static final int CIDX_LOT = 5;
    public static final int CIDX_FREQ = 6;
    public static final int CIDX_PREV = 7;
    public static final int CIDX_NUMBER = 3;


    /**
     * Raw strings from construction, after which columns 3 to 7 hold Double values.
     */
    protected Vector vdata;
    protected Integer nsize = 0;
    /**
     * Keeps the message passed to the string constructor, or "" otherwise, and is the only content
     * that writeToParcel writes.
     */
    private String realMsg = "";

    /**
     * Builds eight empty columns; after conversion the five numeric columns hold whatever
     * Utils.strToDouble returns for "" with default 0.
     */
    public TestData() {
        this(CIDN_NUMBEROFFIELDS);
    }

    /**
     * Joins code, board, side, number, price, lot and prev with '|'; freq is not included. Doubles
     * print in Double form, so a price of 1500 appears as 1500.0.
     */
    public String toString() {
        return getCode() + "|" + getBoard() + "|" + getSide() + "|" + getNumber() + "|" + getPrice() + "|" + getLot() + "|" + getPrev();
    }

    public TestData(int nsizeOfData) {
        // The size must be at least CIDN_NUMBEROFFIELDS, because convertType always reads eight
        // columns and elementAt throws on a shorter vector.
        nsize = nsizeOfData;
        vdata = new Vector(nsize, 10);
        initData();
        convertType();
    }

    public TestData(String msg) {
        // For example, if the parser yields "S|B|D|1|1500|10|3|1495", then getPrice() returns
        // 1500.0 and getCode() returns "S".
        this(CIDN_NUMBEROFFIELDS, msg);
    }

    /**
     * msg dimulai dari address sampe seqno tidak terhitung type nya
     *
     * @param nsizeOfData
     * @param msg
     */
    public TestData(int nsizeOfData, String msg) {
        nsize = nsizeOfData;
        realMsg = msg;
        if (realMsg.trim().length() > 0) {
            vdata = Utils.parser(realMsg, "|");
            // Pads with empty strings up to nsize, so a short message still gives eight columns;
            // extra fields beyond nsize are kept as they are.
            int diff = nsize - vdata.size();
            for (int i = 0; i < diff; i++) {
                vdata.addElement(new String(""));
            }
        } else {
            vdata = new Vector(nsize, 10);
            initData();
        }
        convertType();
    }

    protected void initData() {
        vdata.addAll(Collections.nCopies(nsize, ""));
    }

    /**
     * Type data
     **/
    protected void convertType() {
        // Runs once per construction: it casts columns 3 to 7 to String before converting them, so
        // a second call on already converted data would throw ClassCastException.
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            if (i == CIDX_NUMBER ||
                    i == CIDX_PRICE ||
                    i == CIDX_LOT ||
                    i == CIDX_FREQ ||
                    i == CIDX_PREV)
                vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0)), i);
        }
    }


    public String getCode() {
        return (String) getData(CIDX_STOCK);
    }

    public void setActiontype(String act) {
        setData(act, CIDX_STOCK);
    }

    public String getBoard() {
        return (String) getData(CIDX_BOARD);
    }

    public void setBoard(String value) {
        setData(value, CIDX_BOARD);
    }

    public String getSide() {
        return (String) getData(CIDX_SIDE);
    }

    public void setSide(String value) {
        setData(value, CIDX_SIDE);
    }

    public Double getPrice() {
        return (Double) getData(CIDX_PRICE);
    }

    public void setPrice(Double value) {
        setData(value, CIDX_PRICE);
    }

    public Double getLot() {
        return (Double) getData(CIDX_LOT);
    }

    public void setLot(Double value) {
        setData(value, CIDX_LOT);
    }

    public Double getFreq() {
        return (Double) getData(CIDX_FREQ);
    }

    public void setFreq(Double value) {
        setData(value, CIDX_FREQ);
    }

    public Double getPrev() {
        return (Double) getData(CIDX_PREV);
    }

    public void setPrev(Double value) {
        setData(value, CIDX_PREV);
    }

    public Double getNumber() {
        return (Double) getData(CIDX_NUMBER);
    }


    public void setNumber(Double value) {
        setData(value, CIDX_NUMBER);
    }

    /**
     * Sets a column and returns this object, so calls can be chained while building a record.
     */
    public TestData addData(int idx, Object o) {
        setData(o, idx);
        return this;
    }


    public Vector getData() {
        // Shallow copy: the list is new, but the String and Double elements are shared with this
        // record.
        return (Vector) vdata.clone();
    }

    public int getColumnCount() {
        return nsize;
    }

    public Object getData(int idx) {
        return vdata.elementAt(idx);
    }

    public void setData(Object o, int idx) {
        vdata.setElementAt(o, idx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the original message and the column count are written, so values changed through
        // setters after construction are not carried in the parcel.
        dest.writeString(realMsg);
        dest.writeInt(nsize);
    }
}
