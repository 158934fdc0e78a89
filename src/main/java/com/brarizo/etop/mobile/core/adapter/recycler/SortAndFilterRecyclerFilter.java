/*
 * Extends BaseRecyclerManagerFilter with ordering and a row cap. The constructor swaps in
 * BaseSortFilter, which sorts the adapter's base vector in place with the comparator from
 * setCompare. It then copies the rows isFilter does not reject, stopping at MAX_ROW kept rows when
 * MAX_ROW is positive, and publishes them to the adapter's temp vector. setCompare re-runs the
 * pass at once, while setMaxRow waits for the next filterChange.
 */
package com.brarizo.etop.mobile.core.adapter.recycler;

import android.widget.Filter;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class SortAndFilterRecyclerFilter extends BaseRecyclerManagerFilter {


    private Comparator compare;

    public SortAndFilterRecyclerFilter()
    {
        // Replaces the inherited pass so filterChange sorts and caps instead of only filtering.
        filter = new BaseSortFilter();
    }

    public Comparator getCompare() {
        return compare;
    }

    public void setCompare(Comparator compare) {
        this.compare = compare;
        filterChange();
    }

    private class BaseSortFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)   {
            FilterResults result = new FilterResults();
            Vector<Model> list = new Vector<>();
            Vector<Model> datas = adapter.getBaseEntity();
            // The sort reorders the adapter's vector in place; holding its lock matches the lock
            // put takes for inserts.
            synchronized (datas)    {
                if(getCompare() != null)
                    Collections.sort(datas, getCompare());
                for(int i=0; i<datas.size(); i++)
                {
                    Model data = datas.get(i);
                    if(!isFilter(data))
                        list.add(data);
                    // With MAX_ROW 2 and five accepted rows, the loop stops after the second;
                    // rejected rows do not count toward the cap.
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
            // An empty result installs a fresh empty vector before notifying.
            if (results.count == 0)
            {
                adapter.setBaseEntityTemp(new Vector<Model>());
                adapter.notifyDataSetChanged();
            } else   {
                Vector<Model> models = (Vector<Model>) results.values;
                adapter.setBaseEntityTemp(models);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * -1 disables the cap; zero does too, since only positive values stop the loop.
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
