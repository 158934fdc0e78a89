/*
 * A separate listener type for RunningTrade updates, either single or batched.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.RunningTrade;

public interface onTradeHistoryListener extends
        onMessageReceiverListener<RunningTrade> {
}
