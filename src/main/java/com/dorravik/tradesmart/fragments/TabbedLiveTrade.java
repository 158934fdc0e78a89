/*
 * Sets up the live-trade tab with an all-trades page and a second page under "ui.issitrade", and
 * picks a layout and that second page by build type. It starts on page 0 and sends an FR2S request
 * with "1|1" in onResume and with "0|1" in onStop, which pairs each resume with a matching stop
 * call.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

public class TabbedLiveTrade extends TabbedBaseFragment {


    @Override
    protected void initView() {
        String selectedTabKey = this.getClass().getName();
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
        defaultMenu = Utils.getInt("tab_selected_" + selectedTabKey, -1);

        if (defaultMenu == -1) {
            // When nothing is saved, both app_type branches set index 0.
            if(getActivity().getResources().getString(R.string.app_type).equals("RG")) {
                defaultMenu = 0;
            } else {
                defaultMenu = 0;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the tab is reset to page 0, whatever initView restored, and app_type
        // does not change that.
        if(getResources().getString(R.string.app_type).equals("RG")) {
            setSelectedPage(0);
        }else{
            setSelectedPage(0);
        }

        // super.onResume runs before this request. The "1|1" argument is the counterpart of the
        // "0|1" sent from onStop.
        performReal("FR2S","1|1");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the counterpart of the onResume request after super.onStop has run.
        performReal("FR2S","0|1");
    }


    public void onResume456() {
        super.onResume();
        FeedParser.getInstance().subscribe("2S", "2S");
        if(getResources().getString(R.string.app_type).equals("RG")) {
            setSelectedPage(1);
        }else{
            setSelectedPage(0);
        }

    }

    public void onStop456() {
        super.onStop();

        FeedParser.getInstance().unsubscribe("2S", "2S");
    }

    @Override
    public void initFragment() {
        uiFragment.put("ui.livetradeall", new LiveTradeAll());

        // The "ui.issitrade" key holds ISSITrade in the Welnefen build and LQ45LiveTrade otherwise,
        // so the key stays the same in both builds.
        if(BrariZoApplication.isWelnefen()) {
            uiFragment.put("ui.issitrade", new ISSITrade());
        }else{
            uiFragment.put("ui.issitrade", new LQ45LiveTrade());
        }
    }

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-Welnefen builds use the _rg layout. Both layouts need menuTopPanel and mainPanel,
        // because initView and getIdMainPanel look them up.
        if(!BrariZoApplication.isWelnefen()) {
            return inflater.inflate(R.layout.fragment_tabbed_livetrade_rg, container, false);
        }else {
            return inflater.inflate(R.layout.fragment_tabbed_livetrade, container, false);
        }
    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
