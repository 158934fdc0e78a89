/*
 * UI callback for order notifications, given a title, a message, a sub-message and a buy flag.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onNotificationListener extends BaseUIListener{
    public void onNotifOrder(String title, String msg, String subMsg, boolean isBuy);
}
