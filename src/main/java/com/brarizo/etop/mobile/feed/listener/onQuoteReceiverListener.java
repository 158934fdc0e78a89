/*
 * Listener receiving QuoteView updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.QuoteView;

public interface onQuoteReceiverListener extends onMessageReceiverListener<QuoteView> {
}
