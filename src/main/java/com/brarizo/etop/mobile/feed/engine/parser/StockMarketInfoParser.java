/*
 * Turns each raw market-summary line into a StockMarketInfo, fills in its display strings and
 * keeps the latest record per "code#board" key. doProcess is the feed path: it parses each line,
 * formats the individual buy and sell figures and the derived totals and nets, stores the record,
 * then notifies listeners. getSingleData reads from the same map. processSMI does the same
 * formatting on a single line but neither stores the record nor notifies anyone.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockMarketInfoListeners;
import com.brarizo.etop.mobile.feed.model.StockMarketInfo;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

public class StockMarketInfoParser extends Parser{

	/**
	 * Holds one record per "code#board" key, and a newer line for the same key replaces the older
	 * object.
	 */
	private Hashtable<String, StockMarketInfo> hdata = new Hashtable<>();
	/**
	 * Static, so doProcess and processSMI format with the same whole-number, grouped pattern.
	 */
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");

	public StockMarketInfoParser(FeedParser feedParser){
		super(feedParser);
	}

	@Override
	public Model getSingleData(Object oCode) {
		// The key must be a String built as code + "#" + board, as in doProcess. Any other type
		// fails the cast, and an unknown key returns null.
		String s = (String)oCode;
		return hdata.get(s);
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass(){
		return onStockMarketInfoListeners.class;
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		return null;
	}

	@Override
	public Vector<Model> getMultiData(Object obj) {
		return null;
	}

	@Override
	public void removeModel(Subscriber s) {
	}

	@Override
	public void doProcess(Vector vector) {
		for (Object line : vector) {
			StockMarketInfo d = new StockMarketInfo((String) line);
			// Adding the board to the key keeps records that share a code but trade on different
			// boards apart.
			String code = d.getCode()+"#"+d.getBoard();
			d.fbFreq = formatter.format(d.getFBFreq());
			d.fsFreq = formatter.format(d.getFSFreq());
			d.fbVol = formatter.format(d.getFBVol());
			d.fsVol = formatter.format(d.getFSVol());
			d.fbVal = formatter.format(d.getFBVal());
			d.fsVal = formatter.format(d.getFSVal());
			d.dbFreq = formatter.format(d.getDBFreq());
			d.dsFreq = formatter.format(d.getDSFreq());
			d.dbVol = formatter.format(d.getDBVol());
			d.dsVol = formatter.format(d.getDSVol());
			d.dbVal = formatter.format(d.getDBVal());
			d.dsVal = formatter.format(d.getDSVal());
			// Totals add buy and sell for each side. The nets below subtract sell from buy, so a
			// buy value of 500 and a sell value of 800 give -300 before formatting.
			d.tFVol = formatter.format(d.getFBVol() + d.getFSVol());
			d.tDVol = formatter.format(d.getDBVol() + d.getDSVol());
			d.tFVal = formatter.format(d.getFBVal() + d.getFSVal());
			d.tDVal = formatter.format(d.getDBVal() + d.getDSVal());
			d.nFvAL = formatter.format(d.getFBVal() - d.getFSVal());
			d.nDVal = formatter.format(d.getDBVal() - d.getDSVal());
			LogManager.i(this, "domestic buuy val = " + d.getDBVal() +":domestic sell val="+d.getDSVal()+":" + d.nDVal);
			// The record is stored before refreshListener runs, so the map already holds the new
			// object when listeners are told about it.
			hdata.put(code,d);
			refreshListener(d);
		}
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	/**
	 * Returns a formatted record for callers that parse a line themselves. The hdata map and the
	 * listeners are left untouched.
	 */
	public static StockMarketInfo processSMI(String s) {
		StockMarketInfo d = new StockMarketInfo(s);
		String code = d.getCode()+"#"+d.getBoard();
		d.fbFreq = formatter.format(d.getFBFreq());
		d.fsFreq = formatter.format(d.getFSFreq());
		d.fbVol = formatter.format(d.getFBVol());
		d.fsVol = formatter.format(d.getFSVol());
		d.fbVal = formatter.format(d.getFBVal());
		d.fsVal = formatter.format(d.getFSVal());
		d.dbFreq = formatter.format(d.getDBFreq());
		d.dsFreq = formatter.format(d.getDSFreq());
		d.dbVol = formatter.format(d.getDBVol());
		d.dsVol = formatter.format(d.getDSVol());
		d.dbVal = formatter.format(d.getDBVal());
		d.dsVal = formatter.format(d.getDSVal());
		d.tFVol = formatter.format(d.getFBVol() + d.getFSVol());
		d.tDVol = formatter.format(d.getDBVol() + d.getDSVol());
		d.tFVal = formatter.format(d.getFBVal() + d.getFSVal());
		d.tDVal = formatter.format(d.getDBVal() + d.getDSVal());
		d.nFvAL = formatter.format(d.getFBVal() - d.getFSVal());
		d.nDVal = formatter.format(d.getDBVal() - d.getDSVal());
		return d;
	}

	@Override
	public void loadDataVector(Vector vector, int seqno) {
	}
}
