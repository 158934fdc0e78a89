/*
 * BaseAdapter that keeps two vectors: vdatareal holds every row added, while vdatatemp is what
 * getCount and getItem expose. Rows reach vdatatemp only when something replaces it via
 * setVdatatemp, such as a BaseFilter pass. Each add or clear notifies the registered
 * GridAdapterListeners, which can trigger that pass.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Vector;

public abstract class GridAdapter<T> extends BaseAdapter {
    private Vector <T> vdatatemp;
    private Vector <T> vdatareal;
    private Vector listeners = new Vector();
    protected Context context;

    public GridAdapter(Context context) {
        this.context = context;
        vdatatemp = new Vector();
        vdatareal = new Vector();
    }

    @Override
    public int getCount() {
        return vdatatemp.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return vdatatemp.get(position);
    }


    /**
     * With check false, an element equal to object (by equals) is replaced in place, or object is
     * appended if none exists. With check true it is always appended, so duplicates can occur. For
     * example, real [A, B] with add(B2, false), where B2 equals B, gives [A, B2].
     */
    public void add(T object, boolean check) {
        if (!check) {
            int i = vdatareal.indexOf(object);
            if (i < 0)
                vdatareal.add(object);
            else
                vdatareal.set(i, object);
        } else
            vdatareal.add(object);
        rowAdded(object);
    }

    public void addListener(GridAdapterListener gridAdapterListener) {
        if(!listeners.contains(gridAdapterListener))
            listeners.addElement(gridAdapterListener);
    }

    public T getDataByPosition(int position) {
        return vdatatemp.get(position);
    }

    public void removeListener(GridAdapterListener gridAdapterListener) {
        listeners.removeElement(gridAdapterListener);
    }

    public void rowAdded(T object) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GridAdapterListener) listeners.elementAt(i)).rowAdded(object);
        }
    }

    public Vector <T> getVdatatemp() {
        return vdatatemp;
    }

    public Vector <T> getVdatareal() {
        return vdatareal;
    }

    public void setVdatatemp(Vector <T> vdatatemp) {
        this.vdatatemp = vdatatemp;
    }

    /**
     * Bulk changes notify listeners once with null rather than once per row.
     */
    public void clear() {
        vdatareal.clear();
        vdatatemp.clear();
        rowAdded(null);
    }

    public void add(Vector<T> items) {
        vdatareal.addAll(items);
        rowAdded(null);
    }

}
