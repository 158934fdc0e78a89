/*
 * Listener receiving Market updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Market;

public interface onMarketReceiverListener extends onMessageReceiverListener<Market> {
}
