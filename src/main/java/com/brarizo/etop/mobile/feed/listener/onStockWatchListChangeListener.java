/*
 * Callback given a clicked stock together with the watch-list group currently selected.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onStockWatchListChangeListener extends BaseUIListener {
    public void onStockClick(String groupSelected,String stockClick);
}
