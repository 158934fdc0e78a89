/*
 * Listener receiving Broker updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.Broker;

public interface onBrokerReceiverListener extends onMessageReceiverListener<Broker> {
}
