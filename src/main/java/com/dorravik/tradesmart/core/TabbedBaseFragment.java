/*
 * Shows a strip of tab views and swaps a child fragment into a main panel when a tab is tapped.
 * onCreateView inflates the subclass layout, then runs initView (which must set menuTopPanel),
 * initFragment (which fills uiFragment by ui name) and initMenuTop (which wires each visible tab).
 * A tap marks that tab selected, builds a fresh fragment of the registered class and puts it in
 * the panel. It also saves the tab index under a per-class key and scrolls the strip to the tab.
 * After the first layout pass on each resume, the saved index is restored by simulating a click.
 */
package com.dorravik.tradesmart.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.ext.tablet.MenuBottomTablet;
import com.dorravik.tradesmart.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class TabbedBaseFragment extends BaseFragment {
    /**
     * Index into listMenuTop of the current tab, stored under "tab_selected_" plus the runtime
     * class name.
     */
    protected Integer defaultMenu = 0;
    /**
     * Template fragments keyed by ui name; getNewUI normally returns a new instance of a
     * template's class rather than the template itself.
     */
    protected Hashtable<String, BaseFragment> uiFragment = new Hashtable<>();
    /**
     * Visible tab views in child order, rebuilt by initMenuTop.
     */
    protected List<MenuBottomTablet> listMenuTop = new ArrayList<>();
    /**
     * Must be assigned by the subclass in initView, because initMenuTop reads it straight away.
     */
    protected LinearLayout menuTopPanel;
    protected HorizontalScrollView tabHorizontal;
    /**
     * Fragment now in the main panel, used to skip replacing it with another of the same ui name.
     */
    protected BaseFragment fragmentSelected;
    protected View view;

    public abstract View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getCreateView(inflater, container, savedInstanceState);
        // The layout must contain scrollMenuTop, since clickMenuTop scrolls it on every tap.
        tabHorizontal = (HorizontalScrollView) view.findViewById(R.id.scrollMenuTop);
        initUI();
        return view;
    }

    protected abstract void initView();

    protected void initUI() {
        // The order matters: the panel and templates must exist before initMenuTop reads the panel
        // and taps resolve ui names.
        initView();
        initFragment();
        initMenuTop();
    }

    public void initDefaultTab() {
        String tab_selected = "tab_selected_"+getClass().getName();
        // A negative saved index is reset to 0 and written back. An index past the end, such as 5
        // with 3 tabs, falls back to 0 without being written. With no tabs, nothing is selected.
        defaultMenu = Utils.getInt(tab_selected, 0);
        if(defaultMenu<0){
            defaultMenu = 0;
            Utils.putInt("tab_selected_"+getClass().getName(), 0);
        }
        if(listMenuTop != null && listMenuTop.size() > 0) {
            if(defaultMenu >= listMenuTop.size()) defaultMenu = 0;
            // callOnClick runs the listener from initMenuTop, so the restore goes through
            // clickMenuTop and saves the index again.
            listMenuTop.get(defaultMenu).callOnClick();
        }
        LogManager.i(getClass(),"initDefaultTab "+defaultMenu+" key:"+tab_selected+":listmenu.size="+listMenuTop.size());
    }

    public int getSelectedTab(){
        return defaultMenu;
    }
    public abstract int getIdMainPanel();

    public abstract void initFragment();

    public void initMenuTop(){
        menuTopPanel.setHorizontalScrollBarEnabled(false);
        // Clearing keeps repeated calls from adding duplicates; setOnClickListener replaces any
        // earlier listener.
        listMenuTop.clear();
        for(int i = 0; i <  menuTopPanel.getChildCount(); i++){
            View view = menuTopPanel.getChildAt(i);
            // Hidden children and other view types are skipped, so list indices can differ from
            // child indices; if child 1 is gone, child 2 gets index 1.
            if(view instanceof MenuBottomTablet && view.getVisibility() == View.VISIBLE){
                MenuBottomTablet mnu = (MenuBottomTablet)view;
                // index is the tab's position in listMenuTop, captured per tab so each listener
                // reports its own slot.
                final int index = listMenuTop.size();
                mnu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickMenuTop(index, (MenuBottomTablet)v);
                    }
                });
                listMenuTop.add(mnu);
            }
        }
        LogManager.i(this,"initMenuTop with size = "+listMenuTop.size());
    }

    public void clickMenuTop(int index, MenuBottomTablet menuTablet){
        String className = getClass().getName();
        defaultMenu = index;
        // Every tab is unselected first, so only the tapped one ends up selected.
        clearSelectedMenuTop();
        LogManager.i(this,"clickMenuTop "+menuTablet.getUiName()+":"+this.getClass().getName()+":"+menuTablet.getWidth()+":"+menuTablet.getX()+":"+defaultMenu);
        menuTablet.setSelected();
        changeMainContent(menuTablet.getUiName());
        // The key includes the class name, so each tabbed screen remembers its own tab.
        Utils.putInt("tab_selected_"+className, defaultMenu);
        // getX is the tab's left edge in its parent, so the strip scrolls until that edge sits at
        // its left.
        tabHorizontal.smoothScrollTo(Math.round(menuTablet.getX()), 0);
    }

    public void clearSelectedMenuTop(){
        for(MenuBottomTablet menuMap: listMenuTop){
            menuMap.setUnselected();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        LogManager.i(this, "onattach.fragment");
    }

    public void changeMainContent(String uiName){
        BaseFragment newFragment = this.getNewUI(uiName);
        // The new fragment's getUiName must equal the requested key, or the tap is only logged.
        if(newFragment != null && newFragment.getUiName().equals(uiName)) {
            // Tapping the tab already shown does not rebuild its fragment.
            if(fragmentSelected != null && fragmentSelected.getUiName().equals(newFragment.getUiName())){
                Log.i(this.getClass().toString(), "same fragment");
                return;
            }
            // fragmentSelected is updated even when the fragment is not attached and no
            // transaction runs.
            fragmentSelected = newFragment;
            if(isAdded()) {
                // commitNow applies the replacement synchronously, before this method returns.
                getChildFragmentManager().beginTransaction().replace(getIdMainPanel(), fragmentSelected).commitNow();
            }
            else LogManager.i(this, "not added");
        }
        else Log.i(this.getClass().toString(),"not found fragment "+uiFragment.size()+",uiname="+uiName);
    }

    /**
     * Returns null for an unknown name. If reflection fails, it falls back to returning the
     * registered template itself.
     */
    public BaseFragment getNewUI(String uiName){
        BaseFragment uiTabComponent = uiFragment.get(uiName);
        if(uiTabComponent != null) {
            try {
                // newInstance needs an accessible no-argument constructor on the registered
                // fragment class.
                return uiTabComponent.getClass().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uiTabComponent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener removes itself on its first call, so initDefaultTab runs once per resume,
        // after layout has given the tabs positions for smoothScrollTo.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                initDefaultTab();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        Log.i(this.getClass().toString(),"------ onStart -------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(this.getClass().toString(),"------ onStop -------");
    }

    public void setSelectedPage(int i){
        Log.i(this.getClass().toString(), "setSelectedPage="+i+":"+listMenuTop.size());
        defaultMenu = i;
        // i must be a valid index into listMenuTop, or List.get throws; the click then sets
        // defaultMenu again through clickMenuTop.
        listMenuTop.get(i).callOnClick();
    }

    public BaseFragment getFragmentSelected() {
        return fragmentSelected;
    }

    public void removeCurrentFragment(){
        // Removes the fragment in the main panel at once, through commitNow.
        getChildFragmentManager().beginTransaction().remove(getFragmentSelected()).commitNow();
    }
}
