/*
 * Keeps the latest value of each market index in a table keyed by index code, rendering display
 * strings and colours into each record before it is stored. doProcess and loadDataVector both
 * parse, render and store records and track the record whose code is COMPOSITE, but neither
 * notifies listeners. Instead, a timer started by setStart pushes every stored index to listeners
 * once a second until setStop cancels it. Reads return new lists of the stored values or one
 * record looked up by the key's string form.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Indices;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class IndicesParser extends Parser {

    private Hashtable<String, Indices> hdata;
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private static SimpleDateFormat timeNewFormat = new SimpleDateFormat(" HH:mm:ss");
    
    private Indices indicesComposite = null;
    /**
     * Created in the constructor and scheduled in setStart; setStop cancels it and clears the
     * field.
     */
    private Timer myTimer;



    public IndicesParser(FeedParser feedParser) {
    	super(feedParser);
    	hdata = new Hashtable<String, Indices>();
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
        myTimer = new Timer();
    }

    /**
     * Every stored index is sent on every tick, changed or not. Holding the Hashtable's own lock
     * also blocks its put calls from doProcess and loadDataVector while listeners run.
     */
    protected void updateDataSchedule()
    {
    	synchronized (hdata) {
    		for(String s: hdata.keySet()){
    			refreshListener(hdata.get(s));
    		}		
    	}
    }


    @Override
    public void doProcess(Vector vdata) {
        if (vdata.size() > 0) 			
        {								
                String scod;
                for(int i=0 ; i < vdata.size() ; i++){
                	scod = (String)vdata.elementAt(i);
                	Indices data = new Indices(scod);

                        render(data);
                        hdata.put(data.getCode(), data);
                        // The COMPOSITE record is kept separately so getIndicesComposite can
                        // return it without a table lookup; a newer COMPOSITE record replaces it.
                        if (data.getCode().equals("COMPOSITE"))
                            indicesComposite = data;
                        ((Subscriber)hashSubscriber.get(data.getType())).setSeqno((int) data.getSeqno());
                }
            
        }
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
		// Any key works whose toString equals an index code.
		return hdata.get(key.toString());
	}
	
	@Override
	public Vector<Model> getMultiData(Object arrayKey) {
		// arrayKey is ignored, so the result holds every stored index.
		synchronized (hdata) {
			Vector<Model> vdata = new Vector<Model>();
			for(String s: hdata.keySet()){
				vdata.add(hdata.get(s));
			}
			return vdata;
		}
	}

    public static void render(Indices data){
        try{
            // The feed time is parsed as HHmmss and reprinted with a leading space, so 093015
            // becomes " 09:30:15"; if parsing fails the raw value is kept.
            data.setFormattedTransTime(timeNewFormat.format(timeFormat.parse(data.getTranstime())));
        }catch(Exception e){
            data.setFormattedTransTime(data.getTranstime());
        }
        data.setFormattedPrev(formatter2.format(data.getPrev()));
        data.setFormattedLast(formatter2.format(data.getLast()));
        data.setFormattedChange(formatter2.format(data.getChange()));
        data.setFormattedOpen(formatter2.format(data.getOpen()));
        data.setFormattedHigh(formatter2.format(data.getHigh()));
        data.setFormattedLow(formatter2.format(data.getLow()));
        data.setFormattedPercent(formatter2.format(data.getPercent()));
        data.setFormattedMarketValue(getFormattedDouble(data.getMarketValue()));
        data.setFormattedbaseValue(getFormattedDouble(data.getBaseValue()));

        // The code colour comes from a prefix match on the index code; the price colours below all
        // share one value chosen by the sign of change.
        data.setColorCode(getColorCode(data.getCode()));
        data.setColorPrev(colorForeground);
        int fg = colorForeground;
        fg = (data.getChange() > 0) ? colplus : (data.getChange() < 0) ? colminus : colzero;
        data.setColorLast(fg);
        data.setColorChange(fg);
        data.setColorOpen(fg);
        data.setColorHigh(fg);
        data.setColorLow(fg);
        data.setColorPercent(fg);

        data.getCode().equals("COMPOSITE");
    }

    /**
     * Prefixes are tested in order and the first match wins, returning the R.color resource id; a
     * code with none of them falls back to colorForeground.
     */
    private static int getColorCode(String code){
        if(code.startsWith("IDXENERGY")){
            return R.color.idxenergy;
        }else if(code.startsWith("IDXBASIC")){
            return R.color.idxbasic;
        }else if(code.startsWith("IDXINDUST")){
            return R.color.idxindust;
        }else if(code.startsWith("IDXNONCYC")){
            return R.color.idxnoncyc;
        }else if(code.startsWith("IDXCYCLIC")){
            return R.color.idxcyclic;
        }else if(code.startsWith("IDXHEALTH")){
            return R.color.idxhealth;
        }else if(code.startsWith("IDXFINANCE")){
            return R.color.idxfinance;
        }else if(code.startsWith("IDXPROPERT")){
            return R.color.idxpropert;
        }else if(code.startsWith("IDXTECHNO")){
            return R.color.idxtechno;
        }else if(code.startsWith("IDXINFRA")){
            return R.color.idxinfras;
        }else if(code.startsWith("IDXTRANS")){
            return R.color.idxtrans;
        }else{
            return colorForeground;
        }
    }

	@Override
	public void loadDataVector(Vector vdata, int seqno) {
		// Each element must be a Vector of fields for one index; snapshot rows do not update
		// sequence numbers.
		for(int i=0; i<vdata.size(); i++){
			Vector vd = (Vector)vdata.elementAt(i);
			Indices data = new Indices(vd);
			render(data);
			hdata.put(data.getCode(), data);
			if (data.getCode().equals("COMPOSITE"))
				indicesComposite = data;
		}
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
	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return onIndicesReceiverListener.class;
	}

	@Override
	public void setStart() {
		super.setStart();
		    
        // The first run is immediate (delay 0), then every 1000 ms on the Timer's own thread.
        myTimer.schedule(new TimerTask() {
               @Override
               public void run() {
               		updateDataSchedule();
               }

            }, 0, 1000);
	}

	@Override
	public void setStop() {
		super.setStop();

		if(myTimer!=null)
            myTimer.cancel();
        myTimer = null;
	}

	@Override
	public void removeModel(Subscriber subscriber) {
		
	}

	/**
	 * Magnitudes above one billion are shown in billions and those above one million in millions,
	 * with two decimals, otherwise as a whole number: 2,500,000,000 gives 2.50B, 1,500,000 gives
	 * 1.50M, and exactly 1,000,000,000 is not above the limit, so it gives 1,000.00M.
	 */
	public static String getFormattedDouble(Double aDouble){
        String sret = null;
        if(Math.abs(aDouble)>1000000000){
            sret = formatter2.format(aDouble/1000000000.0)+"B";
        }else if(Math.abs(aDouble)>1000000){
            sret = formatter2.format(aDouble/1000000.0)+"M";
        }else{
            sret = formatter.format(aDouble);
        }
        return sret;
    }

	public Indices getIndicesComposite() {
		return indicesComposite;
	}
	
	@Override
	public String getDefaultFileName() {
		return FeedParser.PARSER_INDICES;
	}
	

}
