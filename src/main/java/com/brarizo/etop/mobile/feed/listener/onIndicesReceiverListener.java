/*
 * Listener receiving Indices updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Indices;

public interface onIndicesReceiverListener extends onMessageReceiverListener<Indices> {
}
