/*
 * Listener receiving Currency updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Currency;

public interface onCurrencyListener extends onMessageReceiverListener<Currency> {
}
