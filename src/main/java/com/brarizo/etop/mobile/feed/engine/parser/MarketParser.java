/*
 * Keeps running trade value, volume and frequency per trading board, plus foreign-flow rows, in a
 * Hashtable keyed by board code and seeded from boardMap. Stock summary updates arrive through
 * genTotalMarketTunning and genBoardMarketTunning, which swap a stock's old figures for its new
 * ones, and genInv rebuilds the foreign rows. Each changed Market is formatted by render and then
 * handed to refreshListener. loadModel reseeds the table and restores it from a compressed
 * per-session cache that saveModel writes in the same layout.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMarketReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Market;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

public class MarketParser extends Parser 
{
	/**
	 * Maps board codes to display labels; its key set decides which blank Market rows the
	 * constructor and loadModel create.
	 */
	public static final HashMap boardMap;
	
    static 
    {
        boardMap = new HashMap(5);
        boardMap.put("RG", "Regular");
        boardMap.put("TN", "Cash Market");
        boardMap.put("NG", "Negotiated");
        boardMap.put("TOTAL", "IDX");
        boardMap.put("SPACE", "");
        boardMap.put("FOREIGNBUY", "Foreign Buy");
        boardMap.put("FOREIGNSELL", "Foreign Sell");
        boardMap.put("FOREIGN%", "Foreign %");
        boardMap.put("FOREIGNNET", "Foreign Net");
        
        
        // Static initializers run in text order, and the declarations of formatter and formatter2
        // below have no initializer, so these assignments are kept.
        formatter = Utils.getDecimalFormat("#,##0");
        formatter2 = Utils.getDecimalFormat("#,##0.00");
    }
	
	private static NumberFormat formatter;
    private static NumberFormat formatter2;
    
	private Timer myTimer;
	/**
	 * Market rows by board code. Hashtable methods lock the table itself, and the synchronized
	 * blocks below take that same lock, so their iteration cannot interleave with put or clear.
	 */
	private Hashtable<String, Object> hdataMarket;
	
	public MarketParser(FeedParser parent)
	{
		super(parent);
		hdataMarket = new Hashtable<String, Object>();
		myTimer = new Timer();
		Market mkt = null;
		// Gives every boardMap key a blank row, so getDataVector lists all boards before any
		// update arrives.
		for (String board : (Iterable<String>) boardMap.keySet()) 
		{
			mkt = new Market();
			mkt.setBoard(board);
			hdataMarket.put(mkt.getBoard(), mkt);
		}
	}
	
	@Override
	public void removeModel(Subscriber subs) 
	{
		// Clears every board whichever subscriber leaves; rows come back only when loadModel
		// reseeds them or an update recreates a board.
		hdataMarket.clear();
	}

	@Override
	public Model getSingleData(Object key) {
		return null;
	}

	@Override
	public Vector<Model> getMultiData(Object key) {
		return null;
	}

	@Override
	public void loadDataVector(Vector data, int seqno) 
	{
		
	}

	@Override
	public void doProcess(Vector dataRaw) 
	{

	}
	
	/**
	 * Same snapshot as getDataVector: one entry per board in the table's unspecified hash order,
	 * holding the live Market objects rather than copies.
	 */
	public Vector<Model> getTemporaryData() 
	{
		Vector<Model> v = new Vector<Model>();
		String key = null;
		synchronized (hdataMarket) {
			for (Iterator keyIterator = hdataMarket.keySet().iterator(); keyIterator.hasNext();) {
				key = (String) keyIterator.next();
				v.add((Model)hdataMarket.get(key));
			}
		}
		
		return v;
	}
	
	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) 
	{
		Vector<Model> v = new Vector<Model>();
		String key = null;
		synchronized (hdataMarket) {
			for (Iterator keyIterator = hdataMarket.keySet().iterator(); keyIterator.hasNext();) {
				key = (String) keyIterator.next();
				v.add((Model)hdataMarket.get(key));
			}
		}
		
		return v;
	}
	
	public void genTotalMarketTunning(StockSummary stockold, StockSummary newstock) 
	{
		// Keeps TOTAL as a sum over stocks by applying only one stock's change. With no TOTAL row
		// it starts from the new stock alone; with no previous summary it adds the new figures;
		// otherwise it swaps old for new, e.g. total 1000, old 200, new 350 gives 1000 - 200 + 350
		// = 1150.
		Market m = (Market)hdataMarket.get("TOTAL");
		if (m == null)
		{ //baru
			m = new Market();
			m.setBoard("TOTAL");
			m.setValue(new Double(newstock.getTradedValue().doubleValue()));
			m.setVolume(new Double(newstock.getTradedVolume().doubleValue()));
			m.setFreq(new Double(newstock.getTradedFrequency().doubleValue()));
			hdataMarket.put("TOTAL",m);
		}
		else if (stockold == null)
		{	
			
			m.setValue(new Double(m.getValue().doubleValue() + newstock.getTradedValue().doubleValue()));
			m.setVolume(new Double(m.getVolume().doubleValue() + newstock.getTradedVolume().doubleValue()));
			m.setFreq(new Double(m.getFreq().doubleValue() + newstock.getTradedFrequency().doubleValue()));
		}
		else 
		{
			m.setValue(new Double(m.getValue().doubleValue() -
					stockold.getTradedValue().doubleValue() +
					newstock.getTradedValue().doubleValue()));
			
			m.setVolume(new Double(m.getVolume().doubleValue() - 
					stockold.getTradedVolume().doubleValue() +
					newstock.getTradedVolume().doubleValue()));
			
			m.setFreq(new Double(m.getFreq().doubleValue() - 
					stockold.getTradedFrequency().doubleValue() +
					newstock.getTradedFrequency().doubleValue()));
		}
		
		// Formatting runs before listeners are told, so they read the updated strings and colours.
		render(m);
		refreshListener(m);
	}
	
	protected void genBoardMarketTunning(StockSummary stockold, StockSummary newstock) 
	{
		// Same delta rule as genTotalMarketTunning, keyed by the stock's own board; a board code
		// not yet in the table gets a new row seeded from this stock alone.
		Market m = (Market)hdataMarket.get(newstock.getBoard());
		
		if (m == null)
		{ //baru
			m = new Market();
			m.setBoard(newstock.getBoard());
			m.setValue(new Double(newstock.getTradedValue().doubleValue()));
			m.setVolume(new Double(newstock.getTradedVolume().doubleValue()));
			m.setFreq(new Double(newstock.getTradedFrequency().doubleValue()));
			hdataMarket.put(newstock.getBoard(), m);
		}
		else if (stockold == null)
		{	
			m.setValue(new Double(m.getValue().doubleValue() + newstock.getTradedValue().doubleValue()));
			m.setVolume(new Double(m.getVolume().doubleValue() + newstock.getTradedVolume().doubleValue()));
			m.setFreq(new Double(m.getFreq().doubleValue() + newstock.getTradedFrequency().doubleValue()));
		}
		else 
		{
			m.setValue(new Double(m.getValue().doubleValue() -
					stockold.getTradedValue().doubleValue() +
					newstock.getTradedValue().doubleValue()));
			
			m.setVolume(new Double(m.getVolume().doubleValue() - 
					stockold.getTradedVolume().doubleValue() +
					newstock.getTradedVolume().doubleValue()));
			
			m.setFreq(new Double(m.getFreq().doubleValue() - 
					stockold.getTradedFrequency().doubleValue() +
					newstock.getTradedFrequency().doubleValue()));
		}
		
		render(m);
		refreshListener(m);
	}
	
	protected void updateDataSchedule()
	{
		refreshListener((Market)hdataMarket.get("TOTAL"));
	}

	@Override
	protected int loadModel(String subid, Subscriber subscriber) 
	{
		
		// Starts from blank rows for every boardMap key, so boards missing from the cache still
		// appear.
		Market mkt = null;
		for (String board : (Iterable<String>) boardMap.keySet()) 
		{
			mkt = new Market();
			mkt.setBoard(board);
			hdataMarket.put(mkt.getBoard(), mkt);
		}
		
		Object oBytes;
		try {
			// Reads the same session-plus-5S file name that saveModel writes; its content is a
			// compressed HashMap whose data entry is a Vector of row Vectors.
			oBytes = com.brarizo.etop.mobile.utils.Utils.readFile(FeedParser.session+"-5S.cache");
			if(oBytes!=null){
				Vector dataSnapShot;
				HashMap cacheSnapShot = (HashMap) com.brarizo.etop.mobile.utils.Utils.compressedByteToObject((byte[])oBytes);
				dataSnapShot = (Vector) cacheSnapShot.get("data");
				
				Log.i(getClass().toString(),"data market "+dataSnapShot.toString());
				
				for(int i=0;i<dataSnapShot.size();i++){
					Vector data = (Vector)dataSnapShot.elementAt(i);
					// Each cached row becomes a Market built from its own Vector and replaces the
					// blank row for that board.
					mkt = new Market(data);
					Log.i(getClass().toString(),"data market with board "+mkt.getBoard()+" "+mkt.getFreq());
					hdataMarket.put(mkt.getBoard(), mkt);
				}
				
			}
		} catch (Exception e) {
			// Any read, decompress or cast failure is only printed, leaving the rows already put,
			// and the method still returns 0.
			e.printStackTrace();
		}
		
		return 0;
	}

	@Override
	protected void saveModel(Subscriber subscriber) 
	{
		String strSaveFile= "";
		// Must match the name loadModel reads, or this snapshot is never restored.
		strSaveFile = FeedParser.session +"-5S.cache";
		int iLength = 50;
		Vector dataSnapShot =  new Vector(iLength, 10);
		
		
		
		synchronized (hdataMarket) {
			for (Iterator keyIterator = hdataMarket.keySet().iterator(); keyIterator.hasNext();) {
				String key = (String) keyIterator.next();
				
				// loadModel later passes each of these getData Vectors to new Market(Vector).
				dataSnapShot.add(((Model)hdataMarket.get(key)).getData());
			}
		}
		
		Log.i(getClass().toString(),"save model "+strSaveFile+" "+subscriber.getSeqno()+" "+dataSnapShot.toString());
		HashMap cacheSnapShot = new HashMap(2);
		// The map holds the subscriber's sequence number under seq, the 5S tag under msg and the
		// rows under data; loadModel reads only data.
		cacheSnapShot.put("seq", new Integer(subscriber.getSeqno()));
		cacheSnapShot.put("msg", "5S");
		cacheSnapShot.put("data",dataSnapShot);
		
		com.brarizo.etop.mobile.utils.Utils.writeFile(strSaveFile,com.brarizo.etop.mobile.utils.Utils.objectToCompressedByte(cacheSnapShot));
		
	}

	@Override
	public void setStop() 
	{
		if(myTimer!=null)
			myTimer.cancel();
		// Nulling the timer after cancelling makes a second setStop call skip the cancel.
		myTimer=null;
	}

	@Override
	public void setStart() 
	{
		
	}
	
	public String getFormattedDouble(Double dbl)
    {
        // Tablets show the full grouped number, e.g. 2345678901 as 2,345,678,901; other screens
        // abbreviate large magnitudes.
        if(UtilsUI.isTablet()){
        	return formatter.format(dbl);
        }else{
        	// The absolute value is compared, so -2,500,000,000 gives -2.50B and 5,500,000 gives
        	// 5.50M, while exactly 1,000,000 is not above the limit and prints 1,000,000.
        	if(Math.abs(dbl.doubleValue()) > 1000000000D)
            {
                return formatter2.format(dbl.doubleValue() / 1000000000D) + "B";
            } else
            if(Math.abs(dbl.doubleValue()) > 1000000D)
            {
                return formatter2.format(dbl.doubleValue() / 1000000D) + "M";
            } else
            {
                return formatter.format(dbl);
            }
        }
        
    }
	
	public void render(Market mkt)
	{
		mkt.setFormattedFreq(getFormattedDouble(mkt.getFreq()));
		mkt.setFormattedValue(getFormattedDouble(mkt.getValue()));
		mkt.setFormattedVolume(getFormattedDouble(mkt.getVolume()));
		
		// TOTAL always takes the zero colour, FOREIGNNET is coloured by the sign of each figure,
		// and every other board takes the foreground colour.
		if(mkt.getBoard().equals("TOTAL")){
			mkt.setColFreq(colzero);
			mkt.setColVolume(colzero);
			mkt.setColValue(colzero);
		}
		else if(mkt.getBoard().equals("FOREIGNNET")) 
		{
			mkt.setColValue(mkt.getValue() < 0 ? colminus : mkt.getValue() > 0 ? colplus : colzero);
			mkt.setColVolume(mkt.getVolume() < 0 ? colminus : mkt.getVolume() > 0 ? colplus : colzero);
			mkt.setColFreq(mkt.getFreq() < 0 ? colminus : mkt.getFreq() > 0 ? colplus : colzero);
		}
		else 
		{
			mkt.setColFreq(colorForeground);
			mkt.setColVolume(colorForeground);
			mkt.setColValue(colorForeground);
		}
	}
	
	public void genInv(TradeSummary foreignSummary, TradeSummary domesticSummary) 
	{
		
		// Does nothing unless both summaries are given. foreignSummary supplies the foreign buy and sell
		// figures.
		if(foreignSummary!=null && domesticSummary!=null){
			
			Market mkttotal = null;
			
			// Each foreign row is a fresh Market that replaces the previous object for its board,
			// rendered before it is stored and announced.
			mkttotal = new Market();
		    mkttotal.setBoard("FOREIGNBUY");
			mkttotal.setValue(new Double(foreignSummary.getBuyval().doubleValue()));
			mkttotal.setVolume(new Double(foreignSummary.getBuyvol().doubleValue()));
			mkttotal.setFreq(new Double(foreignSummary.getBuyfreq().doubleValue()));
			
			render(mkttotal);
			hdataMarket.put(mkttotal.getBoard(), mkttotal);
			refreshListener(mkttotal);
			
		    mkttotal = new Market();
			mkttotal.setBoard("FOREIGNSELL");
			mkttotal.setValue(new Double(foreignSummary.getSellval().doubleValue()));
			mkttotal.setVolume(new Double(foreignSummary.getSellvol().doubleValue()));
			mkttotal.setFreq(new Double(foreignSummary.getSellfreq().doubleValue()));
			
			render(mkttotal);
			hdataMarket.put(mkttotal.getBoard(), mkttotal);
			refreshListener(mkttotal);
			
		    mkttotal = new Market();
			mkttotal.setBoard("FOREIGNNET");
			// Net reads FOREIGNBUY and FOREIGNSELL back from the table, so it must follow both
			// puts above; e.g. buy value 800 and sell value 300 give 500.
			mkttotal.setValue(new Double(
					((Market)hdataMarket.get("FOREIGNBUY")).getValue().doubleValue()
					- ((Market)hdataMarket.get("FOREIGNSELL")).getValue().doubleValue()));
			mkttotal.setVolume(new Double(
					((Market)hdataMarket.get("FOREIGNBUY")).getVolume().doubleValue()
					- ((Market)hdataMarket.get("FOREIGNSELL")).getVolume().doubleValue()));
			mkttotal.setFreq(new Double(
					((Market)hdataMarket.get("FOREIGNBUY")).getFreq().doubleValue()
					- ((Market)hdataMarket.get("FOREIGNSELL")).getFreq().doubleValue()));
			
			render(mkttotal);
			hdataMarket.put(mkttotal.getBoard(), mkttotal);
			refreshListener(mkttotal);
			
		    // foreignSummary's share of the combined totals, e.g. 250 against 750 gives 25.0.
		    mkttotal = new Market();
			mkttotal.setBoard("FOREIGN%");
			mkttotal.setValue(new Double(
					percentOf(foreignSummary.getValtot().doubleValue(), domesticSummary.getValtot().doubleValue())));
			mkttotal.setVolume(new Double(
					percentOf(foreignSummary.getVoltot().doubleValue(), domesticSummary.getVoltot().doubleValue())));
			mkttotal.setFreq(new Double(
					percentOf(foreignSummary.getFreqtot().doubleValue(), domesticSummary.getFreqtot().doubleValue())));
			
			render(mkttotal);
			hdataMarket.put(mkttotal.getBoard(), mkttotal);
			refreshListener(mkttotal);
		}
	}

	/**
	 * Returns part as a percentage of part plus other; a zero sum returns 0 instead of the NaN
	 * that 0 * 100 / 0 would give.
	 */
	private static double percentOf(double part, double other)
	{
		double sum = part + other;
		return sum == 0 ? 0 : part * 100 / sum;
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() 
	{
		return onMarketReceiverListener.class;
	}
	
}
