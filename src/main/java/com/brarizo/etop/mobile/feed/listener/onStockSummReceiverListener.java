/*
 * Listener receiving StockSummary updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.StockSummary;

public interface onStockSummReceiverListener extends onMessageReceiverListener<StockSummary> {
}
