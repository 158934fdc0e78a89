/*
 * Keeps a list of running trades for each stock and passes newly stored trades to the listeners
 * registered for onTradeHistoryListener. Rows arrive either as row vectors through loadDataVector
 * or as raw strings through doProcess. Each row becomes a RunningTrade that is calculated and
 * formatted by render. A trade whose sequence number is already in vseqno is dropped; any other
 * trade is appended to its stock's list in the static hdata table. getDataVector and removeModel
 * read the stock from the second '|'-separated part of a subscriber key.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradeHistoryListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class TradeHistoryParser extends Parser {
	/**
	 * Grouping pattern with no decimals, used for last price, lot and change; for example 1234567
	 * is shown as "1,234,567".
	 */
	private static NumberFormat formatter = Utils
			.getDecimalFormat("#,##0");
	/**
	 * Parses six-digit transaction times, which timeNewFormat then re-renders; for example
	 * "093015" becomes " 09:30:15", with the leading space.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat timeNewFormat = new SimpleDateFormat(
			" HH:mm:ss");

	/**
	 * Static, so every instance shares the same stock-to-trades lists, each held in arrival order.
	 */
	public static Hashtable<String, Vector<RunningTrade>> hdata = new Hashtable<String, Vector<RunningTrade>>();
	private Hashtable<String, Integer> hdatafilesize = new Hashtable<String, Integer>();
	/**
	 * Sequence numbers already stored, checked by a linear contains scan before each insert;
	 * unlike hdata, it belongs to one instance.
	 */
	private Vector<Double> vseqno = new Vector<Double>();

	public TradeHistoryParser(FeedParser parser) {
		super(parser);
	}

	@Override
	public Vector<Model> getTemporaryData() {
		// Flattens every stock's list into one vector; the order across stocks follows Hashtable
		// key iteration.
		Iterator itr = hdata.keySet().iterator();
		Vector<Model> datas = new Vector<Model>();
		while (itr.hasNext()) {
			String key = (String) itr.next();

			datas.addAll(hdata.get(key));
		}
		return datas;
	}

	@Override
	public Subscriber genRequest(String key) {
		return super.genRequest(key);
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onTradeHistoryListener.class;
	}

	/**
	 * Each element of data must itself be a row Vector. Every 500 stored trades, a copy of the
	 * pending batch goes to the listeners, and the rest goes out after the loop; for example, 1203
	 * new rows are sent as 500, 500 and then 203.
	 */
	@Override
	public void loadDataVector(Vector data, int seqno) {
		int startidx = 0;
		int currentidx = 0;
		String key = "";
		Vector<Model> batch = new Vector<Model>();
		for (Vector vboard : (Vector<Vector>) data) {
			RunningTrade t = new RunningTrade(vboard);
			t.calculate();
			render(t);

			// Duplicates are skipped before counting, so they neither advance currentidx nor join
			// a batch.
			if (vseqno.contains(t.getSeqno()))
				continue;
			key = t.getStock();

			Vector<RunningTrade> vresult = hdata.get(key);
			if (vresult == null) {
				vresult = new Vector<RunningTrade>();
				hdata.put(key, vresult);
			}
			vseqno.add(t.getSeqno());
			vresult.add(t);
			batch.add(t);
			currentidx++;

			// push to listeners in batches of 500
			if (currentidx % 500 == 0) {
				// startidx and currentidx count rows stored in this call; the rows themselves are
				// collected in batch, whichever stock they belong to.
				Vector<Model> VB = new Vector<Model>();
				VB.addAll(batch);
				batch.clear();
				refreshListener(VB);
				startidx = currentidx;
			}
		}

		// remaining
		if (!key.isEmpty() && startidx != currentidx) {
			// Reached only when trades were stored after the last full batch; key then holds the
			// stock of the last stored trade, whose list exists.
			Vector<RunningTrade> vresult = hdata.get(key);

			if (vresult != null) {
				Vector<Model> VB = new Vector<Model>();
				VB.addAll(batch);

				refreshListener(VB);
			}
		}
	}

	@Override
	public void removeModel(Subscriber dataModel) {
		// Clears the seen sequence numbers for every stock, then drops one stock's list; a key
		// such as "T|ABC" removes "ABC".
		vseqno.clear();
		LogManager.i(this, "remove model " + dataModel);
		if (dataModel != null) {
			String mkey = dataModel.getKey();
			String[] vsplit = mkey.split("\\|");
			String mkey2 = vsplit[1];
			hdata.remove(mkey2);
		}
	}

	@Override
	public Vector<Model> getDataVector(Subscriber dataModel) {
		// A null or empty key yields an empty vector rather than a lookup.
		if (dataModel == null|| dataModel.getKey() == null || dataModel.getKey().isEmpty()) {
			return new Vector<Model>();
		}
		
		Vector<Model> trades = new Vector<Model>();
		Iterator itr = hdata.keySet().iterator();

		String mkey = dataModel.getKey();
		String[] vsplit = mkey.split("\\|");
		String mkey2 = vsplit[1];
		Log.i(getClass().toString(), "getDataVector TradeHistory " + mkey2);
		if (hdata.containsKey(mkey2)) {

			Vector<RunningTrade> tmp = hdata.get(mkey2);
			// Copies under the list's own lock, so the caller gets a snapshot it can walk while
			// new trades are appended.
			synchronized (tmp) {
				trades.addAll(tmp);
			}
		}

		return trades;
	}

	/**
	 * Reads the cache file named from the subscriber key, decompresses it into a map and counts
	 * its "data" entry; it returns 0 when the file is absent or any step throws.
	 */
	public int getSizeDataFile(Subscriber dataModel) {
		
		try {
			String fname = super.genFilename(dataModel.getKey());
			Object filesource = Utils.readFile(fname);

			if (filesource != null) {
				HashMap result = (HashMap) Utils
						.compressedByteToObject((byte[]) filesource);
				Vector<Model> datas = (Vector<Model>) result.get("data");
			
				return datas.size();
			} else {
				Log.i(getClass().toString(), "activity_load model2 " + fname + " "
						+ filesource);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void doProcess(Vector data) {
		LogManager.i(this, "doProcess " + data.size());
		// Each element is a raw row string; all new trades go to the listeners in one call, and
		// nothing is sent if every row was null or already seen.
		if (data.size() > 0) {
			Vector<Model> dResult = new Vector<Model>();

			for (int ii = 0; ii < data.size(); ii++) {
				RunningTrade res = process((String) data.elementAt(ii));
				
				if (res != null) {
					
					dResult.add(res);
				}
			}
			
			if (dResult.size() > 0)
				refreshListener(dResult);
				
			LogManager.i(this, "doProcess done "+vseqno.size());
		}
	}

	private RunningTrade process(String row) {
		// Holding the hdata monitor makes the seen check, the list insert and the seqno record one
		// step with respect to other process calls.
		synchronized (hdata) {

			if (row != null) {
				RunningTrade t = new RunningTrade(row);

				if (!vseqno.contains(t.getSeqno())) {
					t.calculate();
					render(t);

					String key = t.getStock();

					Vector<RunningTrade> vresult = hdata.get(key);
					if (vresult == null) {
						vresult = new Vector<RunningTrade>();
						hdata.put(key, vresult);
					}

					// Once stored, the subscriber under type|stock has its sequence number set to
					// this trade's, cast to int.
					vseqno.add(t.getSeqno());
					vresult.add(t);
					((Subscriber) hashSubscriber.get(t.getType()+"|"+t.getStock())).setSeqno((int) t.getSeqno());
					return t;
				}

			}
			return null;
		}
	}

	/**
	 * If the time cannot be parsed, the raw text is shown instead. Lot is divided by 100, so 2500
	 * is shown as "25". A trade with the same non-empty buyer and seller gets colorTS in every
	 * column. Otherwise price, lot and change colours follow the sign of change, and buyer and
	 * seller colours depend on the "F" flag.
	 */
	public void render(RunningTrade t) {

		try {
			t.setFormattedTxTime(timeNewFormat.format(timeFormat.parse(t
					.getTxTime())));
		} catch (Exception e) {
			t.setFormattedTxTime(t.getTxTime());
		}
		t.setFormattedLast(formatter.format(t.getLast()));
		t.setFormattedLot(formatter.format(t.getLot().doubleValue() / 100.0));
		t.setFormattedChange(formatter.format(t.getChange()));
		if (t.getBuyer().equals(t.getSeller()) && !t.getBuyer().isEmpty()) {
			t.setCodeColor(colorTS);
			t.setTimeColor(colorTS);
			t.setPriceColor(colorTS);
			t.setLotColor(colorTS);
			t.setBuyColor(colorTS);
			t.setSellColor(colorTS);
			t.setChgColor(colorTS);
		} else {
			t.setTimeColor(colorForeground);
			t.setCodeColor(BrariZoApplication.instance.getResources().getColor(
					StockParser.getSectorColor(t.getStock())));
			t.setPriceColor(t.getChange() > 0 ? colplus : t.getChange() < 0 ? colminus
					: colzero);
			t.setLotColor(t.getChange() > 0 ? colplus : t.getChange() < 0 ? colminus
					: colzero);
			t.setBuyColor((t.getBuy().equals("F") ? colforeign : coldomestic));
			t.setSellColor((t.getSell().equals("F") ? colforeign : coldomestic));
			t.setChgColor(t.getChange() > 0 ? colplus : t.getChange() < 0 ? colminus
					: colzero);
		}
	}

	@Override
	public Vector<Model> getMultiData(Object o) {
		// Neither lookup is supported here; both return null.
		return null;
	}

	@Override
	public Model getSingleData(Object o) {
		return null;
	}

}
