/*
 * Holds the latest market Summary for subscribers and relays raw market-summary lines to UI
 * listeners. loadDataVector and updateMarketSummary replace the held Summary that getSingleData
 * and getDataVector hand out, while doProcess parses each line into one reused MarketSummary and
 * pushes it to onMarketSummary listeners.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMarketSummary;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onSummaryListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.Summary;
import com.brarizo.etop.mobile.feed.model.ms.MarketSummary;

import java.util.Iterator;
import java.util.Vector;

public class MarketSummaryParser extends Parser {
	private Summary summ;
	
	private MarketSummary marketSummary;
	
	public MarketSummaryParser(FeedParser parent) {
		super(parent);
		summ = new Summary();
		marketSummary = new MarketSummary();
		// Thread only allows this before start; a daemon thread does not keep the JVM alive.
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void removeModel(Subscriber subs) {
		
	}

	@Override
	public Model getSingleData(Object key) {
		return summ;
	}

	@Override
	public Vector<Model> getMultiData(Object key) {
		return null;
	}
	

	@Override
	public void loadDataVector(Vector data, int seqno) {
		
		 // Only the first row is used; a null or empty batch keeps the current Summary.
		 if(data!=null && data.size()>0){
			 Vector vdata = (Vector)data.get(0);
			 summ = new Summary(vdata); 
	        }
	        
	}

	@Override
	public void doProcess(Vector data) 
	{
		for (String s : (Vector<String>)data)
		{
			// The bar is escaped because split takes a regex, where a bare | would split between
			// every character. The same MarketSummary is overwritten for each line, so a listener
			// that keeps it sees later content.
			marketSummary.setContent(s.split("\\|"));
			refreshMarketSumm(marketSummary);
		}
	}
	
	public void refreshMarketSumm(MarketSummary summary) {
		
		try{

			for (Iterator iterator = DataFeedApplication.getInstance().getUIListeners(onMarketSummary.class).iterator(); iterator.hasNext();) {
				onMessageReceiverListener listener = (onMessageReceiverListener) iterator.next();
				listener.newMessage(summary);
			}
			
		}catch(Exception e){
			// The try wraps the whole loop, so an exception from one listener is printed and the
			// remaining listeners miss this message.
			e.printStackTrace();
		}
	}
	
	public void updateMarketSummary(Summary ms)
	{
		this.summ = ms;
		refreshListener(ms);
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() 
	{
		return onSummaryListener.class;
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) 
	{
		Vector<Model> v = new Vector<Model>();
		v.add(summ);
		
		return v;
	}
}
