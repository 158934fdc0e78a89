/*
 * Turns raw market-depth feed messages into rows of bid/offer pairs and delivers them to quote
 * listeners in batches. process (or the static processQuote) parses each message, builds 11 bid
 * and 11 offer rows with getRow, pairs them into rendered QuoteView rows and stores them in the
 * shared static map under an "actiontype#codeEmiten" key. A timer thread flushes that map every
 * 500 ms: each pending entry is copied into the per-instance cache and pushed to listeners, then
 * the map is cleared. subscribe replays the cached rows to late subscribers, while loadDataVector
 * and sameData feed preloaded or repeated data through the same render step.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.model.Quote;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class QuoteParser extends Parser {

	/**
	 * Pending rows waiting for the next timer flush, keyed "code#board"; static, so every instance
	 * and the static helpers share it. A key written twice within one 500 ms window keeps only the
	 * latest rows.
	 */
	private static Hashtable<String,Object> hdata = new Hashtable<String,Object>(); 
	/**
	 * Last flushed rows per key, kept after the pending map is cleared so new subscribers can be
	 * sent the current book.
	 */
	private Hashtable<String,Object> hdatatemp = new Hashtable<String,Object>(); 
	
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private Timer timerQuote = new Timer();
		
	public QuoteParser(FeedParser master) {
		super(master);
		// flush pending quotes to the listeners every 500 ms
		timerQuote.schedule(new TimerTask() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
			public void run() {
            	// Hashtable's own methods lock on the same object, so puts from process wait until
            	// this copy-and-clear finishes and no entry is lost between the loop and clear().
            	synchronized (hdata) {
            		Iterator iterator = hdata.keySet().iterator();
            		String code;
            		Vector value;
            		if (hdata.size()>0) {
	                	while (iterator.hasNext()) {
	                		code = (String) iterator.next();
	                		value = (Vector) hdata.get(code);
	                		hdatatemp.put(code,value);
	                		refreshListener(value);
	                	}
            		} 	
            		// Clearing after every tick means each batch is sent once; an empty map just
            		// skips the loop.
            		hdata.clear();
				}
            }
		}, 0, 500);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Vector<Model> getMultiData(Object obj) {
		// Only sees rows still pending, so it returns null for a key once the timer has flushed
		// it.
		return (Vector) hdata.get(obj);
	}

	@Override
	public void doProcess(Vector vdata) {
		if (vdata.size()>0) {
			for (int i=0;i<vdata.size();i++) {
				process((String)vdata.elementAt(i));
			}
		} 		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Vector<QuoteView> get(String code,String broker) {
		// Looks up pending rows under "code#broker", the same key form process uses; null after a
		// flush.
		return (Vector) hdata.get(code+"#"+broker);
	}
	
	/**
	 * Same parsing as process but static and returning the 11 rendered rows; it also stores them
	 * as pending, so the next flush sends them too.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })	
	public static Vector<QuoteView> processQuote(String data) {
		Vector v = Utils.parser(data, "<");
		Vector vf = Utils.parser(v.elementAt(0).toString(), "|");
		// Header fields 4, 5 and 6 of the part before "<" hold the action type, code and previous
		// price.
		String actiontype = vf.elementAt(4).toString();
		String codeEmiten = vf.elementAt(5).toString();
		String prevprice = vf.elementAt(6).toString();
		data = v.elementAt(1).toString();
		// The body after "<" holds three bracketed sections in order: bid levels, offer levels and
		// the last price|lot; each search starts after the previous "]".
		int start = data.indexOf("[")+1;
		int end = data.indexOf("]", start);
		String bid = data.substring(start, end);
		start = data.indexOf("[", end)+1;
		end = data.indexOf("]", start);
		String offer = data.substring(start, end);
		start = data.indexOf("[", end)+1;
		end = data.indexOf("]", start);
		String history = data.substring(start, end);

		Vector vbid = getRow(actiontype, bid, prevprice, "B", codeEmiten);
		Vector voffer = getRow(actiontype, offer, prevprice, "O", codeEmiten);

		Quote quote = new Quote();
		if (!history.equals("")) {
			String sa[] = history.split("\\|");
			quote.setPrice(new Double(Double.parseDouble(sa[0])));
			quote.setLot(new Double(Double.parseDouble(sa[1])));
		} 
		quote.setActiontype(actiontype);
		quote.setBoard(codeEmiten);
		quote.setType("L");
		quote.setPrev(new Double(Utils.strToDouble(prevprice, 0)));
		quote.setNumber(new Double(11));
		
		// Row numbers place offers above bids: the 11 offer rows get 10 down to 0 and the 11 bid
		// rows 12 up to 22, leaving 11 for the last-trade row.
		for (int i = 0; i < voffer.size(); i++) {
			Quote q = (Quote) voffer.elementAt(i);
			q.setNumber(new Double(10 - i));
		}
		
		Quote q = null;
		for (int i = 0; i < vbid.size(); i++) {
			q = (Quote) vbid.elementAt(i);
			q.setNumber(new Double(12 + i));
		}
		
		Vector data_in = new Vector();
		QuoteView quoteView; 
		Date currentDate = new Date();
		for (int i = 0; i < vbid.size(); i++) {
			// Both vectors always hold 11 rows from getRow, so index i is valid in each; q is the
			// final bid row (the total row), whose code and board label every view.
			quoteView = new QuoteView((Quote) vbid.get(i), (Quote) voffer.get(i), currentDate, q.getCode(), q.getBoard());
			render(quoteView);
			data_in.add(quoteView);
		}
		hdata.put(actiontype+"#"+codeEmiten,data_in);
		return data_in;
	}
	
	/**
	 * Runs the same steps as processQuote for one message without returning the rows; a null
	 * message is ignored.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void process(String data) {
		Quote q = null;
		if (data != null) {
			Vector v = Utils.parser(data, "<");
			Vector vf = Utils.parser(v.elementAt(0).toString(), "|");
			String actiontype = vf.elementAt(4).toString();
			String codeEmiten = vf.elementAt(5).toString();
			String prevprice = vf.elementAt(6).toString();
			data = v.elementAt(1).toString();
			int start = data.indexOf("[")+1;
			int end = data.indexOf("]", start);
			String bid = data.substring(start, end);
			start = data.indexOf("[", end)+1;
			end = data.indexOf("]", start);
			String offer = data.substring(start, end);
			start = data.indexOf("[", end)+1;
			end = data.indexOf("]", start);
			String history = data.substring(start, end);

			Vector vbid = getRow(actiontype, bid, prevprice, "B", codeEmiten);
			Vector voffer = getRow(actiontype, offer, prevprice, "O", codeEmiten);

			Quote quote = new Quote();
			if (!history.equals("")) {
				String sa[] = history.split("\\|");
				quote.setPrice(new Double(Double.parseDouble(sa[0])));
				quote.setLot(new Double(Double.parseDouble(sa[1])));
			} 
			quote.setActiontype(actiontype);
			quote.setBoard(codeEmiten);
			quote.setType("L");
			quote.setPrev(new Double(Utils.strToDouble(prevprice, 0)));
			quote.setNumber(new Double(11));
			
			for (int i = 0; i < voffer.size(); i++) {
				Quote qoffer = (Quote) voffer.elementAt(i);
				qoffer.setNumber(new Double(10 - i));
			}

			for (int i = 0; i < vbid.size(); i++) {
				q = (Quote) vbid.elementAt(i);
				q.setNumber(new Double(12 + i));
			}
			
			Vector data_in = new Vector();
			QuoteView quoteView; 
			Date currentDate = new Date();
			for (int i = 0; i < vbid.size(); i++) {
				quoteView = new QuoteView((Quote) vbid.get(i), (Quote) voffer.get(i), currentDate, q.getCode(), q.getBoard());
				render(quoteView);
				data_in.add(quoteView);
			}
			hdata.put(actiontype+"#"+codeEmiten,data_in);
		}
	}
	
	// up to 10 price levels, padded with empty rows, followed by a total-lot row
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Vector getRow(String actiontype, String data, String prevprice, String type, String board) {
		// Example: data "100|5|2>99|3|1" gives two level rows, 8 blank rows and a total row with
		// price 0 and lot 8. Blank tokens are skipped, and reading stops after 10 filled levels.
		Vector v = new Vector(11);
		double sumdepth = 0;
		Vector vx = Utils.parser(data, ">");
		for (int i = 0; i < vx.size(); i++) {
			String level = (String) vx.elementAt(i);
			if (level.trim().length() > 0) {
				Quote q = new Quote();
				String sa[] = level.split("\\|");
				q.setPrice(new Double(Double.parseDouble(sa[0])));
				q.setLot(new Double(Double.parseDouble(sa[1])));
				q.setFreq(new Double(Double.parseDouble(sa[2])));
				q.setActiontype(actiontype);
				q.setBoard(board);
				q.setPrev(new Double(Utils.strToDouble(prevprice, 0)));
				q.setSide(type);
				sumdepth += q.getLot();
				v.addElement(q);
			}
			if (v.size() == 10) {
				break;
			}
		}
		int l = 10 - v.size();
		for (int i = 0; i < l; i++) {
			Quote q = new Quote();
			q.setActiontype(actiontype);
			q.setBoard(board);
			q.setPrev(new Double(Utils.strToDouble(prevprice, 0)));
			q.setSide(type);
			v.addElement(q);
		}
		Quote q = new Quote();
		q.setActiontype(actiontype);
		q.setBoard(board);
		q.setPrev(new Double(Utils.strToDouble(prevprice, 0)));
		q.setPrice(new Double(0));
		q.setLot(new Double(sumdepth));
		q.setSide(type);
		v.addElement(q);
		return v;
	}	
	
	public void unsubscribe(String client) {
		super.unsubscribe(client);
		// hdata is static, so only the pending rows for this client's key are dropped.
		hdata.remove(client.substring(client.indexOf("|")+1));
	}
	
	/**
	 * Zero values are shown as blank text, so padded rows and the total row's price appear empty;
	 * other numbers use the "#,##0" pattern.
	 */
	public static void render(QuoteView qview) {
		qview.setFormattedFreqBid(qview.getVbid().getFreq().doubleValue() == 0?"":formatter.format(qview.getVbid().getFreq()));
		qview.setFormattedBidLot(qview.getVbid().getLot().doubleValue() == 0?"":formatter.format(qview.getVbid().getLot()));
		qview.setFormattedBidPrice(qview.getVbid().getPrice().doubleValue() == 0?"":formatter.format(qview.getVbid().getPrice()));
		qview.setFormattedFreqOff(qview.getVoffer().getFreq().doubleValue() == 0?"":formatter.format(qview.getVoffer().getFreq()));
		qview.setFormattedOffLot(qview.getVoffer().getLot().doubleValue() == 0?"":formatter.format(qview.getVoffer().getLot()).toString());
		qview.setFormattedOffPrice(qview.getVoffer().getPrice().doubleValue() == 0?"":formatter.format(qview.getVoffer().getPrice()).toString());
		// All rows of one message carry the same previous price, so the offer row's value serves
		// for both sides. Example: prev 1000, bid 995 gets colminus, offer 1005 gets colplus, 1000
		// gets colzero.
		double prev = qview.getVoffer().getPrev();
		qview.setColorFreqBid(colorForeground);
		qview.setColorBidLot(colorForeground);
		qview.setColorBidPrice((qview.getVbid().getPrice().doubleValue() == prev?colzero:qview.getVbid().getPrice().doubleValue() > prev?colplus:colminus));
		qview.setColorFreqOff(colorForeground);
		qview.setColorOffLot(colorForeground);
		qview.setColorOffPrice((qview.getVoffer().getPrice().doubleValue() == prev?colzero:qview.getVoffer().getPrice().doubleValue() > prev?colplus:colminus));
	}

	/**
	 * Builds a view from each row vector and stores the whole set under the code and board of the
	 * last row; rows are assumed to belong to one instrument.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void loadDataVector(Vector v, int seqno) {
		if (v!=null && v.size()>0) {
			QuoteView quoteView = null;
			Vector vd = null;
			Vector modeldata = new Vector();
			String code = "";
			String broker = "";
			for (int i=0;i<v.size();i++) {
				vd = (Vector)v.elementAt(i);
				quoteView = new QuoteView(vd);
				render(quoteView);
				modeldata.add(quoteView);
				code = quoteView.getCode();
				broker = quoteView.getBoard();
				Log.i(getClass().toString(),"load data vector "+code+"#"+broker+" data "+vd.toString());
			}
			// Nothing is stored when the last row has an empty code or board, though the rows are
			// still rendered.
			if (!code.isEmpty() && !broker.isEmpty()) 
				hdata.put(code+"#"+broker,modeldata);	
			Log.i(getClass().toString(),"load data vector "+code+"#"+broker+" data "+modeldata.size()+" size hdata = "+hdata.size()); 		
		}
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onQuoteReceiverListener.class;
	}

	/**
	 * Subscriber keys have the form "prefix|code#board"; a key without "|" or "#" throws an index
	 * exception before the data is checked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void sameData(Subscriber subscriber,Vector data) {
		String[] skey = subscriber.getKey().split("\\|");
		String[] key = skey[1].split("#");
		if (data!=null && data.size()>0) {
			QuoteView quoteView = null;
			String code = key[0];
			String broker = key[1];
			Vector vector = new Vector();
			for(Object obj : data){
			    quoteView = ((QuoteView) obj);
			    // Only rows for this subscriber's code and board are rendered and sent, one
			    // refreshListener call per row.
			    if(quoteView.getCode().equals(code) && quoteView.getBoard().equals(broker)){
			    	LogManager.i(this, "same_data="+quoteView.getCode()+"#"+quoteView.getBoard());
			    	render(quoteView);
					vector.add(quoteView);
					code = quoteView.getCode();
					broker = quoteView.getBoard();
					refreshListener(quoteView);
			    }
			}
		} 
	}
	
	/**
	 * A new key builds and sends a request. When the count returns to 1 after all subscribers
	 * left, the model is reloaded (removeAfterUnsubscribe is true) and the request re-sent.
	 */
	public synchronized void subscribe(String key) {
		Subscriber subs = (Subscriber)hashSubscriber.get(key);
		if (subs==null) {
			Log.i(getClass().toString(),"subscribe to : "+key+" "+subs+" ");
			subs = genRequest(key);
			subs.addSubscriber();
			hashSubscriber.put(key,subs);
			sendRequest(subs);
		} else {
			subs.addSubscriber();
			Log.i(getClass().toString(),"subscribe NOT NULL to : "+key+" "+subs+" "+subs.getSubscriber()+" "+removeAfterUnsubscribe());
			if (subs.getSubscriber() == 1) {
				if (removeAfterUnsubscribe())
					subs.setSeqno(loadModel(key,subs));
				sendRequest(subs);
			} else {
				// With other subscribers already active no request is sent; the cached rows are
				// pushed to listeners instead so the newcomer gets the current book.
				String code = subs.getKey().split("\\|")[1];
				Vector vtemp = getDataVector(subs);
				LogManager.i(this,"get temporary data "+(vtemp==null?null:vtemp.size())+" "+hdatatemp.size());
				if (vtemp!=null) {
					LogManager.i(this,"cannot subscribe already subscriber "+code+" "+vtemp);
					refreshListener(vtemp);
				}
			}
		}
	}
	
	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	/**
	 * Returns a new Vector holding the cached rows for the key after "|"; it is empty when subs is
	 * null or nothing has been flushed for that key.
	 */
	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public Vector<Model> getDataVector(Subscriber subs) {
		Vector v = new Vector();
		if (subs!=null) {
			synchronized (hdatatemp) {
			String code = subs.getKey().split("\\|")[1];
			LogManager.i(this,"getDataVector "+subs.getKey()+" key "+code+" dataall "+hdatatemp.size());
			Vector vtemp = (Vector)hdatatemp.get(code);
				if (vtemp!=null) {
					for (int i=0;i<vtemp.size();i++) {
						v.add(vtemp.elementAt(i));
					}
				}
			}
		}
		return v;
	}
	
	@Override
	public void removeModel(Subscriber subs) {
		
	}

	@Override
	public Model getSingleData(Object obj) {
		return null;
	}

	/**
	 * True makes subscribe reload the model when a key's subscriber count goes back to 1.
	 */
	@Override
	protected boolean removeAfterUnsubscribe() {
		return true;
	}

}
