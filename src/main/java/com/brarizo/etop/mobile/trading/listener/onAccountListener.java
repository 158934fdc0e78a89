/*
 * Marks receivers of Account messages; TradingStore maps this interface to its DATA_ACCOUNT model.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.trading.model.Account;

public interface onAccountListener extends onMessageReceiverListener<Account> {
}
