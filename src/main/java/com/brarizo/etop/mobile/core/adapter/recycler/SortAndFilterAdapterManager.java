/*
 * Owns one row list that several registered RecyclerView adapters can display, all notified after
 * each filter pass. Mutators change baseEntity and call filterChange, which runs BaseFilter. That
 * pass sorts baseEntity in place when a comparator is set, keeps the rows the subclass's isFilter
 * does not reject up to getMaxRow, and publishes them into baseEntityTemp. Because the constructor
 * always builds the filter, item count and getItem read the temp vector unless a subclass clears
 * it. The static put helper deduplicates by equals and is shared with BaseRecycleViewEQAdapter.
 */
package com.brarizo.etop.mobile.core.adapter.recycler;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class SortAndFilterAdapterManager <T extends Model>  {

    private Vector<RecyclerView.Adapter> managers = new Vector<>();
    private Comparator comparator = null;
    protected Vector<T> baseEntity = new Vector<T>();
    protected Vector<T> baseEntityTemp = new Vector<T>();
    /**
     * Created with the manager, so it binds to the constructing thread's Looper.
     */
    private Handler handler = new Handler();


    public abstract boolean isFilter(T data);

    public int getItemCount()   {
        return isUsingFilter() ? baseEntityTemp.size() : baseEntity.size();
    }

    public boolean isUsingFilter()  {
        // True from construction onward unless a subclass sets filter to null.
        return filter != null;
    }

    final private class BaseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)   {
            FilterResults result = new FilterResults();
            Vector<T> list = new Vector<T>();
            Vector<T> datas = getBaseEntity();
            // Sorting mutates baseEntity itself, so the sort and scan share the vector's lock with
            // put.
            synchronized (datas)    {
                if(comparator != null)
                    Collections.sort(datas, comparator);
                for(int i=0; i<datas.size(); i++)
                {
                    T data = datas.get(i);
                    if(!isFilter(data))
                        list.add(data);
                    // getMaxRow returns -1 here, so nothing is capped unless a subclass overrides
                    // it.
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
            if (results.count == 0)
            {
                // Both branches reach every registered adapter through notifyDataSetChanged.
                setBaseEntityTemp(new Vector<T>());
                notifyDataSetChanged();
            } else   {
                Vector<T> models = (Vector<T>) results.values;
                setBaseEntityTemp(models);
                notifyDataSetChanged();
            }
        }
    }


    protected BaseFilter filter;

    public SortAndFilterAdapterManager()
    {
        filter = new BaseFilter();
    }


    public Vector<T> getBaseEntity() {
        return baseEntity;
    }

    public void setBaseEntity(Vector<T> baseEntity) {
        this.baseEntity = baseEntity;
    }

    public Vector<T> getBaseEntityTemp() {
        return baseEntityTemp;
    }

    public void setBaseEntityTemp(Vector<T> baseEntityTemp) {
        this.baseEntityTemp = baseEntityTemp;
    }

    public T getItem(int position)
    {
        // In filtered mode, a position past the temp vector's end gives null; with temp size 2,
        // position 5 returns null. Unfiltered mode throws instead.
        return isUsingFilter() ?
                (baseEntityTemp.size() > position) ? getBaseEntityTemp().get(position) : null
                : getBaseEntity().get(position);
    }

    /**
     * Replaces an equals-match in place or appends the row, under the lock that the filter's sort
     * takes on the list; returns the row's position. BaseRecycleViewEQAdapter uses it too.
     */
    static <T> int put(Vector<T> entities, T data)    {
        synchronized (entities)   {
            int position = entities.indexOf(data);
            if(position < 0)    {
                entities.add(data);
                return entities.size() -1;
            }
            entities.set(position, data);
            return position;
        }
    }

    public void add(T data, boolean simple)    {
        if(!simple)     {
            // Reuses put so an equal row is replaced rather than duplicated.
            put(baseEntity, data);
        } else
            baseEntity.add(data);

        filterChange();
    }

    public void add(Vector<T> datas)    {
        baseEntity.addAll(datas);
        filterChange();

    }

    public void add(Vector<T> datas, boolean simple)    {
        if(!simple) {
            for(T d : datas)    {
                put(baseEntity, d);
             }
        } else
            baseEntity.addAll(datas);
        filterChange();
    }

    public void clear()  {
        baseEntity.clear();
        baseEntityTemp.clear();
        // Both vectors are cleared first, so the filter pass publishes an empty list.
        if(isUsingFilter())
            filter.filter("");
    }

    public void filterChange()  {
        if(isUsingFilter())
            filter.filter("");
    }

    public void post(Runnable r)    {
        handler.post(r);
    }

    public void set(int position, T data)   {
        // Does not refilter; call filterChange for the change to reach the temp vector and
        // adapters.
        baseEntity.set(position, data);
    }

    public void notifyDataSetChanged()   {
        // Each registered adapter is notified, in registration order.
        for(RecyclerView.Adapter adapter : managers)
            adapter.notifyDataSetChanged();
    }

    public void registerManagers(RecyclerView.Adapter adapter)  {
        this.managers.add(adapter);
    }

    public void setCompare(Comparator comparator)    {
        // The new order is applied by the filter pass that filterChange starts.
        this.comparator = comparator;
        filterChange();
    }

    public int getMaxRow() {
        return -1;
    }
}
