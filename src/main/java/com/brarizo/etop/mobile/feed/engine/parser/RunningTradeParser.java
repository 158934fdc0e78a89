/*
 * Turns running-trade feed lines into formatted, coloured RunningTrade rows and passes each
 * incoming batch straight to running-trade UI listeners, with no buffering or cache. doProcess
 * parses, calculates and renders every line, then calls refreshListener once with the whole batch.
 * subscribe only tracks subscriber counts and reloads the model when a key becomes active again;
 * the data lookups return null or do nothing.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

public class RunningTradeParser extends Parser {

	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private static NumberFormat formatterComma = Utils.getDecimalFormat("#,##0.00");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat timeNewFormat = new SimpleDateFormat("HH:mm:ss");
	
	private Vector<Model> vdata = new Vector<Model>(); 
	
	public RunningTradeParser(FeedParser master) {
		super(master);
	}
	
	@Override
	public Vector<Model> getMultiData(Object obj) {
		return null;
	}

	/**
	 * Unlike the quote parser, no request is sent here; the count returning to 1 only triggers a
	 * model reload with a null subscriber.
	 */
	@Override
	public synchronized void subscribe(String key) {
		Subscriber subs = (Subscriber)hashSubscriber.get(key);
		if (subs==null) {
			Log.i(getClass().toString(),"subscribe to : "+key+" "+subs+" ");
			subs = genRequest(key);
			subs.addSubscriber();
			hashSubscriber.put(key,subs);
		} else {
			subs.addSubscriber();
			Log.i(getClass().toString(),"subscribe to : "+key+" "+subs+" "+subs.getSubscriber()+" "+removeAfterUnsubscribe());
			if (subs.getSubscriber() == 1) {
				if (removeAfterUnsubscribe())
					subs.setSeqno(loadModel(key, null));
			} 
		}
	}
	
	/**
	 * Rows are delivered in the order received, all in one listener call per batch.
	 */
	@Override
	public void doProcess(Vector v) {
		Vector<Model> vector = new Vector<Model>();
		for (int i=0;i<v.size();i++) {
			String data = (String)v.elementAt(i);
			RunningTrade rt = new RunningTrade(data);
			rt.calculate();
			render(rt);
			vector.add(rt);
		}
		refreshListener(vector);
	}

	/**
	 * Exceptions are printed and not rethrown, so a failing listener does not stop feed
	 * processing, though listeners after it miss that batch.
	 */
	@Override
	protected void refreshListener(Vector<Model> vector) {
		try {
			LogManager.i(this,"refresh listener rt "+DataFeedApplication.getInstance().getUIListeners(getListenerClass()).size()+".datasize:"+vector.size());
			for (Iterator iterator = DataFeedApplication.getInstance().getUIListeners(getListenerClass()).iterator(); iterator.hasNext();) {
				onMessageReceiverListener listener = (onMessageReceiverListener) iterator.next();
				listener.newMessage(vector);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns 26 copies of one fixed record, neither calculated nor rendered.
	 */
	public Vector<Model> getSampleTemporary() {
		Vector<Model> model = new Vector<Model>();
		String data = "IDX|2|2|090030|BUMI|RG|1900|1000|AD|A|BK|I|2000|2000|2000|2000|09876543|2000|10|1|";
		for (int i=0;i<26;i++) {
			model.add(new RunningTrade(data));
		}
		return model;
	}

	public static void render(RunningTrade rt) {
		try {
			// Example: "090030" becomes "09:00:30"; a time that fails to parse is shown unchanged.
			rt.setFormattedTxTime(timeNewFormat.format(timeFormat.parse(rt.getTxTime())));
		} catch (Exception e) {
			rt.setFormattedTxTime(rt.getTxTime());
		}
		rt.setFormattedLast(formatter.format(rt.getLast()));
		// Lot is divided by 100 before formatting, so 1000 is shown as "10".
		rt.setFormattedLot(formatter.format(rt.getLot().doubleValue()/100));
		rt.setFormattedChange(formatter.format(rt.getChange()));
		rt.setFormattedPercent(formatterComma.format(rt.getPercent()));
		// When buyer equals seller and is non-empty, every field uses colorTS; otherwise colours
		// follow the change sign, with 0 giving colzero.
		if (rt.getBuyer().equals(rt.getSeller()) && !rt.getBuyer().isEmpty()) {
			rt.setCodeColor(colorTS);
			rt.setTimeColor(colorTS);
			rt.setPriceColor(colorTS);
			rt.setLotColor(colorTS);
			rt.setBuyColor(colorTS);
			rt.setSellColor(colorTS);
			rt.setChgColor(colorTS);
		} else {
			rt.setTimeColor(colorForeground);
			// The code colour comes from a resource id chosen by the stock's sector.
			rt.setCodeColor(BrariZoApplication.instance.getResources().getColor(StockParser.getSectorColor(rt.getStock())));
			rt.setPriceColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
			rt.setLotColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
			rt.setBuyColor(rt.getBuy().equals("F")? colforeign:coldomestic);
			rt.setSellColor(rt.getSell().equals("F")? colforeign:coldomestic);
			rt.setChgColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
		}
	}

	/**
	 * Same as render without the percent text and without the buyer-equals-seller colouring, so
	 * sign-based colours are always used.
	 */
	public static void render2(RunningTrade rt) {
		try {
			rt.setFormattedTxTime(timeNewFormat.format(timeFormat.parse(rt.getTxTime())));
		} catch (Exception e) {
			rt.setFormattedTxTime(rt.getTxTime());
		}
		rt.setFormattedLast(formatter.format(rt.getLast()));
		rt.setFormattedLot(formatter.format(rt.getLot().doubleValue()/100));
		rt.setFormattedChange(formatter.format(rt.getChange()));
		rt.setTimeColor(colorForeground);
		rt.setCodeColor(BrariZoApplication.instance.getResources().getColor(StockParser.getSectorColor(rt.getStock())));
		rt.setPriceColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
		rt.setLotColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
		rt.setBuyColor(rt.getBuy().equals("F")? colforeign:coldomestic);
		rt.setSellColor(rt.getSell().equals("F")? colforeign:coldomestic);
		rt.setChgColor(rt.getChange().doubleValue() > 0? colplus:rt.getChange().doubleValue() < 0? colminus:colzero);
	}
	
	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onRunningTradeReceiverListener.class;
	}

	@Override
	public void removeModel(Subscriber subs) {
		
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		return null;
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	@Override
	public void loadDataVector(Vector v, int seqno) {
		
	}

	@Override
	public Model getSingleData(Object obj) {
		return null;
	}

}
