/*
 * Hosts the market area as swipeable pages: a ViewPager fed by a ViewPagerAdapter that holds six
 * child fragments (market, ARO, order, indices, quote, news), with a TabLayout bound to it. The
 * fragment listens to its own pager to record which positions have been selected. When it becomes
 * visible while resumed, it detaches and reattaches itself, which recreates its view through
 * onCreateView.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.utils.EQLog;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

public class TabbedMarkets extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private ViewPagerAdapter adapter;
    /**
     * Stays true until the first settled scroll callback stands in for selecting page 0.
     */
    private boolean first = true;
    /**
     * The five loaded flags are set the first time their position is selected and are not reset in
     * this class.
     */
    private boolean marketLoaded = false;
    private boolean aroLoaded = false;
    private boolean indicesLoaded = false;
    private boolean quoteLoaded = false;
    private boolean newsLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_tabbed_markets, container, false);
        this.context = this.getContext();

        setUpTab(_view);

        return _view;
    }

    public void loadNews() {
        // Index 5 is the sixth page added in setUpTab, the News fragment.
        viewPager.setCurrentItem(5);
    }

    private void setUpTab(View _view){
        EQLog.msg("TabbedMarket.setupTab");

        viewPager = (ViewPager) _view.findViewById(R.id.pager);

        // The adapter survives the view being recreated by the detach/attach in
        // setUserVisibleHint. The null check reuses it instead of adding six more pages on each
        // onCreateView.
        if(adapter == null) {
            adapter = new ViewPagerAdapter(TabbedMarkets.this.getChildFragmentManager());

            adapter.addFragment(new Markets(), "market");
            adapter.addFragment(new TabbedARO(), "ARO");
            adapter.addFragment(new TabbedOrder(), "order");
            adapter.addFragment(new Indices(), "indices");
            adapter.addFragment(new TabbedQuote(),"quote");
            adapter.addFragment(new News(), "News");
        }

        // Only the pages next to the current one are kept alive, so moving away from a page beyond
        // that range lets its view be destroyed.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout = (TabLayout) _view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        EQLog.msg("TabbedMarket.setupTab done");
    }

    /**
     * Passing a null Integer throws when it is unboxed.
     */
    public void setSelectedPage(Integer page){
        viewPager.setCurrentItem(page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only a visible and resumed fragment is detached and reattached. Every other case,
        // including visible before resume, only logs.
        if (isVisibleToUser && isResumed()) {
            Log.d ("fragment_TabbedMarket", "Visible");

            // Re-attach to refresh the fragment's view
            getFragmentManager().beginTransaction().detach (this).attach (this).commit();
        }
        else {
            Log.d ("fragment_TabbedMarket", "Un visible");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports no onPageSelected for the page it first shows. The first callback with
        // zero offset is treated as selecting page 0, and only once.
        if(first && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
            first=false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each check fires only on the first selection of its position. Positions 2, 3 and 4 set
        // indicesLoaded, quoteLoaded and newsLoaded, and position 5 sets nothing.
        if(position == 0 && !marketLoaded) {
            marketLoaded = true;
        }

        if(position == 1 && !aroLoaded) {
            aroLoaded = true;
        }

        if(position == 2  && !indicesLoaded) {
            indicesLoaded = true;
        }

        if(position == 3 && !quoteLoaded) {
            quoteLoaded = true;
        }

        if(position == 4 && !newsLoaded) {
            newsLoaded = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
