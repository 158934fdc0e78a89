/*
 * Default filter manager for BaseRecycleViewEQAdapter. filterChange starts an Android Filter pass.
 * performFiltering copies every adapter row that isFilter does not reject, and publishResults
 * hands the copy to the adapter's temp vector and notifies it. The base isFilter rejects nothing,
 * so subclasses override it to hide rows. setAdapter must run before filterChange; the adapter's
 * filter constructor and setFilter both call it.
 */
package com.brarizo.etop.mobile.core.adapter.recycler;

import android.widget.Filter;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.adapter.onFilterChangeListener;

import java.util.List;
import java.util.Vector;

public class BaseRecyclerManagerFilter implements onFilterChangeListener {

    protected Filter filter;
    protected BaseRecycleViewEQAdapter adapter;

    public BaseRecyclerManagerFilter() {
        filter = new BaseRecyclerManagerFilter.BaseFilter();
    }

    @Override
    public void filterChange() {
        // The constraint is ignored by the filtering pass, so an empty string just triggers a
        // rebuild.
        filter.filter("");
    }

    public void setAdapter(BaseRecycleViewEQAdapter adapter)   {
        this.adapter = adapter;
    }

    public boolean isFilter(Object data)  {
        return false;
    }

    final private class BaseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)   {

            LogManager.i(BaseRecyclerManagerFilter.this, "filtered "+constraint);
            FilterResults result = new FilterResults();
            List<Object> list = new Vector<>();
            List<Object> datas = adapter.getBaseEntity();
            // Locks the adapter's vector, the same lock put takes, so a deduplicating insert
            // cannot interleave with the scan.
            synchronized (datas)    {
                for(int i=0; i<datas.size(); i++)
                {
                    Object data = datas.get(i);
                    if(!isFilter(data)) {
                        list.add(data);
                    }
                }
            }
            result.values = list;
            result.count = list.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches notify the adapter; the empty case installs a new vector rather than
            // the result object.
            if (results.count == 0)
            {
                adapter.setBaseEntityTemp(new Vector<>());
                adapter.notifyDataSetChanged();
            } else   {
                Vector<Object> models = (Vector<Object>) results.values;
                adapter.setBaseEntityTemp(models);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
