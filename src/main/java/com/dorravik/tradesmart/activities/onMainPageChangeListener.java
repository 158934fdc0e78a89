/*
 * UI listener callback asking the main screen to open a market tab and child tab by index.
 */
package com.dorravik.tradesmart.activities;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onMainPageChangeListener extends BaseUIListener{
    void onChangePageMarketWithTabNoAndTabChildNo(int tab_no,int tab_child_no);
}
