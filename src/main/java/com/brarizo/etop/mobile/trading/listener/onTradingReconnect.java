/*
 * UI callbacks for a reconnect attempt carrying a long value, and for a successful reconnection.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onTradingReconnect extends BaseUIListener {

    public void reconnect(long number);
    public void reconnectOK();


}
