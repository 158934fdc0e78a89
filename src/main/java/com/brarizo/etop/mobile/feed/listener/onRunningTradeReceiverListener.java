/*
 * Listener receiving RunningTrade updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.RunningTrade;

public interface onRunningTradeReceiverListener extends
        onMessageReceiverListener<RunningTrade> {
}
