/*
 * Keeps, for each stock and board, a list of per-price trade rows ending with a summary row that
 * carries total lot and frequency. hdata maps a key of the form type|stock#board (TP|stock#board
 * when loaded from vectors) to its rows, and hdataSumm holds that key's summary. Both tables are
 * static, so every instance and the static processTradePrice share them. An incoming row replaces
 * an equal row already in the list, as judged by TradePrice.equals, or is appended. A price of
 * -5.0 marks a summary row, which is left out of totals.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradePriceListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradePrice;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class TradePriceParser extends Parser {
	/**
	 * Shared by render and the summaries; through getFormattedDouble a zero prints as an empty
	 * string.
	 */
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
	private static Hashtable<String, Vector<TradePrice>> hdata = new Hashtable<String, Vector<TradePrice>>();
	private static Hashtable<String, TradePrice> hdataSumm = new Hashtable<String, TradePrice>();

	public TradePriceParser(FeedParser parser) {
		super(parser);
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onTradePriceListener.class;
	}

	@Override
	public void loadDataVector(Vector data, int seqno) {
		// Each element is a row Vector. Totals count a row only when it is first added in this
		// batch; a later equal row replaces it in place without adding its lot again. For example,
		// A with lot 10, then B with lot 5, then A' equal to A gives [A', B] with lots 15.
		Vector vprice = new Vector<TradePrice>();
		double lots = 0;
		double freq = 0;
		String board = "";
		String stock = "";
		String key = "";
		Vector<Integer> vdeleted = new Vector<Integer>();
		Vector<TradePrice> vsummary = new Vector<TradePrice>();
		
		for (int ii = 0; ii < data.size(); ii++) {
			Vector vboard = (Vector) data.elementAt(ii);

			TradePrice t = new TradePrice(vboard);
			render(t);

			// key, stock and board end up holding the last row's values, so the summary is filed under
			// the last row's stock and board.
			key = "TP|" + t.getStock() + "#" + t.getBoard();
			stock = t.getStock();
			board = t.getBoard();
			Log.i(getClass().toString(), "loadDataVector, cek 1 idxsumm "+t.getPrice()+" same "+ (t.getPrice() == -5.0));
			
			// a price of -5.0 marks the summary row
			if (t.getPrice() == -5.0){
				vdeleted.add(ii);
				vsummary.add(t);
			}else{
			
				int idx = vprice.indexOf(t);
				if (idx == -1) {
					lots += t.getLot();
					freq += t.getFreq();
					vprice.add(t);
				}
				else {
					vprice.set(idx, t);

				}
				
			}

		
		}
		
		// A summary is built only if at least one non-summary row came in; the stock goes to
		// setActiontype. The stored list then replaces the key's previous list outright instead of
		// merging with it, and listeners receive the whole list.
		if (!key.isEmpty() && vprice.size() > 0) {
			TradePrice tsum = new TradePrice();
			tsum.setPrice(-5.0);
			tsum.setBoard(board);
			tsum.setActiontype(stock);
			tsum.setFormattedPrice("SUMM");
			tsum.setFormattedTLot(this.formatter.format(lots));
			tsum.setFormattedTFreq(this.formatter.format(freq));
			vprice.add(tsum);
			
			hdata.put(key, vprice);
			hdataSumm.put(key, tsum);
			
			refreshListener(vprice);
		}
		Log.i(getClass().toString(), "loadDataVector "+key+" "+vprice.size() +" idsxumm -1 totalsumm|"+lots+"|"+freq +" "+stock+"#"+board +" vp size "+vprice.size());			
	}

	@Override
	public void removeModel(Subscriber dataModel) {
		// Empties both tables whatever subscriber is passed.
		synchronized (hdata) {
			hdata.clear();
			hdataSumm.clear();
		}

	}

	@Override
	public Vector<Model> getDataVector(Subscriber dataModel) {
		// Ignores the subscriber and returns the rows of every key, summaries included; holding
		// the hdata lock keeps removeModel from clearing mid-copy.
		Vector<Model> careprice = new Vector<Model>();

		synchronized (hdata) {
			Iterator itr = hdata.keySet().iterator();
			while (itr.hasNext()) {
				String mkey = (String) itr.next();
				careprice.addAll(hdata.get(mkey));
			}

			return careprice;
		}
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	/**
	 * Formats price, total lot, frequency and buy and sell lots; any zero becomes an empty string.
	 */
	public static void render(TradePrice t) {
		t.setFormattedPrice(getFormattedDouble(t.getPrice()));
		t.setFormattedTLot(getFormattedDouble(t.getLot()));
		t.setFormattedTFreq(getFormattedDouble(t.getFreq()));
		t.setFormattedBuyLot(getFormattedDouble(t.getBuyLot()));
		t.setFormattedSellLot(getFormattedDouble(t.getSelLot()));
	}

	public static String getFormattedDouble(Double value) {
		// For example 0.0 gives "" and 1500.0 gives "1,500".
		return value == 0 ? "" : formatter.format(value);
	}

	/**
	 * Compares by reference, not equals, so it only asks whether this exact summary object is
	 * already in the list.
	 */
	private static boolean holdsSame(Vector<TradePrice> v, TradePrice t) {
		for (TradePrice p : v) {
			if (p == t)
				return true;
		}
		return false;
	}

	/**
	 * Merges string rows into hdata and returns the incoming rows plus the summary of the last
	 * row's key. That summary is recomputed over the key's whole stored list, not just this call,
	 * and unlike process it also totals buy and sell lots.
	 */
	public static Vector<TradePrice> processTradePrice(String[] data) {
		Vector<TradePrice> vprice = new Vector<TradePrice>();
		if (data.length > 0) {

			String key = "", stock = "", board = "";
			for (int i = 0; i < data.length; i++) {
				String row = data[i];
				// Processing stops at the first empty row; for input {"r1", "", "r3"} only r1 is
				// handled.
				if (row.isEmpty())
					break;
				TradePrice t = new TradePrice(row);
				render(t);

				vprice.add(t);

				key = t.getType() + "|" + t.getStock() + "#" + t.getBoard();
				Vector<TradePrice> vresult = hdata.get(key);


				if (vresult == null) {
					vresult = new Vector<TradePrice>();
					hdata.put(key, vresult);
				}

				int idx = vresult.indexOf(t);
				if (idx == -1) {
					vresult.add(t);
				}
				else {
					vresult.set(idx, t);
				}
				hdata.put(key, vresult);
			}

			// Only the last processed row's key gets its summary refreshed, even if earlier rows
			// belonged to other keys.
			if (!key.isEmpty()) {

				Vector<TradePrice> vresult = hdata.get(key);
				TradePrice tsum = hdataSumm.get(key);
				

				// The first call for a key creates a zeroed summary; later calls reuse the stored
				// object, so the copy already in the list updates in place.
				if (tsum == null) {
					tsum = new TradePrice();
					tsum.setPrice(-5.0);
					tsum.setFormattedPrice("SUMM");
					tsum.setLot(0.0);
					tsum.setFreq(0.0);
					tsum.setFormattedTLot("0");
					tsum.setFormattedTFreq("0");
				}

				if (vresult != null) {
					double lots = 0, freq = 0, buyLot = 0, sellLot = 0;
					// For example, stored rows with lots 10 and 5 and frequencies 3 and 2 give
					// lots 15 and frequency 5; the old summary is skipped by the -5.0 test, so it
					// is not counted twice.
					for (TradePrice pg : vresult) {

						if (pg.getPrice() != -5.0) {
							lots += pg.getLot();
							freq += pg.getFreq();

							buyLot += pg.getBuyLot();
							sellLot += pg.getSelLot();

							stock = pg.getStock();
							board = pg.getBoard();
						}

					}
					tsum.setBoard(board);
					tsum.setActiontype(stock);
					tsum.setPrice(-5.0);
					tsum.setFormattedPrice("SUMM");
					tsum.setLot(lots);
					tsum.setFreq(freq);
					tsum.setFormattedTLot(formatter.format(lots));
					tsum.setFormattedTFreq(formatter.format(freq));
					tsum.setFormattedBuyLot(formatter.format(buyLot));
					tsum.setFormattedSellLot(formatter.format(sellLot));

					// The summary is stored on every call and appended to the list only once.
					hdataSumm.put(key, tsum);
					if (!holdsSame(vresult, tsum))
						vresult.add(tsum);
					vprice.add(tsum);
				}
			}

		}
		return vprice;
	}

	@Override
	public void doProcess(Vector data) {
		process(data);
	}

	/**
	 * Handles string rows the same way as processTradePrice, with no stop at an empty row and no
	 * buy or sell totals. Each row also sets the sequence number on the subscriber registered
	 * under its key. Listeners receive the incoming rows plus the summary in one call.
	 */
	public void process(Vector data) {
		if (data.size() > 0) {
			Vector vprice = new Vector<TradePrice>();
			LogManager.i(this, "trade price parser "+data.size());
			String key = "", stock = "", board = "";
			int i = 0;
			for (i = 0; i < data.size(); i++) {
				String row = (String) data.elementAt(i);
				TradePrice t = new TradePrice(row);
				render(t);

				vprice.add(t);

				key = t.getType() + "|" + t.getStock() + "#" + t.getBoard();
				Vector<TradePrice> vresult = hdata.get(key);


				if (vresult == null) {
					vresult = new Vector<TradePrice>();
					hdata.put(key, vresult);
				}

				int idx = vresult.indexOf(t);
				if (idx == -1) {
					vresult.add(t);
				}
				else {
					vresult.set(idx, t);
				}
				hdata.put(key, vresult);

				Log.i(getClass().toString(), "cekidot idxsumm "+ t.getPrice()+" same "+ (t.getPrice() == -5.0)+ " idx "+idx+" key "+key);

				((Subscriber) hashSubscriber.get(t.getType()+"|"+t.getStock()+"#"+t.getBoard())).setSeqno((int) t.getSeqno());
			}

			// As in processTradePrice, only the key of the last row in this batch has its summary
			// recomputed.
			if (!key.isEmpty()) {

				Vector<TradePrice> vresult = hdata.get(key);
				TradePrice tsum = hdataSumm.get(key);
								

				if (tsum == null) {
					tsum = new TradePrice();
					tsum.setPrice(-5.0);
					tsum.setFormattedPrice("SUMM");
					tsum.setLot(0.0);
					tsum.setFreq(0.0);
					tsum.setFormattedTLot("0");
					tsum.setFormattedTFreq("0");
				}

				if (vresult != null) {
					Log.i(getClass().toString(),
							"size of trade price " + vresult.size());
					double lots = 0, freq = 0;
					for (TradePrice pg : vresult) {

						if (pg.getPrice() != -5.0) {
							lots += pg.getLot();
							freq += pg.getFreq();
							stock = pg.getStock();
							board = pg.getBoard();
							Log.i(getClass().toString(),
									"cek summary with price " + pg.getPrice()
									+ " lot and freq " + lots + "|" + freq
									+ " " + pg.getLot() + " " + pg.getFreq() + "| " + pg.getStock() + "#" + pg.getBoard());
						}

					}
					tsum.setBoard(board);
					tsum.setActiontype(stock);
					Log.i(getClass().toString(), "key " + key + " summ "
							+ tsum.getBoard() + "#" + tsum.getStock() + " "
							+ lots + " " + freq + " " + vresult.size());
					tsum.setPrice(-5.0);
					tsum.setFormattedPrice("SUMM");
					tsum.setLot(lots);
					tsum.setFreq(freq);
					tsum.setFormattedTLot(formatter.format(lots));
					tsum.setFormattedTFreq(formatter.format(freq));
					hdataSumm.put(key, tsum);

					// After the first call tsum is the same object already held in vresult, so the
					// new totals show up there without another append.
					if (!holdsSame(vresult, tsum))
						vresult.add(tsum);
					vprice.add(tsum);
					
					Log("add tradeprice summ -1 "+tsum.getFormattedTLot()+"|"+tsum.getFormattedTFreq()+" "+vprice.size());

				} else {
					Log("cannot load tradeprice summ "+key+" cek "+vresult+" "+tsum);
				}
			}else{
				Log("key is empty "+vprice.size());
			}
			
			refreshListener(vprice);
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
