/*
 * Listener receiving TradePrice updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.TradePrice;

public interface onTradePriceListener extends onMessageReceiverListener<TradePrice> {
}
