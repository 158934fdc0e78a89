/*
 * Abstract base for records held as a Vector of column values, in which columns 0 to 2 carry
 * header, type and sequence number. The first two constructors build the vector either empty or
 * from a '|' message and then call convertType, which subclasses implement to swap raw strings for
 * typed values. Accessors read and write columns by index.
 */
package com.brarizo.etop.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarizo.etop.mobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public abstract class Model {
    private static final long serialVersionUID = 1;
    public static final int CIDX_HEADER = 0;
    public static final int CIDX_TYPE = 1;
    public static final int CIDX_SEQNO = 2;
    /**
     * Holds raw strings until convertType runs, and typed values after it; nsize is the column
     * count it is expected to hold.
     */
    protected Vector vdata;
    protected Integer nsize = 0;
    private String realMsg = "";


    /**
     * Fills nsize empty strings, then lets the subclass convert them, so typed columns start from
     * their converted empty value.
     */
    public Model(int nsizeOfData) {
        nsize = nsizeOfData;
        vdata = new Vector(nsize, 10);
        initData();
        convertType();
    }

    /**
     * msg dimulai dari header sampe seqno tidak terhitung type nya
     *
     * @param nsizeOfData
     * @param msg
     */
    public Model(int nsizeOfData, String msg) {
        // msg must not be null, because trim() is called on it; a blank message falls through to
        // the same empty layout as the size-only constructor.
        nsize = nsizeOfData;
        realMsg = msg;
        if (realMsg.trim().length() > 0) {
            vdata = Utils.parser(realMsg, "|");
            // Pads with empty strings up to nsize: if the parser yields 2 entries and nsize is 5,
            // three "" are added. If it yields more than nsize, diff is negative and nothing is
            // removed.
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

    /**
     * Stores the given vector itself without copying and does not call convertType, so the caller
     * must supply values that are already typed.
     */
    public Model(int nsizeOfData, Vector vinData) {
        nsize = nsizeOfData;
        vdata = vinData;
    }

    /**
     * Called at the end of the first two constructors and by fromString; it must turn the raw
     * string columns into the types the subclass getters cast to.
     */
    protected abstract void convertType();


    protected void initData() {
        vdata.addAll(Collections.nCopies(nsize, ""));
    }


    /**
     * Overwrites the existing columns in place, so vdata must already have at least as many
     * entries as the parsed message, or Collections.copy throws IndexOutOfBoundsException.
     */
    public void fromString(String msg) {
        Vector newData = Utils.parser(msg, "|");
        Collections.copy(vdata, newData);
        // Columns past the end of the new message are reset to "" so that no values from the
        // previous message remain.
        for (int i = newData.size(); i < vdata.size(); i++) {
            vdata.setElementAt(new String(""), i);
        }
        if (vdata.size() < nsize) {
            vdata.addElement(new String(""));
        }
        convertType();
    }

    public void fromVector(Vector vdatain) {
        Collections.copy(vdata, vdatain);
    }

    public Vector getData() {
        // Vector.clone is shallow: the caller gets a new list, but the element objects are shared.
        return (Vector) vdata.clone();
    }

    public int getColumnCount() {
        return nsize;
    }

    public void setActiontype(String act) {
        setData(act, CIDX_SEQNO);
    }


    public Object getData(int idx) {
        return vdata.elementAt(idx);
    }

    public void setData(Object o, int idx) {
        vdata.setElementAt(o, idx);
    }

    public String getType() {
        return (String) getData(CIDX_TYPE);
    }

    public void setType(String typeval) {
        setData(typeval, CIDX_TYPE);
    }

    public void setSeqno(String seqno) {
        setData(seqno, CIDX_SEQNO);
    }

    public double getSeqno() {
        // Needs the sequence column to hold a String; an empty one counts as 0, and anything else
        // goes to Double.parseDouble, which throws on text that is not a number.
        if (((String)getData(CIDX_SEQNO)).isEmpty())
            return 0;
        return Double.parseDouble((String)getData(CIDX_SEQNO));
    }

    public String getHeader() {
        return (String) getData(CIDX_HEADER);
    }

    public void setHeader(String header) {
        setData(header, CIDX_HEADER);
    }

    /****
     * Convert type
     ***/
    public Double convertDouble(String f) {
        return Double.parseDouble(f);
    }

    public String convertStr(String f) {
        // Turns the literal text "null" into an empty string and returns every other value
        // unchanged.
        return f.equals("null") ? "" : f;
    }

    public Date convertDate(String f, SimpleDateFormat formatter) {
        Date result = null;
        // The literal "null" gives a null Date; a parse failure is printed and also gives null, so
        // callers cannot tell the two cases apart.
        if (f.equals("null"))
            return null;
        try {
            result = formatter.parse(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
        return result;
    }

    /*** Parcelable Implementation ***/

    public Parcelable.Creator<Model> CREATOR = new Parcelable.Creator<Model>() {
        public Model createFromParcel(Parcel in) {
            try {
                // Builds an instance of the runtime subclass through reflection, which needs that
                // subclass to declare a public constructor taking a Parcel.
                return (Model) Model.this.getClass().getConstructor(Parcel.class).newInstance(in);
            } catch (Exception e) {
                // Any reflection failure is printed and createFromParcel returns null instead of
                // throwing.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
}
