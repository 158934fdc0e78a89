/*
 * Hosts the PIN change page (position 0) and the password change page (position 1) in a ViewPager,
 * with two buttons acting as tabs. A button click jumps to its page. Scroll callbacks restyle the
 * buttons, so the active one gets the bluesky background and the other the darker grey. Setup runs
 * from onResume, and the adapter is built only once.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.LogManager;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

public class PortfolioChangePinPass extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    View view;

    //component
    LinearLayout btn_change_pin, btn_change_pass;

    //variable
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Lets the first at-rest scroll callback mark page 0 as selected once, because the pager opens
     * on page 0.
     */
    private boolean first = true;
    private ViewPagerAdapter adapter;
    /**
     * Each flag turns true the first time its page is selected and stays true.
     */
    private boolean pinLoaded, passLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_portfolio_change_pin_pass, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the listeners are simply set again, and setUpTab returns early
        // once an adapter exists, so the pages are not rebuilt.
        initView();

    }

    private void initView() {
        btn_change_pin = (LinearLayout) view.findViewById(R.id.btn_change_pin);
        btn_change_pass = (LinearLayout) view.findViewById(R.id.btn_change_pass);
        btn_change_pin.setOnClickListener(this);
        btn_change_pass.setOnClickListener(this);

        setUpTab();
    }

    private void setUpTab() {
        viewPager = (ViewPager) view.findViewById(R.id.pager_pin_pass);
        // The adapter's presence marks that the pages were already created on an earlier resume.
        if (viewPager.getAdapter() != null) {
            return;
        }
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new PortfolioChangePin(), "");
        adapter.addFragment(new PortfolioChangePass(), "");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (first && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
            first = false;
        }
        // position is the leftmost visible page, so dragging from page 1 toward page 0 reports 0
        // and highlights the PIN button as soon as the swipe starts.
        if (position == 0) {
            changeButtonStylePin();
        }
        if (position == 1) {
            changeButtonStylePass();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0 && !pinLoaded) {
            pinLoaded = true;

        }
        if (position == 1 && !passLoaded) {
            passLoaded = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        LogManager.i(this, "onclick " + view.getId());
        // setCurrentItem also fires scroll callbacks that restyle the buttons; the direct style
        // call gives immediate feedback on the click.
        switch (view.getId()) {
            case R.id.btn_change_pin:
                viewPager.setCurrentItem(0);
                changeButtonStylePin();
                break;
            case R.id.btn_change_pass:
                viewPager.setCurrentItem(1);
                changeButtonStylePass();
                break;
        }
    }

    private void changeButtonStylePin() {
        // bringToFront moves the active button to the end of its parent's child list, so it is
        // drawn above its sibling.
        btn_change_pin.bringToFront();
        btn_change_pin.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
        btn_change_pass.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_grey_darker));
    }

    private void changeButtonStylePass() {
        btn_change_pass.bringToFront();
        btn_change_pin.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_grey_darker));
        btn_change_pass.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
    }

    @Override
    public String getUiName() {
        return "ui.pinpass";
    }
}
