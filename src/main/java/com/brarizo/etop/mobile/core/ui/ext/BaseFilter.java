/*
 * Filter that rebuilds a GridAdapter's visible rows from its full data vector. It keeps each row
 * for which the subclass's isFilter returns false and ignores the query text. setAdapter must be
 * called before any filtering, and filterChange re-runs the pass.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.widget.Filter;

import java.util.Vector;

public abstract class BaseFilter extends Filter {
    private GridAdapter adapter;

    public void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        FilterResults results = new FilterResults();

        Vector filtereddata = new Vector();
        // Locks the full vector while iterating, because the pass runs on the Filter's worker
        // thread.
        synchronized (adapter.getVdatareal()) {
            for (int k = 0; k < adapter.getVdatareal().size(); k++) {
                Object obj = adapter.getVdatareal().get(k);
                if (!isFilter(obj))
                    filtereddata.add(obj);
            }
        }

        results.values = filtereddata;
        results.count = filtereddata.size();
        return results;
    }

    public abstract boolean isFilter(Object obj);

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread. An empty result swaps in an empty vector and invalidates the
        // view; otherwise the result becomes the visible list.
        if (results.count == 0) {
            adapter.setVdatatemp(new Vector());
            adapter.notifyDataSetInvalidated();
        } else {
            Vector result = (Vector) results.values;
            adapter.setVdatatemp(result);
            adapter.notifyDataSetChanged();
        }


    }

    public void filterChange() {
        filter("");
    }
}
