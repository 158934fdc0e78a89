/*
 * Live trade screen with a visible filter selector. It starts from "All", then takes its filter
 * from sacctype at the index saved when the screen last stopped.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;

public class LiveTradeAll extends ISSITrade {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        filter = "All";
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void initFilter() {
        filter = "All";
    }

    @Override
    protected void setUpTradeList() {
        super.setUpTradeList();
        listFilterTrade.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the saved index, falling back to 0 when it is past the end of sacctype; for
     * example, 4 with three entries becomes 0. It then selects that index and sets filter from it.
     */
    @Override
    protected void initAdapterFilterTrade() {
        super.initAdapterFilterTrade();
        selectedFilter = Utils.getInt("TRADEALL_SELECTED_FILTER", 0);
        if (selectedFilter >= sacctype.length)
            selectedFilter = 0;
        listFilterTrade.setSelection(selectedFilter);
        filter = sacctype[selectedFilter];
        LogManager.i(this, "onselectedfilter " + selectedFilter + ":" + filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here and read back in initAdapterFilterTrade.
        Utils.putInt("TRADEALL_SELECTED_FILTER", selectedFilter);
    }

    @Override
    public String getStreamingSave() {
        return "IS_STREAMING_ALL";
    }

    @Override
    public String getUiName() {
        return "ui.livetradeall";
    }
}
