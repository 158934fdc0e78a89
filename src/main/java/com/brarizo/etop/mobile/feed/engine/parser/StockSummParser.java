/*
 * Turns pipe-delimited stock summary records from the feed into formatted StockSummary objects and
 * keeps the latest one per code and board in a static table that every instance shares. Each
 * applied record is passed to MarketParser along with the earlier record for the same key. The
 * advance/decline counts are then recomputed and sent to MarketSummaryParser. In the batching
 * path, records also go into a pending table that a daemon timer drains every 600 ms into a single
 * listener call. processTunning is another path: it holds records back until a "finish" status
 * arrives, then notifies listeners one record at a time.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMarketReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onSummaryListener;
import com.brarizo.etop.mobile.feed.model.Market;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.Summary;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class StockSummParser extends Parser {

	// keyed by "code#board"
	private static Hashtable<String, StockSummary> hdataStocksummary = new Hashtable<String, StockSummary>();
	/**
	 * Records waiting for the next timer flush, under the same code#board keys. processTunning2
	 * and loadDataVector fill it, and only the flush task empties it.
	 */
	private Hashtable<String, StockSummary> hdata = new Hashtable<String, StockSummary>();
	/**
	 * Raw record strings that processTunning holds back while isready is false; a "finish" record
	 * appends them to the batch being processed.
	 */
	private Vector<String> vtemp = new Vector<String>();
	/**
	 * Sequence numbers already applied; processTunning skips any record whose seqno is listed
	 * here.
	 */
	private Vector<Double> vtempseqno = new Vector<Double>();
	/**
	 * Set once a "finish" status is seen in processTunning; until then, records with an empty
	 * status are buffered rather than applied.
	 */
	private boolean isready = false;

	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");
	/**
	 * Set by the constructor; renderSS reads them, so colours stay 0 until an instance has been
	 * built.
	 */
	static int colplus;
	static int colminus;
	static int colzero;
	/**
	 * Null after setStop; setStart uses that to know it must schedule a new flush.
	 */
	private Timer timer;

	/**
	 * The flush timer starts here, so batches can be delivered before start() is ever called on
	 * the thread.
	 */
	public StockSummParser(FeedParser parser) {
		super(parser);
		setDaemon(true);
		setPriority(Thread.MAX_PRIORITY);
		colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
		colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
		colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
		scheduleFlush();
	}

	/**
	 * Runs with no initial delay and then every 600 ms. While holding hdata's lock it copies the
	 * pending records, clears them and hands the batch to refreshListener; nothing is sent when
	 * the table is empty.
	 */
	private void scheduleFlush() {
		timer = new Timer(true);
		// flushes pending updates to the listeners in batches
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (hdata) {
					Vector<Model> values = new Vector<Model>();
					Iterator<String> it = hdata.keySet().iterator();
					if (hdata.size() > 0) {
						while (it.hasNext()) {
							String k = it.next();
							values.add(hdata.get(k));
						}
						// Hashtable's own methods lock this same object, so puts from the
						// processing side wait until this batch has been cleared and delivered,
						// and no record is dropped between the copy and the clear.
						hdata.clear();
						refreshListener(values);
					}
				}
			}
		}, 0, 600);

	}

	public void doProcess(Vector objdata) {
		processTunning2(objdata);
	}

	/**
	 * Records with a negative seqno are ignored here. Any exception ends the rest of the batch and
	 * skips the summary recount.
	 */
	public synchronized void processTunning2(Vector objdata) {
		try {
			for (int i = 0; i < objdata.size(); i++) {
				String codedtl = (String) objdata.elementAt(i);
				String[] l = codedtl.split("\\|");
				StockSummary rd = new StockSummary(codedtl);
				if (rd.getSeqno() >= 0) {
					renderSS(rd);
					rd.setName(getStockNameReal(rd.getCode()));
					String idx = rd.getCode() + "#" + rd.getBoard();
					// The old record is read before the put below, so MarketParser gets the
					// previous and the new values; it gets null for a key it has never seen.
					StockSummary ss = hdataStocksummary.get(idx);
					((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genTotalMarketTunning(ss, rd);
					((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genBoardMarketTunning(ss, rd);
					hdataStocksummary.put(idx, rd);
					vtempseqno.add(rd.getSeqno());
					hdata.put(idx, rd);
					// The status is set on the same object already queued in hdata, so the flush
					// still sees it. For example, a line ending in "|finish" gets status "finish".
					if (l[l.length - 1].equals("finish")) {
						rd.setStatus(l[l.length - 1]);
					}

				}
			}
			genSummaryTunning();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the stored record directly, without formatting, market totals, listener calls or a
	 * summary recount.
	 */
	public static void update(StockSummary model) {
		hdataStocksummary.put(model.getCode() + "#" + model.getBoard(), model);
	}

	public synchronized void processTunning(Vector objdata) {
		try {
			for (int i = 0; i < objdata.size(); i++) {
				String codedtl = (String) objdata.elementAt(i);
				String[] l = codedtl.split("\\|");
				StockSummary rd = new StockSummary(codedtl);
				Log.i(getClass().toString(), "staus " + rd.getCode() + " " + rd.getSeqno() + " " + isready + " " + vtempseqno.contains(rd.getSeqno()) + " " + vtemp.size() + " " + codedtl);
				if (rd.getSeqno() >= 0) {
					renderSS(rd);
					((Subscriber) hashSubscriber.get(rd.getType())).setSeqno((int) rd.getSeqno());
					if (l[l.length - 1].equals("finish")) {
						rd.setStatus(l[l.length - 1]);
					}
					// Before ready, a record with no status is buffered. Once ready, or when the
					// record carries a status, it is applied unless its seqno was seen before.
					if (rd.getStatus().isEmpty() && isready == false) {
						vtemp.add(codedtl);
						DataFeedApplication.getInstance().updateStatus("loading stocksummary....");
					} else {
						if (!vtempseqno.contains(rd.getSeqno())) {
							if (rd.getStatus().equals("finish")) {
								isready = true;
								// The loop re-reads objdata.size() on each pass, so records
								// appended here are processed later in this same call, now with
								// isready true.
								objdata.addAll(vtemp);
								vtemp.clear();
								DataFeedApplication.getInstance().ready();
								LogManager.i(this, "receive stocksumm finish 2 " + rd.getStatus());
							}
							rd.setName(getStockNameReal(rd.getCode()));
							String idx = rd.getCode() + "#" + rd.getBoard();
							StockSummary ss = hdataStocksummary.get(idx);
							((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genTotalMarketTunning(ss, rd);
							((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genBoardMarketTunning(ss, rd);
							hdataStocksummary.put(idx, rd);
							vtempseqno.add(rd.getSeqno());
							// Unlike processTunning2, each record is sent to listeners at once
							// instead of waiting for the timer.
							refreshListener(rd);
						}
					}

				} else {
					// A 22-field control record has its status in the last field; a "finish" there
					// releases the buffered records just as above.
					if (l.length == 22)
						rd.setStatus(l[21]);
					Log("receive stocksumm finish " + rd.getStatus());
					if (rd.getStatus().equals("finish")) {
						isready = true;
						objdata.addAll(vtemp);
						vtemp.clear();
						DataFeedApplication.getInstance().ready();

					}

				}
			}

			genSummaryTunning();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each element is a Vector of fields. Market totals are built with a null previous record, so
	 * every row counts as new; the summary recount runs after hdata's lock is released.
	 */
	public void loadDataVector(Vector alldata, int seqno) {
		synchronized (hdata) {
			for (int i = 0; i < alldata.size(); i++) {
				Vector db = (Vector) alldata.get(i);
				StockSummary rd = new StockSummary(db);

				renderSS(rd);
				String idx = rd.getCode() + "#" + rd.getBoard();
				rd.setName(getStockNameReal(rd.getCode()));
				((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genTotalMarketTunning(null, rd);
				((MarketParser) parser.get(FeedParser.PARSER_MARKET)).genBoardMarketTunning(null, rd);
				hdataStocksummary.put(idx, rd);
				hdata.put(idx, rd);
			}
			LogManager.i(this, "refresh data stocksummary with size " + hdata.size());

		}

		genSummaryTunning();

	}

	/**
	 * Returns null when the stock parser has no entry for the code, so the summary's name becomes
	 * null.
	 */
	private String getStockNameReal(String code) {
		Stock findStock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(code);

		if (findStock != null) {
			return findStock.getName();
		} else {
			return null;
		}
	}

	/**
	 * A snapshot of every stored record on every board; later updates don't change the returned
	 * Vector.
	 */
	public synchronized Vector<Model> getTemporaryData() {
		Vector<Model> v = new Vector<Model>();
		Iterator<String> it = hdataStocksummary.keySet().iterator();
		while (it.hasNext()) {
			String k = it.next();
			v.add(hdataStocksummary.get(k));
		}
		return v;
	}

	public synchronized static Vector<StockSummary> getAllDataStockSumm() {
		Vector<StockSummary> allstockmmber = new Vector<StockSummary>();
		Iterator it = hdataStocksummary.keySet().iterator();
		while (it.hasNext()) {
			String idx = (String) it.next();
			allstockmmber.add(hdataStocksummary.get(idx));
		}
		return allstockmmber;
	}

	/**
	 * Returns null when nothing has been stored for that code and board pair.
	 */
	public static StockSummary getStockSumm(String code, String board) {
		return hdataStocksummary.get(code + "#" + board);
	}

	public void loadDataSample() {
		addSample("IDX|5|1|BUMI|RG|--|1900|100|2000|1900|1000|1000|1000|1000|1000|1000|1000|1000|1000|1000|1000|1000");
		addSample("IDX|5|1|INDF|RG|--|2200|200|24000|2300|2000|21000|22000|23000|24000|25000|26000|27000|28000|30000|4000|32000");
	}

	/**
	 * Gives every sample the same fixed name, and stores it without market totals, listener calls
	 * or a summary recount.
	 */
	public void addSample(String data) {
		StockSummary ss = new StockSummary(data);
		ss.setName("Bumi Resources Tbk");
		renderSS(ss);
		hdataStocksummary.put(ss.getCode() + "#" + ss.getBoard(), ss);
	}

	// counts advancing, declining, unchanged and untraded stocks on the RG board
	private void genSummaryTunning() {
		Iterator it = hdataStocksummary.keySet().iterator();
		Vector tempcode = new Vector();
		double plus = 0;
		double min = 0;
		double neutral = 0;
		double none = 0;
		while (it.hasNext()) {
			String idx = (String) it.next();
			StockSummary ss = hdataStocksummary.get(idx);

			// Only RG rows are counted. A zero change counts as neutral only if the stock traded,
			// so an untraded unchanged stock lands in "none" alone.
			if (ss.getBoard().equals("RG")) {
				if (ss.getChange() > 0) {
					plus++;
				} else if (ss.getChange() < 0) {
					min++;
				} else {
					if (ss.getChange() == 0)
						if (ss.getTradedFrequency() > 0)
							neutral++;

				}
			}

			// The "none" count is independent of the change test, and tempcode ensures a code is
			// counted at most once even if several RG keys share it.
			if (ss.getBoard().equals("RG") && ss.getTradedFrequency() == 0) {
				if (!tempcode.contains(ss.getCode())) {
					none++;
					tempcode.add(ss.getCode());
				}
			}
		}
		Summary sum = new Summary();
		sum.setActiontype("SUMMARY");
		sum.setInfo1(new Double(plus));
		sum.setInfo2(new Double(min));
		sum.setInfo3(new Double(neutral));
		sum.setInfo4(new Double(none));
		((MarketSummaryParser) parser.get(FeedParser.PARSER_MARKET_SUMM)).updateMarketSummary(sum);
	}

	@Override
	public Model getSingleData(Object key) {
		// The key must be the code#board string used by the shared table; this logs the whole
		// table on every lookup.
		LogManager.i(this, "getSingleData.size=" + hdataStocksummary.toString());
		return hdataStocksummary.get(key);
	}

	@Override
	public void unsubscribe(String key) {
		super.unsubscribe(key);
		// Forgetting seen sequence numbers lets records be applied again after a later subscribe.
		vtempseqno.clear();

	}

	protected void refreshListenerSummary(Summary model) {
		try {
			// The listener list is copied first, so delivery walks a fixed snapshot; an exception
			// from one listener stops delivery to the rest.
			Vector vec = new Vector(DataFeedApplication.getInstance().getUIListeners(onSummaryListener.class));
			for (Iterator<WrapImessage> it = vec.iterator(); it.hasNext();) {
				it.next().newMessage(model);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void refreshListenerMarket(Market model) {
		try {
			LogManager.i(this, "refreshListenerMarket " + DataFeedApplication.getInstance().getUIListeners(onMarketReceiverListener.class).size());
			Vector vec = new Vector(DataFeedApplication.getInstance().getUIListeners(onMarketReceiverListener.class));
			for (Iterator<WrapImessage> it = vec.iterator(); it.hasNext();) {
				it.next().newMessage(model);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void renderSS(StockSummary ss) {
		// An untraded stock (closing 0 or less) takes the previous price as closing, so its change
		// comes out as zero.
		if (ss.getClosing() <= 0)
			ss.setClosing(ss.getPrevious());

		ss.setFormattedClosing(formateDouble(ss.getClosing()).toString());
		ss.setFormattedHighest(formateDouble(ss.getHighest()).toString());
		ss.setFormattedLowest(formateDouble(ss.getLowest()).toString());
		ss.setFormattedOpen(formateDouble(ss.getOpening()).toString());
		ss.setFormattedPrevious(formateDouble(ss.getPrevious()).toString());
		ss.setFormattedAvg(formateDouble(ss.getAvg()).toString());

		ss.setFormattedPercent(formatter3.format(ss.getPercent()));

		ss.setFormattedVol(formateDouble(ss.getTradedVolume()));

		ss.setFormattedVal(formateDouble(ss.getTradedValue()));

		ss.setFormattedFreq(formateDouble(ss.getTradedFrequency()).toString());

		ss.setFomattedTVal(formateDouble(ss.getTradedValue()).toString());
		ss.setFomattedTVol(formateDouble(ss.getTradedVolume()).toString());
		ss.setFomattedTLot(formateDouble(ss.getTradedLot()).toString());

		// Signal and most colours compare against previous, but the high colour compares against
		// closing. Example: closing 1900 and previous 2000 give signal -1, the minus colour and a
		// change of "-100 (5.00%) ".
		ss.setSignal((ss.getClosing() > ss.getPrevious()) ? 1 : (ss.getClosing() < ss.getPrevious()) ? -1 : 0);
		ss.setFormattedChange(getChange(ss.getClosing(), ss.getPrevious()));
		ss.setFormattedRealChange(getRealChange(ss.getClosing(), ss.getPrevious()));
		ss.setColorChg(ss.getClosing() > ss.getPrevious() ? colplus : ss.getClosing() < ss.getPrevious() ? colminus : colzero);
		ss.setColorLast(ss.getClosing() > ss.getPrevious() ? colplus : ss.getClosing() < ss.getPrevious() ? colminus : colzero);
		ss.setColorHigh(ss.getHighest() > ss.getClosing() ? colplus : ss.getHighest() < ss.getClosing() ? colminus : colzero);
		ss.setColorLow(ss.getLowest() > ss.getPrevious() ? colplus : ss.getLowest() < ss.getPrevious() ? colminus : colzero);
		ss.setColorOpen(ss.getOpening() > ss.getPrevious() ? colplus : ss.getOpening() < ss.getPrevious() ? colminus : colzero);
		ss.setColorClose(colzero);
		ss.setColorAvg(ss.getAvg() > ss.getPrevious() ? colplus : ss.getAvg() < ss.getPrevious() ? colminus : colzero);

	}

	/**
	 * The thresholds are strict: 2500000 gives "2.50M", while exactly 1000000 stays "1,000,000".
	 */
	public static String formateDouble(Double number) {
		if (Math.abs(number) > 1000000000) {
			return formatter3.format(number / 1000000000) + "B";
		} else if (Math.abs(number) > 1000000) {
			return formatter3.format(number / 1000000) + "M";
		} else
			return formatter.format(number);
	}

	/**
	 * The percent is truncated toward zero to two decimals by the int cast, not rounded: a change
	 * of 1 on a previous of 3 gives 33.333… and shows as 33.33. For a loss, the minus sign stays
	 * on the amount and is stripped from the percent. Returns an empty string when lastprice is 0
	 * or less.
	 */
	private static String getChange(double lastprice, double previous) {
		String change = "";
		if (lastprice > 0) {
			double chq = lastprice - previous;
			double chp = ((int) ((chq * 100) / previous * 100)) / 100d;
			if (chq > 0) {
				change = "+" + formatter.format(chq) + " (" + formatter3.format(chp) + "%) ";
			} else if (chq == 0) {
				change = formatter.format(chq) + "(0.00%) ";
			} else {
				change = formatter.format(chq) + " (" + formatter3.format(chp).replace("-", "") + "%) ";
			}
		}
		return change;
	}

	/**
	 * Returns "0" when lastprice is 0 or less; otherwise the whole-number amount, with "+" added
	 * only for a gain.
	 */
	private static String getRealChange(double lastprice, double previous) {
		String change;
		if (lastprice > 0) {
			double chq = lastprice - previous;
			if (chq > 0) {
				change = "+" + formatter.format(chq);
			} else if (chq == 0) {
				change = "" + formatter.format(chq);
			} else {
				change = "" + formatter.format(chq);
			}
		} else
			change = "0";
		return change;
	}

	@Override
	protected void saveModel(Subscriber subscriber) {
		// The market parser saves the same subscriber before this parser saves its own state.
		parser.get(FeedParser.PARSER_MARKET).saveModel(subscriber);
		super.saveModel(subscriber);
	}

	@Override
	public Vector<Model> getMultiData(Object key) {
		return null;
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		// Only the market parser's model is removed; the superclass removeModel is not called.
		parser.get(FeedParser.PARSER_MARKET).removeModel(subscriber);

	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		Vector<Model> objdata = new Vector<Model>();
		synchronized (hdataStocksummary) {
			Iterator it = hdataStocksummary.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				objdata.add(hdataStocksummary.get(key));
			}
			return objdata;
		}

	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onStockSummReceiverListener.class;
	}

	/**
	 * Records still waiting in hdata stay there until a later setStart schedules a new flush.
	 */
	public void setStop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.setStop();

	}

	@Override
	public void setStart() {
		// The thread is started only if it is not already running; the timer is rebuilt only if
		// setStop removed it.
		LogManager.i(this, "setStart Parser " + isAlive());
		if (timer == null) {
			scheduleFlush();
		}
		if (!this.isAlive()) {
			this.start();
		}
	}

	@Override
	public synchronized void subscribe(String req) {
		Subscriber objsub = (Subscriber) hashSubscriber.get(req);
		if (objsub == null) {
			Log.i(getClass().toString(), "subscribe to : " + req + " " + objsub + " ");
			objsub = this.genRequest(req);
			objsub.addSubscriber();
			hashSubscriber.put(req, objsub);
			sendRequest(objsub);
		} else {
			Log.i(getClass().toString(), "subscribe NOT NULL to : " + req + " " + objsub + " " + objsub.getSubscriber() + " " + removeAfterUnsubscribe());
			if (objsub.getSubscriber() == 0) {
				if (removeAfterUnsubscribe()) {
					objsub.setSeqno(loadModel(req, objsub));
				}
				objsub.addSubscriber();
				sendRequest(objsub);
			} else {
				LogManager.i(this, "cannot subscribe already subscriber with size " + objsub.getSubscriber());
			}
		}

	}

	/**
	 * Receiving the same data only marks the feed as ready.
	 */
	protected void sameData(Subscriber objsub, Vector data) {
		DataFeedApplication.getInstance().ready();
	}

	@Override
	public String getDefaultFileName() {
		return FeedParser.PARSER_STOCKSUMMARY;
	}
}
