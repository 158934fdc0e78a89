/*
 * Live trade screen whose trades are filtered to "LQ45"; the filter is set before the base view is
 * built.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LQ45LiveTrade extends ISSITrade {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        filter = "LQ45";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initFilter() {
        filter = "LQ45";
    }

    /**
     * Left empty without calling super, so the base filter selector setup does not run for this
     * screen.
     */
    @Override
    protected void initAdapterFilterTrade() {

    }

    @Override
    public String getFilterType() {
        return "LQ45";
    }
}
