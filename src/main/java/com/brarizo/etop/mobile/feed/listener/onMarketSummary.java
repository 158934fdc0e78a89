/*
 * Listener receiving MarketSummary updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.ms.MarketSummary;

public interface onMarketSummary extends onMessageReceiverListener<MarketSummary> {
}
