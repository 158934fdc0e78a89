/*
 * Turns broker summary feed strings into BrokerSummVolume rows and delivers them to
 * onBrokerSummVolumeListener listeners. doProcess, fed by the base class queue, sends a line
 * holding both "B[" and "S[" to processBulkData, which pairs the buyer and seller lists row by row
 * and delivers the whole vector, and parses any other line as one record. processSMB does the same
 * parsing but returns the result instead of notifying listeners. renderBS fills the formatted
 * strings for each row, and the base class model and cache hooks are stubs here.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onBrokerSummVolumeListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

public class ParserBrokerSumm extends Parser {

	private static NumberFormat formatter = Utils
			.getDecimalFormat("#,##0");
	
	public ParserBrokerSumm(FeedParser parser) {
		super(parser);
		setDaemon(true);
		setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * Returns null; this parser reaches listeners through refreshBrokerSummListener with
	 * onBrokerSummVolumeListener instead of the base refreshListener.
	 */
	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return null;
	}

	public void doProcess(Vector v) {
		// A line that fails to parse throws out of this loop, so the rest of the batch is skipped.
		for (Object object : v) {
			String in = (String)object;
			
			//case bulk data
			if(in.contains("B[") && in.contains("S[")){
				processBulkData(in);
			}else{
				//case single data
				String[] split = in.split("\\|");
				BrokerSummVolume brokerSumm = new BrokerSummVolume();
				brokerSumm.setBroketTemp(split[5]);
				brokerSumm.setBuyerVolume(Double.parseDouble(split[6]) + Double.parseDouble(split[7]));
				brokerSumm.setBuyerFreq(Double.parseDouble(split[10]) + Double.parseDouble(split[11]));
				brokerSumm.setSellerVolume(Double.parseDouble(split[14]) + Double.parseDouble(split[15]));
				brokerSumm.setSellerFreq(Double.parseDouble(split[18]) + Double.parseDouble(split[19]));
				
				renderBS(brokerSumm);
				refreshBrokerSummListener(brokerSumm);
			}
			
		}
		
		LogManager.i(getClass(), "doProcess broker.summ " + v);
	}

	/**
	 * A bulk line yields a Vector of rows and any other line a single BrokerSummVolume, so callers
	 * must check the returned type.
	 */
	public static Object processSMB(String s){
		//case bulk data
		if(s.contains("B[") && s.contains("S[")){
			String[] split = s.split("\\|");
			// The broker packet is the second "<" segment; the buyer list lies between its first
			// "[" and the next "]", the seller list between the following "[" and its "]". E.g.
			// packet "B[x]S[y]" gives buyerStartIndex 2, firstEndIndex 3, buyerList "x",
			// sellerStartIndex 6, sellerList "y".
			Vector<String> segments = Utils.parser(s, "<");
			String brokerPacket = segments.elementAt(1).toString();
			int buyerStartIndex = brokerPacket.indexOf("[") + 1;
			int firstEndIndex = brokerPacket.indexOf("]", buyerStartIndex);
			String buyerList = brokerPacket.substring(buyerStartIndex, firstEndIndex);
			int sellerStartIndex = brokerPacket.indexOf("[", firstEndIndex) + 1;
			String sellerList = brokerPacket.substring(sellerStartIndex, brokerPacket.indexOf("]", sellerStartIndex));
			
			Vector<BrokerSummVolume> result = new Vector<BrokerSummVolume>();
			Vector<Integer> emptyRows = new Vector<Integer>();
			// Entries are separated by ">", and each one splits on "|" into code, volume and
			// frequency.
			Vector<String> buyerVector = Utils.parser(buyerList, ">");
			Vector<String> sellerVector = Utils.parser(sellerList, ">");
			
			// One row per position up to the longer list, so buyer i and seller i share row i.
			int loop = buyerVector.size();
			if(sellerVector.size() > buyerVector.size()){
				loop = sellerVector.size();
			}
			
			for (int i = 0; i < loop; i++) {
				BrokerSummVolume bs = new BrokerSummVolume();
				// The stock code is the third "|" field of the whole line; seller fields default
				// to empty and zero so a row without a seller still renders.
				bs.setStock(split[2]);
				bs.setSeller("");
				bs.setSellerFreq(0.0);
				bs.setSellerVolume(0.0);
				result.add(bs);
			}
			
			//BUYER
			for (int i = 0; i < buyerVector.size(); i++) {
				String brokerEntry = buyerVector.elementAt(i);
				if(!brokerEntry.isEmpty()){
					String[] buyer = brokerEntry.split("\\|");
					String brokerCode = buyer[0].trim();
					Double buyerVolume = Double.parseDouble(buyer[1]);
					Double buyerFreq = Double.parseDouble(buyer[2]);
					

					BrokerSummVolume bs = result.get(i);
					bs.setBuyer(brokerCode);
					bs.setBuyerFreq(buyerFreq);
					bs.setBuyerVolume(buyerVolume);
					bs.calculate();
					renderBS(bs);
					result.set(i, bs);
				}else{
					// Empty buyer entries are recorded so the row can be dropped later if its
					// seller is missing or empty too.
					emptyRows.add(i);
				}
			}
			
			//SELLER
			for (int i = 0; i < sellerVector.size(); i++) {
				String brokerEntry = sellerVector.elementAt(i);
				if(!brokerEntry.isEmpty()){
					String[] seller = brokerEntry.split("\\|");
					String brokerCode = seller[0].trim();
					Double sellerVolume = Double.parseDouble(seller[1]);
					Double sellerFreg = Double.parseDouble(seller[2]);
					
					BrokerSummVolume bs = result.get(i);
					bs.setSeller(brokerCode);
					bs.setSellerVolume(sellerVolume);
					bs.setSellerFreq(sellerFreg);
					bs.calculate();
					
					renderBS(bs);
					result.set(i, bs);
				}
				
			}
			
			// Removing from the highest index down keeps earlier indices valid. E.g. buyers
			// "A|1|1", "", "C|1|1" and one seller give three rows and emptyRows [1]; index 1 is
			// past the seller list, so two rows remain.
			for (int j = emptyRows.size() - 1; j >= 0; j--) {
				int idx = emptyRows.elementAt(j);
				if(idx >= sellerVector.size() || sellerVector.elementAt(idx).isEmpty()){
					result.remove(idx);
				}
			}
			
			return result;
		}
		
		//case single data
		String[] split = s.split("\\|");
		BrokerSummVolume brokerSumm = new BrokerSummVolume();
		brokerSumm.setBroketTemp(split[5]);
		brokerSumm.setBuyerVolume(Double.parseDouble(split[6]) + Double.parseDouble(split[7]));
		brokerSumm.setBuyerFreq(Double.parseDouble(split[10]) + Double.parseDouble(split[11]));
		brokerSumm.setSellerVolume(Double.parseDouble(split[14]) + Double.parseDouble(split[15]));
		brokerSumm.setSellerFreq(Double.parseDouble(split[18]) + Double.parseDouble(split[19]));
		renderBS(brokerSumm);
		
		return brokerSumm;
	}
	
	/**
	 * Same parsing as the bulk branch of processSMB, but the rows go to listeners instead of being
	 * returned.
	 */
	public void processBulkData(String s){
		String[] split = s.split("\\|");
		Vector<String> segments = Utils.parser(s, "<");
		String brokerPacket = segments.elementAt(1).toString();
		int buyerStartIndex = brokerPacket.indexOf("[") + 1;
		int firstEndIndex = brokerPacket.indexOf("]", buyerStartIndex);
		String buyerList = brokerPacket.substring(buyerStartIndex, firstEndIndex);
		int sellerStartIndex = brokerPacket.indexOf("[", firstEndIndex) + 1;
		String sellerList = brokerPacket.substring(sellerStartIndex, brokerPacket.indexOf("]", sellerStartIndex));
		
		Vector<BrokerSummVolume> result = new Vector<BrokerSummVolume>();
		Vector<String> buyerVector = Utils.parser(buyerList, ">");
		Vector<String> sellerVector = Utils.parser(sellerList, ">");
		
		int loop = buyerVector.size();
		if(sellerVector.size() > buyerVector.size()){
			loop = sellerVector.size();
		}
		
		Vector<Integer> emptyRows = new Vector<Integer>();
		
		for (int i = 0; i < loop; i++) {
			BrokerSummVolume bs = new BrokerSummVolume();
			bs.setStock(split[2]);
			bs.setSeller("");
			bs.setSellerFreq(0.0);
			bs.setSellerVolume(0.0);
			result.add(bs);
		}
		
		//BUYER
		for (int i = 0; i < buyerVector.size(); i++) {
			String brokerEntry = buyerVector.elementAt(i);
			if(!brokerEntry.isEmpty()){
				String[] buyer = brokerEntry.split("\\|");
				String brokerCode = buyer[0].trim();
				Double buyerVolume = Double.parseDouble(buyer[1]);
				Double buyerFreq = Double.parseDouble(buyer[2]);
				

				BrokerSummVolume bs = result.get(i);
				bs.setBuyer(brokerCode);
				bs.setBuyerFreq(buyerFreq);
				bs.setBuyerVolume(buyerVolume);
				bs.calculate();
				renderBS(bs);
				result.set(i, bs);
			}else{
				emptyRows.add(i);
			}
		}
		
		//SELLER
		for (int i = 0; i < sellerVector.size(); i++) {
			String brokerEntry = sellerVector.elementAt(i);
			if(!brokerEntry.isEmpty()){
				String[] seller = brokerEntry.split("\\|");
				String brokerCode = seller[0].trim();
				Double sellerVolume = Double.parseDouble(seller[1]);
				Double sellerFreg = Double.parseDouble(seller[2]);
				
				BrokerSummVolume bs = result.get(i);
				bs.setSeller(brokerCode);
				bs.setSellerVolume(sellerVolume);
				bs.setSellerFreq(sellerFreg);
				bs.calculate();
				
				renderBS(bs);
				result.set(i, bs);
			}
			
		}
		
		for (int j = emptyRows.size() - 1; j >= 0; j--) {
			int idx = emptyRows.elementAt(j);
			if(idx >= sellerVector.size() || sellerVector.elementAt(idx).isEmpty()){
				result.remove(idx);
			}
		}
		
		refreshBrokerSummListener(result);
	}
	
	/**
	 * Only sides with a positive frequency are formatted; the others keep their previous strings.
	 * Volume is shown in lots, e.g. volume 250000 with a defaultLotSize of 100 gives "2,500".
	 */
	public static void renderBS(BrokerSummVolume brokerSum){
		if(brokerSum.getSellerFreq() > 0){
			brokerSum.setFormattedSellFreg(formatter.format(brokerSum.getSellerFreq()));
			brokerSum.setFormattedSellVol(formatter.format(brokerSum.getSellerVolume() / Utils.defaultLotSize));
		}
		if(brokerSum.getBuyerFreq() > 0){
			brokerSum.setFormattedBuyFreq(formatter.format(brokerSum.getBuyerFreq()));
			brokerSum.setFormattedBuyVol(formatter.format(brokerSum.getBuyerVolume() / Utils.defaultLotSize));
		}
	}
	
	protected void refreshBrokerSummListener(BrokerSummVolume brokerSum) {
		try {
			// The listener set is fetched once for this log and again for delivery; an exception
			// from any listener ends the loop and is only printed.
			LogManager.i(getClass().toString(), "refreshBrokerSummListener.size=" + DataFeedApplication.getInstance()
					.getUIListeners(onBrokerSummVolumeListener.class).size());
			Iterator it = DataFeedApplication.getInstance()
					.getUIListeners(onBrokerSummVolumeListener.class).iterator();
			while (it.hasNext()) {
				onMessageReceiverListener h = (onMessageReceiverListener) it.next();
				h.newMessage(brokerSum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void refreshBrokerSummListener(Vector<BrokerSummVolume> summ) {
		try {
			for (onMessageReceiverListener h : DataFeedApplication.getInstance()
					.getUIListeners(onBrokerSummVolumeListener.class)) {
				// Unlike the single-record variant, wrapper listeners are readied, after they
				// receive the vector.
				h.newMessage(summ);
				
				if(h instanceof WrapImessage){
					((WrapImessage)h).ready();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The model getters here all return null and the loaders do nothing, so this parser holds no
	 * data of its own.
	 */
	@Override
	public Model getSingleData(Object data) {
		return null;
	}

	@Override
	public Vector<Model> getMultiData(Object data) {
		return null;
	}

	@Override
	public Vector<Model> getTemporaryData() {
		return null;
	}

	@Override
	public Vector<Model> getDataVector(Subscriber s) {
		// With null here, loadModel throws into its catch and returns 0 whenever a cache file
		// exists, and saveModel writes nothing.
		return null;
	}

	@Override
	public void loadDataVector(Vector olddata, int seqno) {
	}

	@Override
	public void removeModel(Subscriber s) {
	}
}
