/*
 * Tabbed container that holds daily, weekly and monthly stock-summary tabs, each one a
 * StockSummFragment registered under its own ui name. getCreateView inflates the layout, initView
 * then looks up the top menu panel in it, and getNewUI builds a fresh summary fragment for a
 * requested name.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.LogManager;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

public class QuoteTabbedDaily extends TabbedBaseFragment {

    View view;

    @Override
    protected void initView() {
        // Reads from view, so getCreateView must have run first, or view is still null.
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
    }

    @Override
    public void initFragment() {
        // Three separate instances, one for each period name, so the tabs do not share one
        // fragment.
        uiFragment.put("ui.stocksumm.daily", new StockSummFragment());
        uiFragment.put("ui.stocksumm.weekly", new StockSummFragment());
        uiFragment.put("ui.stocksumm.monthly", new StockSummFragment());
    }

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quote_tabbed_daily, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogManager.i(this, "onDestroyView");
    }

    @Override
    public BaseFragment getNewUI(String uiname) {
        // Builds a new summary fragment tagged with the requested uiname instead of reusing an
        // instance from uiFragment.
        StockSummFragment f = new StockSummFragment();
        f.uiname = uiname;
        return f;
    }

    @Override
    public String getUiName() {
        return "ui.daily";
    }

    /**
     * Layout id mainPanel, returned for the base class.
     */
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
