/*
 * UI callbacks reporting trading login failure or success, progress text updates, and when trading
 * becomes ready.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onProgressConnection extends BaseUIListener{
    public void loginTradingFailed(String reason);
    public void loginTradingSuccessfully();
    public void updateProgressTrading(String reason);
    public void tradingReady();
}
