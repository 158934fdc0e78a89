package com.brarizo.etop.mobile.core.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ArrayAdapter for arbitrary objects, with text provided by OnModelRender. getItem and getCount
 * read mObjects, which is the list given to the constructor.
 */
public class ModelObjectAdapter extends ArrayAdapter{
	private Context mContext;
 
    private int mResource;
    private int mDropDownResource;
    private int mFieldId = 0;
 
    private LayoutInflater mInflater;
    
   //Store the list of objects
    private List mObjects;
    private List mObjectsTemp;
 
    private OnModelRender onModelRender;
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     */
    public ModelObjectAdapter(Context context, int resource, int textViewResourceId,OnModelRender onModelRender) {
        this(context, resource, textViewResourceId, new ArrayList(), onModelRender);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    public ModelObjectAdapter(Context context, int resource, int textViewResourceId, List objects,OnModelRender onModelRender) {
        super(context, resource, textViewResourceId, objects);
        init(context, resource, textViewResourceId, objects,onModelRender);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    public ModelObjectAdapter(Context context, int resource, int textViewResourceId, Object[] objects,OnModelRender onModelRender) {
        super(context, resource, textViewResourceId, objects);
        // Arrays.asList gives a fixed-size view of the array, so mObjects cannot grow or shrink.
        init(context, resource, textViewResourceId, Arrays.asList(objects),onModelRender);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     */
    public ModelObjectAdapter(Context context, int resource,OnModelRender onModelRender) {
        this(context, resource, new ArrayList(), onModelRender);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ModelObjectAdapter(Context context, int resource, List objects,OnModelRender onModelRender) {
        super(context, resource, objects);
        init(context, resource, 0, objects,onModelRender);
    }
 
    /**
     * Constructor
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public ModelObjectAdapter(Context context, int resource, Object[] objects,OnModelRender onModelRender) {
        super(context, resource, objects);
        init(context, resource, 0, Arrays.asList(objects),onModelRender);
    }
 
    /**
     * Initialization
     *
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated
     * @param objects The objects to represent in the ListView.
     */
    private void init(Context context, int resource, int textViewResourceId, List objects,OnModelRender onModelRender) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = mDropDownResource = resource;
        // The caller's list is kept, not copied, so the caller's later changes show in getCount
        // and getItem.
        mObjects = objects;
        
        mObjectsTemp = new ArrayList();
        mObjectsTemp.addAll(objects);
        
        mFieldId = textViewResourceId;
        
        // custom
        this.onModelRender =  onModelRender;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource2(position, convertView, parent, mResource);
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	return createViewFromResource2(position, convertView, parent,mDropDownResource);
    }
 
    @Override
    public Object getItem(int index) {
		return mObjects.get(index);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Returns the position of the given item in the list, or -1 when it is not there.
	 * @param item
	 * @return
	 */
	@Override
	public int getPosition(Object item) {
		return mObjects.indexOf(item);
	}
	
	/**
	 * Linear search for the first object whose key equals the given key. Returns -1 when none
	 * match. Needs onModelRender to be set and getKey to return a non-null value.
	 */
	public Integer getIndexByKey(Object key) {
		  for (int i = 0; i < mObjects.size(); i++) {
		    if (onModelRender.getKey(mObjects.get(i)).equals(key)){
		         return i;
		    }
		  }
		  return -1;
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
           
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                "ArrayAdapter requires the resource ID to be a TextView", e);
        }
 
        // Items that are CharSequences are shown as they are, without onModelRender.
        Object item = getItem(position);
       
        if (item instanceof CharSequence) {
        	text.setText((CharSequence)item);
        } else {
        	// Without onModelRender, an item that is not a CharSequence sets no text on the view.
        	if(onModelRender!=null)
        	text.setText(onModelRender.onRendererData(item));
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

	public OnModelRender getOnModelRender() {
		return onModelRender;
	}

	public void setOnModelRender(OnModelRender onModelRender) {
		this.onModelRender = onModelRender;
	}

	/**
	 * Ids are positions, so they change when the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
