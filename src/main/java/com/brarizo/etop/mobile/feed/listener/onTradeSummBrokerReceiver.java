/*
 * Listener receiving TradeSummary updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.TradeSummary;

public interface onTradeSummBrokerReceiver extends onMessageReceiverListener<TradeSummary> {
}
