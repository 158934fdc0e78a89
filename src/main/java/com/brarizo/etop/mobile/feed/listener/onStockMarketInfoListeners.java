/*
 * Listener receiving StockMarketInfo updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.StockMarketInfo;

public interface onStockMarketInfoListeners extends onMessageReceiverListener<StockMarketInfo> {
}
