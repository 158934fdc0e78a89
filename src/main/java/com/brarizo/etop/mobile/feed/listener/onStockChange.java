/*
 * Callback given a Stock together with the name of the property that changed.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Stock;

public interface onStockChange {
    void onStockChange(String property, Stock stock);
}
