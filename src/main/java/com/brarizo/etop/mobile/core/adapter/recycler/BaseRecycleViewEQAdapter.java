/*
 * Keeps a RecyclerView adapter's rows in two vectors: baseEntity holds every row, and
 * baseEntityTemp holds the rows an attached BaseRecyclerManagerFilter last published. With a
 * filter set, item count and getItem read the temp vector; without one they read baseEntity.
 * Mutators change baseEntity and call filterChange, which starts the filter pass whose result
 * comes back through setBaseEntityTemp. Subclasses supply sortable, which the single-row add calls
 * after requesting a refilter.
 */
package com.brarizo.etop.mobile.core.adapter.recycler;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Vector;

public abstract class BaseRecycleViewEQAdapter<T extends Model> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected Vector<T> baseEntity;
    protected Vector<T> baseEntityTemp;
    protected Context ctx;
    protected BaseRecyclerManagerFilter filter;
    private Handler handler;

    @Override
    public int getItemCount()   {
        // With a filter, the temp vector starts empty, so the count stays zero until the first
        // filter pass publishes.
        return isUsingFilter() ? baseEntityTemp.size() : baseEntity.size();
    }

    public boolean isUsingFilter()  {
        return filter != null;
    }

    public BaseRecycleViewEQAdapter(Context ctx)
    {
        this.ctx = ctx;
        baseEntity = new Vector<>();
        baseEntityTemp = new Vector<>();
        // The Handler binds to the Looper of the constructing thread, so post runs its Runnables
        // there.
        this.handler = new Handler();
    }

    public BaseRecycleViewEQAdapter(Context ctx, BaseRecyclerManagerFilter filter)
    {
        this.filter = filter;
        this.ctx = ctx;
        baseEntity = new Vector<>();
        baseEntityTemp = new Vector<>();
        // The filter needs this back-reference to read baseEntity and publish into baseEntityTemp.
        this.filter.setAdapter(this);
        this.handler = new Handler();
    }

    public void setFilter(BaseRecyclerManagerFilter filter)
    {
        this.filter = filter;
        this.filter.setAdapter(this);
    }

    public BaseRecyclerManagerFilter getFilter() {
        return filter;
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
        // The position must index the same vector getItemCount sized, or Vector.get throws.
        return isUsingFilter() ? getBaseEntityTemp().get(position) : getBaseEntity().get(position);
    }

    public Vector<T> getRealData() {
        return getBaseEntity();
    }

    /**
     * position index, -1 when added in simple mode
     */
    public int add(T data, boolean simple)    {
        int position = -1;
        if(!simple)     {
            // Non-simple mode replaces an equal row in place instead of appending a duplicate.
            position = SortAndFilterAdapterManager.put(baseEntity, data);
        } else  {
            baseEntity.add(data);
        }
        filterChange();
        sortable();
        return position;
    }

    /**
     * position index
     */
    public Integer addAndGetPosition(T data, boolean simple)    {
        int position = -1;
        if(!simple)     {
            position = SortAndFilterAdapterManager.put(baseEntity, data);
        } else  {
            baseEntity.add(data);
            position = baseEntity.size() -1;
        }
        return position;
    }

    public T getEntityByExample(T model) {
        // indexOf matches by equals, so this returns the stored instance equal to the example, or
        // null.
        int position = baseEntity.indexOf(model);
        if(position < 0)
            return null;
        return baseEntity.get(position);
    }

    public abstract void sortable();

    public void add(Vector<T> datas)    {
        // Appends without deduplication and without calling sortable.
        baseEntity.addAll(datas);
        filterChange();

    }

    public void add(Vector<T> datas, boolean simple)    {
        if(!simple) {
            for(T d : datas)    {
                SortAndFilterAdapterManager.put(baseEntity, d);
            }
        } else
            baseEntity.addAll(datas);


        filterChange();
    }

    public void clear()  {
        baseEntity.clear();
        baseEntityTemp.clear();
        // Without a filter nothing is notified after clearing.
        if(isUsingFilter())
            filter.filterChange();
    }

    public void filterChange()  {
        if(isUsingFilter())
            filter.filterChange();
    }

    public void post(Runnable r)    {
        handler.post(r);
    }

    public void set(int position, T data)   {
        try {
            baseEntity.set(position, data);
        }  catch (Exception e)   {
            e.printStackTrace();
        }
    }

    public void delete(Integer integer) {
        // intValue forces Vector.remove(int), removing by index rather than searching for an equal
        // Integer.
        baseEntity.remove(integer.intValue());
        filterChange();
    }
}
