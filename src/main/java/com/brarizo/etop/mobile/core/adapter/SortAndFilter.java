/*
 * Sorts and filters an adapter's entity list in an Android Filter pass. setCompare stores a
 * comparator and calls filterChange. performFiltering sorts the adapter's base vector in place,
 * keeps the rows isFilter does not reject and stops at MAX_ROW when it is positive. publishResults
 * then installs the kept rows as the adapter's temp vector.
 */
package com.brarizo.etop.mobile.core.adapter;

import android.widget.Filter;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class SortAndFilter extends BaseManagerFilter {


    private Comparator compare;

    public SortAndFilter()
    {
        // Replaces the inherited filter field with the sorting pass, so this class's ordering and
        // row cap apply.
        filter = new BaseSortFilter();
    }

    public Comparator getCompare() {
        return compare;
    }

    public void setCompare(Comparator compare) {
        this.compare = compare;
        // A null comparator skips sorting and leaves the rows in their current order.
        filterChange();
    }

    private class BaseSortFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)   {
            FilterResults result = new FilterResults();
            Vector<Model> list = new Vector<>();
            Vector<Model> datas = adapter.getBaseEntity();
            // The sort reorders the adapter's own vector, so it runs under that vector's lock
            // together with the scan.
            synchronized (datas)    {
                if(getCompare() != null)
                    Collections.sort(datas, getCompare());
                for(int i=0; i<datas.size(); i++)
                {
                    Model data = datas.get(i);
                    if(!isFilter(data))
                        list.add(data);
                    // The cap is checked after each kept row; with max 3 the loop stops at the
                    // third kept row, and zero or less means no cap.
                    if(getMaxRow() > 0 && list.size() >= getMaxRow())
                        break;
                }
            }
            result.values = list;
            result.count = list.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result installs a fresh empty vector and invalidates the data set instead
            // of reporting a change.
            if (results.count == 0)
            {
                adapter.setBaseEntityTemp(new Vector<Model>());
                adapter.notifyDataSetInvalidated();
            } else   {
                Vector<Model> models = (Vector<Model>) results.values;
                adapter.setBaseEntityTemp(models);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * -1 means no cap; setMaxRow takes effect only on the next filter pass.
     */
    private  int MAX_ROW = -1;

    public void setMaxRow(int row)
    {
        MAX_ROW = row;
    }

    public int getMaxRow() {
        return MAX_ROW;
    }
}
