/*
 * UI callbacks for editing watch lists: add, remove or refresh groups, add or remove a
 * StockWatchList entry within a WatchListGroup, and save the current watch list by name.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;
import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onStockWatchListGroupListener extends BaseUIListener{
    void removeGroup(String group);
    void refreshGroup();
    void addGroup(String group);
    void removeGroupStock(WatchListGroup group, StockWatchList stockWatchList);
    void addGroupStock(WatchListGroup group, StockWatchList stockWatchList);
    void onSaveWatchList(String currentWatchList);

}
