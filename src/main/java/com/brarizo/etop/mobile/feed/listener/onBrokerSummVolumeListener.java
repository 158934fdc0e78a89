/*
 * Listener receiving BrokerSummVolume updates, either singly or as a Vector.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;

public interface onBrokerSummVolumeListener extends onMessageReceiverListener<BrokerSummVolume> {
}
