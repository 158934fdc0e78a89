/*
 * A Parser that keeps no market state: every data accessor and the listener-class getter return
 * null, and the remove, load and process hooks do nothing, so subscribers get no models from it.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;

import java.util.Vector;

public class LiveTradeParser extends Parser 
{

	public LiveTradeParser(FeedParser parent) 
	{
		super(parent);
		// Thread only allows this before the thread is started; false means the JVM waits for this
		// thread before it exits.
		setDaemon(false);
		isrun = false;
	}

	@Override
	public void removeModel(Subscriber subs) {
		
	}

	@Override
	public Model getSingleData(Object key) {
		return null;
	}

	@Override
	public Vector<Model> getMultiData(Object key) {
		return null;
	}

	@Override
	public void loadDataVector(Vector data, int seqno) 
	{
		
		
	}

	@Override
	public void doProcess(Vector dataRaw) {
		
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() 
	{
		return null;
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) 
	{
		return null;
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}
}
