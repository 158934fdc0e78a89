/*
 * Buffers incoming Model messages and delivers them to the listener through a HandlerTimer, so
 * bursts arrive as batches on the timer's Handler thread. Messages received before isready are
 * held in vtemp and later delivered one at a time. After that, messages collect in vdataBulk and
 * go out together as one Vector.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.listener.WrapImessage;

import java.util.Vector;
import java.util.concurrent.Callable;

public class HandlerTimerWrapMessage extends WrapImessage implements Callable {
    private Vector<Model> vdataBulk;
    private HandlerTimer handlerTimer;

    private int REQUEST_TIMER = 100;

    public HandlerTimerWrapMessage(onMessageReceiverListener messageReceiverListener, int request_time) {
        super(messageReceiverListener);
        this.REQUEST_TIMER = request_time;
        vdataBulk = new Vector();
        handlerTimer = new HandlerTimer(request_time, this);
    }

    public void setstopTimer() {
        if (handlerTimer != null) {
            handlerTimer.setstop();
        }
    }


    /**
     * Copies and clears under the buffer's lock, so a message added concurrently lands in either
     * this batch or the next, never in neither.
     */
    public Vector<Model> pop() {
        Vector<Model> vector = new Vector();
        synchronized (vdataBulk) {
            vector.addAll(vdataBulk);
            vdataBulk.clear();
        }

        return vector;
    }

    public synchronized void refresh() {
        handlerTimer.refreshRequest();
    }

    @Override
    protected void sendTemp() {
        refresh();
    }

    @Override
    public void newMessage(Model m) {
        // Before ready, a message is held in vtemp; once ready, it goes to the batch buffer.
        if (!isready) {
            vtemp.add(m);
        } else {
            vdataBulk.add(m);
        }
        refresh();
    }

    @Override
    public void newMessage(Vector m) {
        if (!isready) {
            vtemp.addAll(m);
        } else {
            vdataBulk.addAll(m);
        }
        refresh();

    }

    @Override
    public Object call() throws Exception {
        // Held messages are cloned and cleared under lock, then delivered individually before the
        // batch. The batch Vector is passed on even when it is empty.
        if (isready && !vtemp.isEmpty()) {
            Vector<Model> held;
            synchronized (vtemp) {
                held = (Vector<Model>) vtemp.clone();
                vtemp.clear();
            }
            for (int i = 0; i < held.size(); i++) {
                listeners.newMessage(held.elementAt(i));
            }
        }
        Vector<Model> vector = pop();
        listeners.newMessage(vector);
        return null;
    }

}
