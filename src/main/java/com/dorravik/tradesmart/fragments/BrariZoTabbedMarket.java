/*
 * Market screen with a tab strip: it registers eight fragment templates by ui name and inflates
 * its layout. It also points the base class at its tab panel and main content panel. Tab
 * switching, restoring and saving the index all come from TabbedBaseFragment.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.DataCache;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

public class BrariZoTabbedMarket extends TabbedBaseFragment {

    /**
     * A public no-argument constructor lets the system recreate this fragment.
     */
    public BrariZoTabbedMarket() {
        // Required empty public constructor
    }

    @Override
    public void initFragment() {
        // Each key must equal the getUiName of the tab tapped and of the fragment built, or
        // changeMainContent ignores the tap.
        uiFragment.put("ui.market", new Markets());
        uiFragment.put("ui.tab.aro", new TabbedARO());
        uiFragment.put("ui.order", new TabbedOrder());
        uiFragment.put("ui.indices", new Indices());
        uiFragment.put("ui.news", new News());
        uiFragment.put("ui.tradingview.chart", new TradingViewChart());
        uiFragment.put("ui.quote", new TabbedQuote());
        uiFragment.put("ui.research.list", new FragmentResearch());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop it stores 0 under DEFAULT_MAIN_PAGE in DataCache, apart from the saved tab index
        // the base class keeps.
        DataCache.getInstance(getContext()).put("DEFAULT_MAIN_PAGE", 0);
    }

    @Override
    protected void initView() {
        // Runs before initMenuTop, which needs menuTopPanel set.
        menuTopPanel = (LinearLayout)view.findViewById(R.id.menuTopPanel);
    }

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brarizo_tabbed_market, container, false);
    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
