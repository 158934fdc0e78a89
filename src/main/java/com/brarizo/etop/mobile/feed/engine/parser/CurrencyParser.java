/*
 * Keeps the latest quote for each currency code in a table, giving records display strings and
 * colours before storing them. doProcess is the live path: it parses, renders, stores, notifies
 * listeners and advances the subscriber's sequence number record by record. loadDataVector renders
 * and stores snapshot rows without notifying. The process method stores records and sequence
 * numbers but neither renders nor notifies. Reads return a new list of the stored values, or one
 * record by code.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onCurrencyListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Currency;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

public class CurrencyParser extends Parser{
	
	private Hashtable<String, Currency> hdata;
	
	/**
	 * Both formatters use the same two-decimal grouped pattern; formatter3 covers change and
	 * percent.
	 */
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0.00");
	private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");


	

	public CurrencyParser(FeedParser feedParser) {
		super(feedParser);
		hdata = new Hashtable<String, Currency>();
        setName(getClass().getName());
        
        // The plus, minus and zero colours are read from the application resources into the fields
        // that the static render uses to colour each record.
        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

		
	}

	public void process(Vector vdata) {

		if (vdata.size() > 0) 			
		{		
			String scod;
			
			for(int i=0 ; i < vdata.size() ; i++){								
				scod = (String)vdata.elementAt(i);
				
				Currency data = new Currency(scod);	   		
				
				hdata.put(data.getCode(), data);	
                ((Subscriber)hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());
                
			}									
			
		}
		
	}
	
	@Override
	public void doProcess(Vector vdata) {
		
		String scod;
        
		 for(int i=0 ; i < vdata.size() ; i++){								
          // Each record has its own try block, so a malformed string or a failure partway through
          // is printed and the loop moves on to the next record. Listeners are already notified
          // before the sequence number step runs.
          try{
         	 scod = (String)vdata.elementAt(i);
         	 
         	 Currency data = new Currency(scod);
         	 
         	 render(data);
         	 
         	 hdata.put(data.getCode(), data);
         	 
         	 refreshListener(data);

                ((Subscriber)hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());

            }catch(Exception e){
           	 e.printStackTrace();
            }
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
		return hdata.get(key);
	}
	
	

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onCurrencyListener.class;
	}

	@Override
	public void loadDataVector(Vector vdata, int seqno) {
		
		for(Object o: vdata){
			Vector vd = (Vector)o;
			Currency data = new Currency(vd);
			render(data);
			hdata.put(data.getCode(), data);
		}
	}
	
	
	public static void render(Currency data) {
		data.formattedLast = formatter.format(data.getLast());
		data.formattedChg = formatter3.format(data.getChg());
		data.formattedPercent = formatter3.format(data.getPercent());
		// All three colours follow the sign of the change alone: a change of -0.15 picks the minus
		// colour for last, change and percent, and exactly 0 picks the zero colour.
		data.colorLast = (data.getChg() < 0) ? colminus : (data.getChg() > 0) ? colplus : colzero;
		data.colorChg = (data.getChg() < 0) ? colminus : (data.getChg() > 0) ? colplus : colzero;
		data.colorPercent = (data.getChg() < 0) ? colminus : (data.getChg() > 0) ? colplus : colzero;
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		hdata.clear();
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
	public Vector<Model> getMultiData(Object arrayKey) {
		return null;
	}


}
