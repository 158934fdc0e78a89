/*
 * Callbacks a host activity gives its fragments: loading display, trading state, per-screen saved
 * data keyed by name, and closing.
 */
package com.brarizo.etop.mobile.core.ui;

import java.util.Hashtable;

public interface BaseUIMain {
    void showLoading();
    void hideLoading();
    void readyTrading();
    void notreadyTrading();
    public Object getDataSavedUI(String getUiName);
    public void onStartFragment(BaseFragment currentFragment);
    public void showRightPanel();
    public void saveUI(String uiname, Hashtable dataSaved);
    public void save();
    public void requestClose();
}
