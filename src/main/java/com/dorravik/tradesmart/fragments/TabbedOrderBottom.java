/*
 * Inflates the bottom order layout and keeps the inflated view in a package-visible field.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;

public class TabbedOrderBottom extends BaseFragment{

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_tabbed_order_bottom,container,false);
        return this.view;
    }

}
