/*
 * Listener receiving StringModel updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.StringModel;

public interface onAROListener extends onMessageReceiverListener<StringModel> {
}
