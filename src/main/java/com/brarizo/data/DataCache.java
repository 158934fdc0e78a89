/*
 * Keeps one process-wide key/value store that is loaded lazily from the serialized copy held by
 * EQFSingleton and written back only when it has changed. getInstance must run before persist,
 * because it sets the shared Context and the single instance that persist serializes. put and
 * clearKeyValuepair only mark the store dirty, so nothing is saved until persist is called.
 */
package com.brarizo.data;

import android.content.Context;

import com.brarizo.etop.mobile.utils.EQLog;

import java.io.Serializable;
import java.util.Hashtable;

public class DataCache implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private static final String key = "DataCache";
	private static DataCache currentObj;
	
	private Hashtable<String,Object> storage;
	
	private boolean hasDirtyData = false;
	
	/**
	 * Context used when persisting the cache.
	 */
	private static Context context;
	
	public DataCache(){
		storage = new Hashtable<String,Object>();
	}
	
	public static DataCache getInstance(Context ctx){
		if(ctx!=null)
		context = ctx;
		
		if(currentObj==null){
			EQLog.msg("DataCache Created");
			currentObj = (DataCache) EQFSingleton.getObj(ctx,key);
			if(currentObj==null)
				currentObj = new DataCache();
			
		}
		
		return currentObj;
	}
	
	public void clearCache(){
		
		// Because currentObj is nulled before persist, null is stored under the key, and the next
		// getInstance finds null and builds a new empty cache.
		currentObj=null;
		storage.clear();
		hasDirtyData = true;
		persist();
	}
	
	public void clearKeyValuepair(String id){
		if(storage.containsKey(id))
			storage.remove(id);
		hasDirtyData =true;
	}
	
	public boolean contains(String tag){
		return storage.containsKey(tag);
	}
	
	public Object get(String tag,Object def){
		if(storage.containsKey(tag))
			return storage.get(tag);
		else
			return def;
	}
	
	public void persist(){
		if(hasDirtyData){
			EQFSingleton.storeObj(context, key, currentObj);
			EQLog.msg("Persist==== DataCache saved!.");
			hasDirtyData=false;
			
		}else{
			EQLog.msg("Persist==== DataCache does not hold any dirty data...");
		}
		
		
	}
	
	public void put(String key,Object data){
		storage.put(key, data);
		hasDirtyData = true;
		
	}
}
