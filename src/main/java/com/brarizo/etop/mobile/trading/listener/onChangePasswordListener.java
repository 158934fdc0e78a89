/*
 * UI listener contract, generic over a Model type, that receives a reply text through onReply.
 */
package com.brarizo.etop.mobile.trading.listener;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onChangePasswordListener<T extends Model> extends BaseUIListener{
    public void onReply(String msg);
}
