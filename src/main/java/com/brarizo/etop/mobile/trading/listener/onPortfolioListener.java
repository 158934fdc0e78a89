/*
 * Marks receivers of Portfolio messages; TradingStore links this interface to a portfolio model.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.trading.model.Portfolio;

public interface onPortfolioListener extends onMessageReceiverListener<Portfolio> {
}
