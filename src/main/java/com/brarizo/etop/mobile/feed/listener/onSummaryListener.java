/*
 * Listener receiving Summary updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Summary;

public interface onSummaryListener extends onMessageReceiverListener<Summary> {
}
