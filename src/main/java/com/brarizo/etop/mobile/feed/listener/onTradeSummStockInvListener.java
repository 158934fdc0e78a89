/*
 * Receives TradeSummaryInv updates; TradeSummStockInvParser names it as its listener class.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;

public interface onTradeSummStockInvListener extends onMessageReceiverListener<TradeSummaryInv> {
}
