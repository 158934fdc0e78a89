/*
 * An auto-complete field that keeps the adapter it is given, so that a picked suggestion can be
 * turned into text from the model. A ModelArrayAdapter yields the value of its id column, and a
 * ModelObjectAdapter yields its renderer's output. Any other adapter gets the default conversion.
 * The adapter is remembered only when it is set through setAdapter.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.brarizo.etop.mobile.core.adapter.ModelArrayAdapter;
import com.brarizo.etop.mobile.core.adapter.ModelObjectAdapter;
import com.brarizo.etop.mobile.core.model.Model;

public class ModelAutoCompleteText extends AppCompatAutoCompleteTextView {

    /**
     * Last adapter passed to setAdapter, read when a suggestion is picked.
     */
    private ListAdapter mAdapter;

    public ModelAutoCompleteText(Context context) {
        super(context);
    }

    public ModelAutoCompleteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModelAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (mAdapter instanceof ModelArrayAdapter) {
            // The picked item is cast to Model, and the column named by the adapter's id column is
            // read from it and written into the field as a string.
            return ((Model) selectedItem).getData((((ModelArrayAdapter) mAdapter).getCOLUMN_ID())).toString();
        } else if (mAdapter instanceof ModelObjectAdapter) {
            // The adapter's render callback decides the text the field receives for the picked
            // object.
            return ((ModelObjectAdapter) mAdapter).getOnModelRender().onRendererData(selectedItem);
        }
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // toString hands the filter a plain String copy of the typed text, without any spans the
        // field's text may carry.
        super.performFiltering(text.toString(), keyCode);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        this.mAdapter = adapter;
        super.setAdapter(adapter);
    }

}
