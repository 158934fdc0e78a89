/*
 * A Vector of Model records that identifies each record by a set of field indexes chosen by the
 * subclass, and that pushes changes to the UI listeners the application has registered under the
 * subclass's listener class. add(E, boolean) either appends or replaces the element whose key
 * fields equal the new one's. It then hands that element to every listener, while refresh() hands
 * over the whole store. Key indexes come from getKey() once and are cached. Lookups lock on the
 * store itself while they scan.
 */
package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.BaseChildApplication;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class StoreModel<E extends Model> extends Vector<E> {
	private BaseChildApplication application;
	/**
	 * Stays null until the first getInstanceKeys() call fills it from getKey().
	 */
	private int[] keys=null;
	
	
	public StoreModel(BaseChildApplication app) {
		application = app;
	}
	
	/***
	 * Adding data to storemodel.
	 * If isAdding is false, then newVector replaces the element with the same key,
	 * or is appended if there is none.
	 * Else, newVector will be appended.
	 * @param newVector
	 * @param isAdding
	 */
	public void add(E newVector,boolean isAdding){		
		// The key values are read from the new element in getInstanceKeys() order, so
		// getIndexByKey can compare them position by position. For example, with keys {0} and a
		// new record whose field 0 is "BBCA", an existing "BBCA" record at index 3 is replaced;
		// otherwise the record is appended.
		if(!isAdding){
			int[] keys = getInstanceKeys();
			Object[] vkeys = new Object[keys.length];
			for(int i=0;i<keys.length;i++){
				vkeys[i] = newVector.getData(keys[i]);
			}
			int idx = getIndexByKey(vkeys);
			if(idx<0){
				add(newVector);
			}else{
				set(idx, newVector);
			}
		}else{
			add(newVector);	
		}		
		// Listeners get the single element whether it was appended or replaced.
		refreshListener(newVector);
	}
	
	/**
	 * getting data by index in storemodel.
	 * @param index
	 * @return
	 */
	public E getDataByIndex(int index){		
		return get(index);
	}
	
	/**
	 * Returns every element whose field listOfC[j] matches datas[j] for all j. A null listOfC or
	 * an empty one yields an empty vector. A missing datas entry or a null value on either side
	 * counts as no match.
	 */
	public Vector<Object> getListDataByField(Object[] datas, int[] listOfC){
		Vector<Object> vdata = new Vector<Object>();
		try{
			if(listOfC!=null){
				E tempData;
				for(int i=0;i<size();i++){
					tempData = getDataByIndex(i);
					boolean correct = false;
					for(int j=0;j<listOfC.length;j++){
						Object temp1Data = null;
						Object temp2Data = null;
						
						try{
							temp1Data = tempData.getData(listOfC[j]);
							temp2Data = datas[j];
						}catch(Exception e){
						}
						// Values are compared by their toString form, so a stored Double 1.0
						// matches "1.0" but not "1".
						correct = temp1Data != null && temp2Data != null && temp1Data.toString().equals(temp2Data.toString());
						if(!correct)
							break;
					}
					if(correct){
						vdata.add(tempData);
					}
					tempData = null;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return vdata;
	}
	
	
	/**
	 * The list holds the same element references as the store.
	 */
	public List<E> copyToArrayList(){
		List<E> list = new ArrayList<E>();
		for(int i=0;i<size();i++){
			list.add(get(i));
		}
		return list;
	}
	
	/**
	 * Specialized method for getting data by its field.
	 * @param compareTo
	 * @param field
	 * @return
	 */
	public E getDataByField(String compareTo,int field){
		// Uses equals on the stored value, so a numeric field held as Double never matches a
		// String argument.
		synchronized(this){
			Model model;
			for(int i=0;i<size();i++){
				model = (Model)get(i);
				if(model.getData(field).equals(compareTo))
					return (E)model;
			}
		}
		return null;
	}
	
	
	/**
	 * Specialized method for getting data by its field.
	 * @param compareTo
	 * @param field
	 * @return
	 */
	public E getDataByField(Object[] compareTo, int[] field){
		// Returns the first element whose fields all equal the matching compareTo entries. Unlike
		// getListDataByField, this uses equals and not toString.
		synchronized(this){
			int index = 0;
			Model model;
			for(int i=0;i<size();i++){
				model = (Model)get(i);
				index = 0;
				for(int j=0;j<field.length;j++){
					if(model.getData(field[j]).equals(compareTo[j])){
						index++;
					}
				}
				if(index == field.length){
					return (E)model;
				}
			}
		}
		return null;
	}

	/**
	 * The listener set is fetched from the application on every call. An exception from any
	 * listener stops the remaining listeners and is only printed.
	 */
	protected void refreshListener(E model){
		try {
			LogManager.i(this, "refresh listener "+getListenerClass() + ":"+ application.getUIListeners(getListenerClass()).size());
			
			Iterator<? extends onMessageReceiverListener> iterator = application.getUIListeners(getListenerClass()).iterator();			
		    while(iterator.hasNext()){			    	
		    	onMessageReceiverListener listener = (onMessageReceiverListener)(iterator.next());
		    	LogManager.i(this, "getclass = " + listener.getClass() );
		    	listener.newMessage(model);		        
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void refresh(){
		try {			
			Iterator<? extends onMessageReceiverListener> iterator = application.getUIListeners(getListenerClass()).iterator();			
		    while(iterator.hasNext()){			    	
		    	onMessageReceiverListener listener = (onMessageReceiverListener)(iterator.next());
		    	listener.newMessage(this);		        
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Selects which registered UI listeners receive this store's updates.
	 */
	public abstract Class<? extends onMessageReceiverListener> getListenerClass();

	/**
	 * compareTo must be ordered like getKey(). Returns -1 when no element has all key fields
	 * equal.
	 */
	public int getIndexByKey(Object[] compareTo) {
		int[] keys = getInstanceKeys();
		synchronized(this){
			Model model;
			for(int i=0;i<size();i++){
				model = (Model)get(i);
				int index = 0;
				for(int j=0;j<keys.length;j++){
					if(model.getData(keys[j]).equals(compareTo[j])){						
						index++;
					}
				}
				if(index==keys.length){					
					return i;
				}				
			}
		}
		return -1;		
	}

	/**
	 * Same matching as getIndexByKey, but returns the element, or null when none matches.
	 */
	public E getDataByKey(Object[] compareTo) {
		int[] keys = getInstanceKeys();
		synchronized(this){
			Model model;
			for(int i=0;i<size();i++){
				model = (Model)get(i);
				int index = 0;
				for(int j=0;j<keys.length;j++){
					if(model.getData(keys[j]).equals(compareTo[j])){						
						index++;
					}
				}
				if(index==keys.length){					
					return (E)model;
				}				
			}
		}
		return null;
	}	
		
	public abstract int[] getKey();

	/**
	 * The first result is cached, so getKey() is called at most once while keys holds a non-null
	 * result.
	 */
	public int[] getInstanceKeys(){
		if(keys==null){
			keys = getKey();
		}
		return keys;
	}
	
	/**
	 * An out-of-range index throws from get before any listener is called.
	 */
	public void refresh(int index) {
		refreshListener(get(index));		
	}

	public void refresh(E model) {
		refreshListener(model);		
	}
}
