/*
 * Listener receiving GlobalIndices updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.GlobalIndices;

public interface onGlobalIndicesListener extends onMessageReceiverListener<GlobalIndices> {
}
