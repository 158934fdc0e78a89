package com.brarizo.etop.mobile.core.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * ArrayAdapter for Model items. Each row shows the value of column COLUMN_ID, and getFilter
 * matches on that value by prefix.
 */
public class ModelArrayAdapter<T extends Model> extends ArrayAdapter<T>{
	 
    private Context mContext;
 
    // My custom variable
    private int COLUMN_ID;
 
    private int mResource;
    private int mDropDownResource;
    private int mFieldId = 0;
 
    private LayoutInflater mInflater;
    
   //Store the list of objects
    private List<T> mObjects;
    /**
     * Filtering always reads this copy, taken at construction. Items added later through the
     * adapter are never searched.
     */
    private List<T> mObjectsTemp;
    
    // -1 keeps the text color of the layout
    private int color_text_dropdown = -1;
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param columnId The model column shown in the TextView
     */
    public ModelArrayAdapter(Context context, int resource, int columnId) {
        super(context, resource);
 
        init(context, resource, 0, new ArrayList<T>(),columnId);
    }
 
    public ModelArrayAdapter(Context context, int resource, int textViewResourceId, int columnId) {
        super(context, resource, textViewResourceId);
 
        init(context, resource, textViewResourceId, new ArrayList<T>(),columnId);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    public ModelArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects,int columnId) {
        super(context, resource, textViewResourceId, objects);
        init(context, resource, textViewResourceId, objects,columnId);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    public ModelArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects,int columnId) {
        super(context, resource, textViewResourceId, new ArrayList<T>(Arrays.asList(objects)));
        // init copies the array's elements, so later writes to the array do not reach
        // mObjectsTemp.
        init(context, resource, textViewResourceId, Arrays.asList(objects),columnId);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ModelArrayAdapter(Context context, int resource, List<T> objects,int columnId) {
        super(context, resource, objects);
        init(context, resource, 0, objects,columnId);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ModelArrayAdapter(Context context, int resource, T[] objects,int columnId) {
        super(context, resource, new ArrayList<T>(Arrays.asList(objects)));
        init(context, resource, 0, Arrays.asList(objects),columnId);
    }
 
    /**
     * Initialization
     *
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    private void init(Context context, int resource, int textViewResourceId, List<T> objects,int columnId) {
        // mResource and mDropDownResource start equal; setDropDownViewResource changes only the
        // second.
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = mDropDownResource = resource;
        mObjects = new ArrayList<T>();
        mObjects.addAll(objects);
        
        mObjectsTemp = new ArrayList<T>();
        mObjectsTemp.addAll(objects);
        
        mFieldId = textViewResourceId;
        
        // custom
        COLUMN_ID = columnId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource2(position, convertView, parent, mResource);
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	return createViewFromResource2(position, convertView, parent,mDropDownResource);
    }
 
    private View createViewFromResource2(int position, View convertView, ViewGroup parent,
        int resource) {
        View view;
        TextView text;
 
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
 
        try {
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(mFieldId);
            }
            
            if(getColor_text_dropdown()!=-1)
            	text.setTextColor(getColor_text_dropdown());
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                "ArrayAdapter requires the resource ID to be a TextView", e);
        }
 
        // Reads the superclass list, which each filter result replaces.
        T item = getItem(position);
       
        if (item instanceof CharSequence) {
        	text.setText((CharSequence)item);
        } else {
        	// A null column value here throws NullPointerException.
        	text.setText( item.getData(COLUMN_ID).toString() );
        }
        
        return view;
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

 
	public int getCOLUMN_ID() {
		return COLUMN_ID;
	}
 
	public void setCOLUMN_ID(int columnId) {
		COLUMN_ID = columnId;
	}
	
	/**
	 * Each call builds a new Filter; none is kept or reused.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
 
		    @SuppressWarnings("unchecked")
			@Override
		    protected void publishResults(CharSequence constraint, FilterResults results) {
		    	// The list is cleared before the results are added, so the shown items are always
		    	// exactly the last result.
		    	clear();
		        // Because of the fallback below, a count of 0 only happens when mObjectsTemp is
		        // empty.
		        if (results.count == 0) {
		        	notifyDataSetInvalidated();            
		        }
		        else {
		        	Vector<T> object = (Vector<T>) results.values;
		        	addAll(object);
		        	notifyDataSetChanged();
		        }
		    }
 
		    /**
			 * Keeps the objects whose column text starts with the constraint,
			 * ignoring case; falls back to all objects when none match.
			 */
			@Override
		    protected FilterResults performFiltering(CharSequence constraint) {
		        FilterResults results = new FilterResults();
		        List<T> newValues = new Vector<T>();
		        List<T> values = mObjectsTemp;
		        
		        LogManager.i(this, "performfilter "+constraint+" "+values.size());
		        if(constraint!=null){
		        	synchronized (values) {
		        		for(int i=0;i<values.size();i++){
		        			T t = values.get(i);
		        			// Case-insensitive prefix match: the constraint "ab" matches "ABC" and
		        			// "abd" but not "cab". A column value that is not a String throws
		        			// ClassCastException.
		        			if(((String)t.getData(COLUMN_ID)).toLowerCase().startsWith(constraint.toString().toLowerCase())){
		        				newValues.add(t);
		        			}
		        		}
		        	}
		        }else if (constraint == null) {
		        	// A null constraint keeps every object.
		        	synchronized (values) {
		        		for(int i=0;i<values.size();i++){
		        			T t = values.get(i);
		        			String data = (String)t.getData(COLUMN_ID);
		        			
		        			newValues.add(t);
		        		}
		        	}
		        }
		        // When nothing matches, all objects are returned, so text that matches nothing
		        // shows the full list.
		        if(newValues.size()==0){//kl data tidak di temukan
		        	for(int i=0;i<values.size();i++){
	        			T t = values.get(i);
	        			newValues.add(t);
	        		}
		        }
		        results.values = newValues;
		        results.count = newValues.size();
		        LogManager.i(this, "result filtered "+results.count+" "+values.size());
		        return results; 
		    }
		};  
	}

	public int getColor_text_dropdown() {
		return color_text_dropdown;
	}

	public void setColor_text_dropdown(int color_text_dropdown) {
		this.color_text_dropdown = color_text_dropdown;
	}
    
}
