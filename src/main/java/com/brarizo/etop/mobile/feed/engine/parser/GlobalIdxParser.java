/*
 * Keeps the latest global index and commodity quotes in a table keyed by code, rendering display
 * strings and sign-based colours for each record before storing it. Live strings go through
 * doProcess, which stores each record, notifies listeners and advances the subscriber's sequence
 * number. loadDataVector fills the table from snapshot rows without notifying. The parser runs at
 * minimum priority and also fills a public static code-to-name table for commodities. Reads return
 * a new list of stored values or one record by code.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onGlobalIndicesListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.GlobalIndices;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

public class GlobalIdxParser extends Parser{

	private Hashtable<String, GlobalIndices> hdata;
	/**
	 * Public and static, so every instance shares it; each construction puts the same entries
	 * again, which simply overwrites them.
	 */
	public static Hashtable<String, String> dataCommodityToName = new Hashtable<String, String>();
	
	private static NumberFormat formatter = Utils.getDecimalFormat("#,##0.00");
	private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");


	/**
	 * These static colours are set by each constructor and read by the static render, so a render
	 * before any construction sees them at their default of zero.
	 */
	static int colplus;
	static int colminus;
	static int colzero;
	
	

	public GlobalIdxParser(FeedParser feedParser) {
		super(feedParser);
		hdata = new Hashtable<String, GlobalIndices>();
        setName(getClass().getName());
        setPriority(MIN_PRIORITY);
        
        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
        
        initCommodityName();

		
	}
	
	/**
	 * Each commodity code maps to a fixed display name; a code not in the table yields null from
	 * get.
	 */
	private void initCommodityName() {
		dataCommodityToName.put("-LFAL3","Alumunium3M");
		dataCommodityToName.put("-CPOKL","CPO KLCE");
		dataCommodityToName.put("-RPMAS","Emas RP");
		dataCommodityToName.put("-LCONY","L Crude Oil NYM");
		dataCommodityToName.put("-PAD","Palladium");
		dataCommodityToName.put("-LFAL","Alumunium Cash LME");
		dataCommodityToName.put("-LSI","LOCO London Silver");
		dataCommodityToName.put("-LFCU","Copper Cash LME");
		dataCommodityToName.put("-LFCU3","Copper 3M");
		dataCommodityToName.put("-LFNI","Nickel Cash LME");
		dataCommodityToName.put("-LFNI3","Nickel 3M");
		dataCommodityToName.put("-LFPB3","Lead 3M");
		dataCommodityToName.put("-LFSN","Tin Cash LME");
		dataCommodityToName.put("-LFSN3","Tin 3M");
		dataCommodityToName.put("-LFZN3","Zinc 3M");
		dataCommodityToName.put("-LGD","LOCO London Gold");
		dataCommodityToName.put("-LPL","LOCO London Platinum");
		dataCommodityToName.put("-NGNY","Natural Gas");
		dataCommodityToName.put("-PLTNY","Platinum");
		dataCommodityToName.put("-CTNNB","Cotton NYBOT");
		dataCommodityToName.put("-SOCB","Soybean Oil");
		dataCommodityToName.put("-CNCB","Corn CBOT");
		dataCommodityToName.put("-CCANB","Cocoa NYBOT");
		dataCommodityToName.put("-SOYCB","Soybeans CBOT");
	}
	
	@Override
	public void doProcess(Vector vdata) {
		
		String scod;
        
		 for(int i=0 ; i < vdata.size() ; i++){								
          // A bad record is printed and skipped without stopping the loop; because notification
          // comes before the sequence number step, listeners can receive a record whose sequence
          // number step then fails.
          try{
         	 scod = (String)vdata.elementAt(i);
         	 
         	 GlobalIndices data = new GlobalIndices(scod);
         	 
         	render(data);
         	 
         	 hdata.put(data.getCode(), data);
         	 
         	 refreshListener(data);

                ((Subscriber)hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());

            }catch(Exception e){
           	 e.printStackTrace();
            }
		}

	}
	
	
	
	public static void render(GlobalIndices data) {
		data.formattedLast = formatter.format(data.getLast());
		data.formattedChange = formatter3.format(data.getChange());
		data.formattedPercent = formatter3.format(data.getPercent());
		// Colour depends only on the sign of change: +12.4 gives the plus colour to last, change
		// and percent, -3 gives the minus colour, and 0 the zero colour.
		data.colorLast = (data.getChange() < 0) ? colminus : (data.getChange() > 0) ? colplus : colzero;
		data.colorChg = (data.getChange() < 0) ? colminus : (data.getChange() > 0) ? colplus : colzero;
		data.colorPercent = (data.getChange() < 0) ? colminus : (data.getChange() > 0) ? colplus : colzero;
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
		// Hashtable.get throws on a null key, so callers must pass a code.
		return hdata.get(key);
	}
	
	

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onGlobalIndicesListener.class;
	}

	/**
	 * Snapshot records are rendered before storing, so their formatted fields and colours are set
	 * before any live record with the same code replaces them.
	 */
	@Override
	public void loadDataVector(Vector vdata, int seqno) {
		
		for(Object o: vdata){
			Vector vd = (Vector)o;
			GlobalIndices data = new GlobalIndices(vd);
			render(data);
			hdata.put(data.getCode(), data);
		}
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
