/*
 * Keeps a table of brokers keyed by broker code, filled from live feed strings through doProcess
 * and process, and from snapshot rows through loadDataVector. Live records replace any broker with
 * the same code, advance the subscriber's sequence number and notify listeners one broker at a
 * time, with loading status text reported to the application before and after the batch. Reads
 * copy the table's values under its lock into a new list.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onBrokerReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Broker;
import com.brarizo.etop.mobile.feed.model.Subscriber;

import java.util.HashMap;
import java.util.Vector;

public final class BrokerParser extends Parser {
    /**
     * Every access goes through a synchronized block on this map; a later record with the same
     * code overwrites the earlier one.
     */
    private HashMap<String, Broker> hdata = new HashMap<String, Broker>();

    public BrokerParser(FeedParser feedParser) {
        super(feedParser);
    }	

	public void process(Vector vdata) {

		if (vdata.size() > 0) {
			
			DataFeedApplication.getInstance().updateStatus(
					"loading broker....");
			String scod;

			for (int i = 0; i < vdata.size(); i++) {
				scod = (String) vdata.elementAt(i);

				Broker data = new Broker(scod);
				
				synchronized (hdata) {
					hdata.put(data.getCode(), data);
				}
				
				((Subscriber) hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());

				refreshListener(data);

			}
			
			DataFeedApplication.getInstance().updateStatus(
			"loading broker done....");
			
		}
		
	}
	
	@Override
	public Vector<Model> getTemporaryData() {
		
		Vector vdata = new Vector();
		
		synchronized (hdata) {
			for(String s: hdata.keySet()){
				vdata.add(hdata.get(s));
			}
			return vdata;
		}
	}

	@Override
	public Model getSingleData(Object key) {
		synchronized (hdata) {
			return hdata.get(key);
		}
	}
	
	

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
	
		return onBrokerReceiverListener.class;
	}

	@Override
	public void loadDataVector(@SuppressWarnings("rawtypes") Vector vdata, int seqno) {
		// Each element must itself be a Vector of fields for one broker; snapshot rows are stored
		// without notifying listeners or touching sequence numbers.
		for(Object o: vdata){
			Vector vd = (Vector)o;
			Broker data = new Broker(vd);
			synchronized (hdata) {
				hdata.put(data.getCode(), data);
			}
		}
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		synchronized (hdata) {
			hdata.clear();
		}
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		Vector<Model> vdata = new Vector<Model>();
		
		synchronized (hdata) {
			for(String s: hdata.keySet()){
				vdata.add(hdata.get(s));
			}
			return vdata;
		}
	}

	@Override
	public void doProcess(Vector vdata) {
		process(vdata);
	}
	
	@Override
	public Vector<Model> getMultiData(Object arrayKey) {
		return null;
	}
	
	@Override
	public String getDefaultFileName() {
		return FeedParser.PARSER_BROKER;
	}


}
