/*
 * Parses trade-summary records keyed by stock and investor, fills in their display strings and
 * colours, and keeps the latest record for each key. Records from doProcess and from
 * loadDataVector are rendered, stored in hdata and sent to listeners one at a time. loadDataVector
 * also queues them in hdatatemp, which a timer drains every 600 ms into one batched
 * refreshListener call. getTemporaryData and getDataVector return snapshots of hdata taken under
 * its lock. Stock names are looked up through the stock parser held by FeedParser.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradeSummStockInvListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TradeSummStockInvParser extends Parser {
	/**
	 * formatter gives whole numbers with separators, such as 1234567 becoming "1,234,567";
	 * formatter2 keeps two decimals for the B and M scaled values.
	 */
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");

	/**
	 * Records waiting for the next timer flush, keyed like hdata, so a newer record replaces an
	 * older queued one for the same key.
	 */
	private Hashtable<String, TradeSummaryInv> hdatatemp;
	/**
	 * Latest record for each stock#investor key, read by the snapshot methods.
	 */
	private Hashtable<String, TradeSummaryInv> hdata;

	Timer timer = new Timer();

	public TradeSummStockInvParser(FeedParser feed) {
		super(feed);
		hdatatemp = new Hashtable<String, TradeSummaryInv>();
		hdata = new Hashtable<String, TradeSummaryInv>();

		// periodically flush the pending updates to the listeners in one batch
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Vector<Model> vector;
				// Copies the pending values into one Vector and clears the map; when nothing is
				// pending, no listener call is made.
				synchronized (hdatatemp) {
					vector = new Vector<Model>();
					Iterator<String> keys = hdatatemp.keySet().iterator();
					if(hdatatemp.size() > 0){
						while(keys.hasNext()) {
							String key = keys.next();
							vector.add(hdatatemp.get(key));
						}
						hdatatemp.clear();
						refreshListener(vector);
					}
				}
			}
		}, 0, 600);
	}

	/**
	 * Builds a new Vector of hdata's values under its lock; the order follows Hashtable iteration
	 * and is not defined.
	 */
	@Override
	public Vector<Model> getTemporaryData() {
		Vector<Model> vector = new Vector<Model>();
		synchronized (hdata) {
			Iterator<String> keys = hdata.keySet().iterator();
			while(keys.hasNext()) {
				String key = keys.next();
				vector.add(hdata.get(key));
			}
		}
		return vector;
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onTradeSummStockInvListener.class;
	}

	@Override
	public void loadDataVector(Vector data, int seqno) {
		// Each element is handled on its own; an exception is logged and the loop goes on with the
		// next element.
		for(Object object : data){
			try {
				TradeSummaryInv inv = new TradeSummaryInv();
				if(object instanceof Vector){
					inv.fromVector((Vector)object);
					render(inv);
				}
				render(inv);
				// A record for stock X with investor F gets key "X#F", and a later record with
				// that key replaces it in both maps.
				String key = inv.getStock() + "#" + inv.getInvestor();
				hdata.put(key, inv);
				// Queued for the timer's batched flush as well as the immediate per-record refresh
				// below.
				hdatatemp.put(key, inv);
				refreshListener(inv);
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.i(this, "error on " + object.toString());
			}
		}
	}

	/**
	 * Returns the same snapshot as getTemporaryData; the subscriber argument does not filter it.
	 */
	@Override
	public Vector<Model> getDataVector(Subscriber subserber) {
		Vector<Model> vector = new Vector<Model>();;
		synchronized (hdata) {
			Iterator<String> keys = hdata.keySet().iterator();
			while(keys.hasNext()) {
				String key = keys.next();
				vector.add(hdata.get(key));
			}
		}
		return vector;
	}

	@Override
	public void doProcess(Vector rawData) {
		if (rawData.size() > 0) {

			LogManager.i(this, "doProcess TSI " + rawData.size());
			for (int i = 0; i < rawData.size(); i++) {
				final String raw = (String) rawData.elementAt(i);
				TradeSummaryInv inv = new TradeSummaryInv(raw);
				// Is null when the stock parser has no entry for this code.
				inv.setStockname(getStockNameReal(inv.getStock()));
				String key = inv.getStock() + "#"
						+ inv.getInvestor();

				render(inv);
				// Stored only in hdata, so the timer batch never sends these records. A subscriber
				// must be registered for the record's type, because its sequence number is set
				// next.
				hdata.put(key, inv);

				((Subscriber) hashSubscriber.get(inv.getType()))
						.setSeqno((int) inv.getSeqno());
				refreshListener(inv);
			}

		}
	}
	private String getStockNameReal(String st) {
		Stock stock = (Stock) FeedParser.getInstance().get(
				FeedParser.PARSER_STOCK).getSingleData(st);
		if(stock!=null){
			return stock.getName();
		}else{
			return null;
		}
	}
	
	/**
	 * Values pass through getFormattedDouble; the TH variants divide volume by 100 and value by
	 * 1000 before whole-number formatting, so a buy volume of 12,345 shows as "123". Investor "F"
	 * selects colforeign, and any other value selects coldomestic.
	 */
	public static void render(TradeSummary summ) {
		summ.setFormattedBVal(getFormattedDouble(summ.getBuyval()));
		summ.setFormattedSVal(getFormattedDouble(summ.getSellval()));
		summ.setFormattedNVal(getFormattedDouble(summ.getValnet()));
		summ.setFormattedTFreq(getFormattedDouble(summ.getFreqtot()));
		summ.setFormattedTVol(getFormattedDouble(summ.getVoltot()));
		summ.setFormattedTVal(getFormattedDouble(summ.getValtot()));
		summ.setFormattedTLot(getFormattedDouble(summ.getLottot()));
		summ.setFormattedBFreq(getFormattedDouble(summ.getBuyfreq()));
		summ.setFormattedBLot(getFormattedDouble(summ.getBuylot()));
		summ.setFormattedBVal(getFormattedDouble(summ.getBuyval()));
		summ.setFormattedBAvg(getFormattedDouble(summ.getBuyavg()));
		summ.setFormattedSFreq(getFormattedDouble(summ.getSellfreq()));
		summ.setFormattedSLot(getFormattedDouble(summ.getSelllot()));
		summ.setFormattedSVal(getFormattedDouble(summ.getSellval()));
		summ.setFormattedSAvg(getFormattedDouble(summ.getSellavg()));
		summ.setFormattedNetLot(getFormattedDouble(summ.getLotnet()));
		summ.setFormattedNetVol(getFormattedDouble(summ.getVolnet()));
		summ.setFormattedNetVal(getFormattedDouble(summ.getValnet()));
		summ.setFormattedBuyVolTH(formatter.format(summ.getBuyvol()/100));
		summ.setFormattedSellVolTH(formatter.format(summ.getSellvol()/100));
		summ.setFormattedNetVolTH(formatter.format(summ.getVolnet()/100));
		summ.setFormattedBuyValTH(formatter.format(summ.getBuyval()/1000));
		summ.setFormattedSellValTH(formatter.format(summ.getSellval()/1000));
		summ.setFormattedNetValTH(formatter.format(summ.getValnet()/1000));
		summ.setColNetVal(getColor(summ));
		summ.setColBroker(Utils.getBrokerColor(summ.getBroker()));
		summ.setColBVal(colplus);
		summ.setColSVal(colminus);
		summ.setColFore(colorForeground);
		summ.setColInv(summ.getInvestor().equals("F")?colforeign:coldomestic);
		
	}
	
	/**
	 * The thresholds are strict: 2,500,000 gives "2.50M", -1,500,000,000 gives "-1.50B", and
	 * exactly 1,000,000 gives "1,000,000". A null val fails on unboxing.
	 */
	public static String getFormattedDouble(Double val) {
		if (Math.abs(val) > 1000000000) {
			return formatter2.format((double) val / (double) 1000000000) + "B";
		}
		if (Math.abs(val) > 1000000) {
			return formatter2.format((double) val / (double) 1000000) + "M";
		}
		return formatter.format(val);
	}
	
	/**
	 * Equal buy and sell values give colminus.
	 */
	public static int getColor(TradeSummary summ) {
		return (summ.getBuyval() > summ.getSellval()) ? colplus : colminus;
	}

	/**
	 * Always returns null, as getSingleData does below.
	 */
	@Override
	public Vector<Model> getMultiData(Object param) {
		return null;
	}

	@Override
	public Model getSingleData(Object param) {
		return null;
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		
	}
}
