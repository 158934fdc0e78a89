/*
 * Process-wide singleton that maps integer ids to quick-view fragments. initUI adds nothing, so
 * every lookup returns null.
 */
package com.brarizo.etop.mobile.core.ui;

import java.util.Hashtable;

public class CoreUI {
    public static CoreUI instance = new CoreUI();

    private Hashtable<Integer,BaseFragment> uiQuickView = new Hashtable<>();
    public CoreUI(){
        initUI();
    }

    public BaseFragment getQuickViewUI(Integer sid) {
        return uiQuickView.get(sid);
    }

    public void initUI() {
    }
}
