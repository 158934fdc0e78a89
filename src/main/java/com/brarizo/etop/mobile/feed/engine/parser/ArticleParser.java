/*
 * Parses article strings from the feed into Article records and keeps them in one list in arrival
 * order. It pushes each message's articles to listeners as one batch. doProcess delegates to
 * process, getTemporaryData hands out a new list of the held articles, and removeModel empties the
 * list whatever subscriber is passed.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onArticleListeners;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Article;
import com.brarizo.etop.mobile.feed.model.Subscriber;

import java.util.Vector;

public class ArticleParser extends Parser{

	/**
	 * Holds every article seen since the last removeModel; getTemporaryData copies it while
	 * holding its lock.
	 */
	private Vector<Article> vtemp = new Vector<Article>();
	
	public ArticleParser(FeedParser feedParser) {
		super(feedParser);
	}
	
	@Override
	public Vector<Model> getTemporaryData() {
		Vector<Model> vdata = new Vector<Model>();
		synchronized (vtemp) {
			for(Article data: vtemp){
				vdata.add(data);
			}
			
			return vdata;
		}
		
		
		
	}
	
	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		
		return onArticleListeners.class;
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		vtemp.clear();;
	}
	
	@Override
	public void doProcess(Vector vdata) {
		process(vdata);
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
	public void loadDataVector(@SuppressWarnings("rawtypes") Vector vdata,
			int seqno) {
	}
	
	public void process(Vector vdata) {
		
		// An empty message does nothing, not even an empty refresh.
		if (vdata.size() > 0) 				
		{									
			 Vector<Model> vdataRefresh = new Vector<Model>();
			 String scod; 
			 for(int i=0 ; i < vdata.size() ; i++){
				 scod = (String)vdata.elementAt(i);
				 Article data = new Article(scod);
				 
				 // An article equal to one already held replaces it in place and keeps its
				 // position; otherwise it is appended at the end.
				 int rec = vtemp.indexOf(data);
				 if(rec < 0)
					 vtemp.add(data);
				 else
					 vtemp.set(rec, data);
				 
				
				 
				 // Each article goes into the batch, and its sequence number, cast to int, is
				 // stored on the subscriber registered for its type.
				 vdataRefresh.add(data);
				 ((Subscriber)hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());					
			}				
			refreshListener(vdataRefresh);
		}		
	}


	@Override
	public Vector<Model> getMultiData(Object arrayKey) {
		return null;
	}

}
