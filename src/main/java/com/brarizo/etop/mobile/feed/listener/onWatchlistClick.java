package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

/**
 * Click on a watch list stock with its board and the tab to open.
 */
public interface onWatchlistClick extends BaseUIListener{
    public void onClick(String stock, String board, int tab);
}
