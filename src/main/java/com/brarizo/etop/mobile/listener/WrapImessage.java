/*
 * Holds back models that arrive before the receiver is ready, then forwards them. While isready is
 * false, both newMessage overloads collect into vtemp. ready() flushes vtemp to the wrapped
 * listener as one Vector before setting the flag. Later messages first flush any leftover batch,
 * so buffered models arrive ahead of newer ones.
 */
package com.brarizo.etop.mobile.listener;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;

import java.util.Vector;

public class WrapImessage implements onMessageReceiverListener {
	protected onMessageReceiverListener listeners;
	/**
	 * Volatile so that newMessage, which is not synchronized, sees the value set by ready() or
	 * notready() on another thread.
	 */
	protected volatile boolean isready = false;
	
	protected Vector<Model> vtemp = new Vector<>();
	
	public WrapImessage(onMessageReceiverListener listener) {
		this.listeners = listener;
	}
	
	public synchronized void ready() {
		sendTemp();
		isready = true;
	}
	
	public boolean isIsready() {
		return isready;
	}

	public synchronized void notready (){
		isready = false;
	}
	
	protected void sendTemp() {
		if(!vtemp.isEmpty()) {
			// A clone is sent so that clearing vtemp cannot empty the batch the listener
			// already holds.
			Vector<Model> batch;
			synchronized (vtemp) {
				batch = (Vector<Model>) vtemp.clone();
				vtemp.clear();
			}
			listeners.newMessage(batch);
		}
	}
	
	@Override
	public void newMessage(Model model) {
		if(!isready) {
			vtemp.add(model);
		} else {
			sendTemp();
			listeners.newMessage(model);
		}
	}
	
	public void setListeners(onMessageReceiverListener listeners) {
		this.listeners = listeners;
	}

	@Override
	public void newMessage(Vector model) {
		synchronized (model) {
			if(!isready) {
				vtemp.addAll(model);
			} else {
				sendTemp();
				listeners.newMessage(model);
			}
		}
	}
	
	public onMessageReceiverListener getListeners() {
		return listeners;
	}
	
}
