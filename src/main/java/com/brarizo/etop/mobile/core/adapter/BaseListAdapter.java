package com.brarizo.etop.mobile.core.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * List adapter over baseEntity. With a filter, the views read baseEntityTemp, which each filter
 * run replaces.
 */
public abstract   class BaseListAdapter<T extends Model> extends BaseAdapter {
	protected Vector<T> baseEntity;
	protected Vector<T> baseEntityTemp;
	protected BaseManagerFilter filter; //Filter which fills baseEntityTemp from baseEntity
	protected Activity activity; //activity which creates adapter
	private Handler handler;
	public BaseListAdapter(Activity activity,BaseManagerFilter filter){

		this.filter = filter;
		this.activity = activity;
		baseEntity = new Vector<T>();
		baseEntityTemp = new Vector<T>();
		filter.setAdapter(this);
		handler = new Handler();
	}
	
	/**
	 * Without a filter, getItem and getCount read baseEntity directly.
	 */
	public BaseListAdapter(Activity activity){
		this.activity = activity;
		baseEntity = new Vector<T>();
		baseEntityTemp = new Vector<T>();
		handler = new Handler();
	}
	/**
	 * Called after a single object is added.
	 */
	public abstract void sortable();


	/**
	 * Adds an object; unless append is set, an equal object already
	 * in the list is replaced instead.
	 * @param object
	 * @param append
	 */
	public void add(T object,boolean append){
		// Non-append mode replaces the first element equal to the object, as decided by equals, or
		// appends it if none is equal.
		if(!append){
			int index = baseEntity.indexOf(object);
			if(index < 0) baseEntity.add(object);
			else baseEntity.set(index, object);
		}else{
			baseEntity.add(object);
		}
		// The filter run is requested before sortable, so it may see the list before sorting.
		filterChange();
		sortable();
	}

	/**
	 * Always appends; no equality check and no sortable call.
	 */
	public void add(Vector<T> object){
		baseEntity.addAll(object);
		filterChange();
	}

	/**
	 * Adds objects; unless append is set, equal objects already
	 * in the list are replaced instead.
	 * @param object
	 * @param append
	 */
	public void add(Vector<T> object,boolean append){
		// Each incoming object is matched separately, so two equal incoming objects end up in one
		// slot, with the last one kept.
		if(!append){
			for(T t:object){
				int index = baseEntity.indexOf(t);
				if(index < 0) baseEntity.add(t);
				else baseEntity.set(index, t);
			}
		}else{
			baseEntity.addAll(object);
		}
		filterChange();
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


	/**
	 * to add sort on collection, method sort 
	 * can be override on this collection
	 * @param comparator
	 */
	public void sort(Comparator comparator){
		// Sorts baseEntity only. baseEntityTemp changes on the next filter run, and no change is
		// notified here.
		java.util.Collections.sort(baseEntity,comparator);
	}
	
	/**
	 * to reverse list
	 * @param comparator
	 */
	public void reverse(Comparator comparator){
		java.util.Collections.reverse(baseEntity);
	}
	
	/**
	 * indicate that this adapter has filter
	 * true if filter is not null otherwise false
	 * @return
	 */
	public boolean isUsingFilter(){ return filter==null?false:true;}

	
	/**
	 * With a filter, the position refers to the filtered list, not to baseEntity.
	 */
	@Override
	public Object getItem(int position) {
		if(isUsingFilter()) return baseEntityTemp.get(position);
		return baseEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		if(isUsingFilter()) return baseEntityTemp.size();
		else return baseEntity.size();
	}

	/**
	 * Both lists are emptied at once, so the view is empty before the filter run finishes.
	 */
	public void clear(){
		baseEntity.clear();
		baseEntityTemp.clear();
		if(isUsingFilter()) filter.filterChange();
	}

	public Activity getActivity() {
		return activity;
	}

	public void set(int position,T object){
		baseEntity.set(position, object);
	}

	public void post(Runnable runnable){
		handler.post(runnable);
	}

	public void filterChange(){
		if(isUsingFilter()){
			filter.filterChange();
		}
	}

	/**
	 * Notifies right away, then starts a filter run that replaces baseEntityTemp.
	 */
	public void validateDataSet(){
		notifyDataSetChanged();
		filterChange();
	}

	public BaseManagerFilter getFilter() {
		return filter;
	}
}
