/*
 * UI listener contract whose newMessage method passes an Account to the implementer.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;
import com.brarizo.etop.mobile.trading.model.Account;

public interface onAccountChangeListener extends BaseUIListener{
    void newMessage(Account account);

}
