package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

/**
 * Click on a watch list stock with its price text and change value.
 */
public interface onWatchlistClick extends BaseUIListener{
    public void onClick(String stock, String price, int change);
}
