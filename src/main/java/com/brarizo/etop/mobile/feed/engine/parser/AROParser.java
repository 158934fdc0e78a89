/*
 * Turns each raw feed string into a StringModel and pushes it to the registered listeners, first
 * one record at a time and then as one batch for the whole message. It keeps no records, so every
 * lookup method returns null and the load and remove hooks do nothing.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onAROListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.StringModel;
import com.brarizo.etop.mobile.feed.model.Subscriber;

import java.util.Vector;

public class AROParser  extends Parser{

	private String temparo;
	private Vector<StringModel> vm = new Vector<StringModel> ();
	
	public AROParser(FeedParser feedParser) {
		super(feedParser);
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onAROListener.class;
	}
	
	
	@Override
	public void doProcess(Vector vdata) {
		// Listeners get two kinds of notification per message: one per StringModel as it is built,
		// then the full list in arrival order after the loop.
		Vector<Model> vm = new Vector<Model>();
		for(String scod: (Vector<String>)vdata){
			StringModel model = new StringModel(scod);
			vm.add(model);
			refreshListener(model);
		}
		
		refreshListener(vm);
		
	}
	
	
	@Override
	public Model getSingleData(Object key) {
		return null;
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		return null;
	}

	@Override
	public void loadDataVector(@SuppressWarnings("rawtypes") Vector vdata, int seqno) {
		
	}


	@Override
	public Vector<Model> getMultiData(Object arrayKey) {
		return null;
	}


	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}


	@Override
	public void removeModel(Subscriber subscriber) {
		
	}
	

}
