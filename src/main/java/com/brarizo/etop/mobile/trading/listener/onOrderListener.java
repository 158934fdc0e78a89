/*
 * Marks receivers of Order messages; TradingStore serves it from the DATA_ORDER model.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.trading.model.Order;

public interface onOrderListener extends onMessageReceiverListener<Order> {
}
