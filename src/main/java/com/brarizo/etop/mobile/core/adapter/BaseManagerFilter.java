/*
 * Filters an adapter's entities through an Android Filter started with an empty constraint by
 * filterChange. performFiltering copies the adapter's base entities, except those isFilter marks,
 * on the Filter's worker thread, and publishResults stores the copy as the adapter's temp list on
 * the UI thread. setAdapter must come before filterChange.
 */
package com.brarizo.etop.mobile.core.adapter;

import android.widget.Filter;

import java.util.List;
import java.util.Vector;

public abstract class BaseManagerFilter implements onFilterChangeListener{
	protected Filter filter;
	protected BaseListAdapter adapter;
	
	public BaseManagerFilter(){
		this.filter = new BaseFilter();
	}
	
	public void setAdapter(BaseListAdapter adapter){
		this.adapter = adapter;
	}
	
	public abstract boolean isFilter(Object o);

	private class BaseFilter extends Filter{

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// No survivors: an empty temp vector is set and the data set is invalidated rather
			// than changed.
			if(results.count == 0){
				adapter.setBaseEntityTemp(new Vector());
				adapter.notifyDataSetInvalidated();
			}else{
				Vector<Object> object = (Vector<Object>) results.values;
				adapter.setBaseEntityTemp(object);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Keeps every entity of the adapter for which isFilter returns false.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			List<Object> newValues = new Vector<Object>();
			List<Object> values = adapter.getBaseEntity();
			// Holding the vector's lock keeps Vector updates by other threads out while the loop
			// reads it.
			synchronized (values) {
				for (int i = 0; i < values.size(); i++) {
					Object t = values.get(i);
					if (!isFilter(t))
						newValues.add(t);
				}
			}
			result.values = newValues;
			result.count = newValues.size();
			return result;
		}

	}
	
	@Override
	public void filterChange() {
		filter.filter("");
	}
}
