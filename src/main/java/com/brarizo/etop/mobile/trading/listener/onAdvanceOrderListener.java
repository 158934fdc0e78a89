/*
 * Marks receivers of AdvanceOrderList messages; TradingStore pairs this interface with the
 * DATA_ADVANCE_ORDERLIST model.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;

public interface onAdvanceOrderListener extends onMessageReceiverListener<AdvanceOrderList> {
}
