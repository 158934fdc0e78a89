/*
 * Listener receiving Stock updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Stock;

public interface onStockReceiverListener extends onMessageReceiverListener<Stock> {
}
