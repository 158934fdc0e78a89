/*
 * UI callbacks for the feed connection: disconnect, reconnect attempts and their count, reconnect
 * success, and kill.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onFeedStatusListeners extends BaseUIListener {
    void onDisconnected(String reason);
    void onReconnect(String reason);
    void onReconnectOK();
    void onKilled(String reason);

    void onReconnectCount(int ReconnectCount);
}
