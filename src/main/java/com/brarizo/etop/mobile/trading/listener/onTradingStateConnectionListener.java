/*
 * UI callbacks for trading connection states: not active, connected, active, disconnected,
 * reconnecting with a sequence string, killed, a reconnect count, and reconnect success.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onTradingStateConnectionListener extends BaseUIListener {

    void tradingNotActive();
    void tradingConnected();
    void tradingActive();
    void tradingDisconnect();

    void tradingReconnect(String seq);
    void tradingKilled();
    void tradingReconnectCount(final int cnt);

    void tradingReconnectOK();
}
