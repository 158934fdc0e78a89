/*
 * Generic receiver for models of type T, which arrive either one at a time or as a Vector batch.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.listener.BaseUIListener;

import java.util.Vector;

public interface onMessageReceiverListener<T extends Model> extends BaseUIListener {
    public void newMessage(T model);
    public void newMessage(Vector<T> models);
}
