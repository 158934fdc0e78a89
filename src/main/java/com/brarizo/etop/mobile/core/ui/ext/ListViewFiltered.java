/*
 * Ties a ListView, a GridAdapter and a BaseFilter together, so each add or clear on the adapter
 * reruns the filter and refreshes the list. updateUI can rebind to a new ListView, and since
 * addListener skips duplicates, repeated calls register this only once.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.widget.ListView;

public class ListViewFiltered implements GridAdapterListener {


    private ListView listView;
    private GridAdapter model;
    private BaseFilter filter;

    /*
     *
     * Bundling Model dan Filter
     * */
    public ListViewFiltered(ListView listView, GridAdapter model, BaseFilter filter) {
        this.listView = listView;
        this.model = model;
        this.filter = filter;
        updateUI(this.listView);
    }

    public void updateUI(ListView listView) {
        this.listView = listView;
        filter.setAdapter(model);
        model.addListener(this);
        this.listView.setAdapter(model);
    }

    public ListView getListView() {
        return listView;
    }

    public GridAdapter getModel() {
        return model;
    }

    public BaseFilter getFilter() {
        return filter;
    }

    @Override
    public void rowAdded(Object object) {
        filter.filterChange();
    }
}
