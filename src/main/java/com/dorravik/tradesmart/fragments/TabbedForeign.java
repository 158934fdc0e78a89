/*
 * Sets up the foreign tab with a transaction page and a buy/sell page registered in uiFragment. It
 * starts on the page index saved for this class, or on the first page.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

public class TabbedForeign extends TabbedBaseFragment{


    @Override
    protected void initView() {
        String selectedTabKey = this.getClass().getName();
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
        // A missing stored value comes back as -1 and is turned into index 0, the first registered
        // page.
        defaultMenu = Utils.getInt("tab_selected_" + selectedTabKey, -1);

        if (defaultMenu == -1)
            defaultMenu = 0;
    }

    @Override
    public void initFragment() {
        uiFragment.put("ui.foreign.trans", new FragmentForeignTrans());
        uiFragment.put("ui.foreign.bs", new FragmentForeignBuySell());
    }

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_foreign, container, false);
    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
