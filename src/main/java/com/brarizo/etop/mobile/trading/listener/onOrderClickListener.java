/*
 * UI callbacks for order-list, trade-list and amend clicks, each receiving its parameters in a
 * Hashtable; onOrderListClick takes a raw Hashtable.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

import java.util.Hashtable;

public interface onOrderClickListener extends BaseUIListener{
    void onOrderListClick(final Hashtable params);
    void onTradeListClick(final Hashtable<String,Object> params);
    void onAmendClick(Hashtable<String,Object> params);
}
