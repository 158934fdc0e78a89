/*
 * Tracks the latest trade summary for each investor code and forwards the foreign and domestic
 * totals to the market parser. Each row from doProcess or loadDataVector replaces the entry for
 * its investor code. genInv then passes the "F" and "D" entries to MarketParser.genInv, so market
 * figures refresh after every row. doProcess also moves the subscriber's seqno forward, and every
 * lookup except getDataVector and getTemporaryData returns null.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradeSummary;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class TradeSummInvParser extends Parser {
    /**
     * Hashtable calls are synchronized individually, and getDataVector also locks the table so
     * that the key walk and the reads form one consistent snapshot.
     */
    private Hashtable<String, TradeSummary> hdata = new Hashtable<String, TradeSummary>();

    public TradeSummInvParser(FeedParser featureparser) {
        super(featureparser);
    }

    public Class<? extends onMessageReceiverListener> getListenerClass() {
        return null;
    }

    public Vector<Model> getTemporaryData() {
        return getDataVector(null);
    }

    public Model getSingleData(Object obj) {
        return null;
    }

    public Vector<Model> getMultiData(Object obj) {
        return null;
    }

    /**
     * Nothing is cleared, so data is kept when a subscriber goes away.
     */
    public void removeModel(Subscriber subscriber) {
    }

    public Vector<Model> getDataVector(Subscriber subscriber) {
        Vector temp = new Vector();
        synchronized (hdata) {
            Iterator iter = hdata.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                temp.add(hdata.get(key));
            }
            return temp;
        }
    }

    public void doProcess(Vector vector) {
        if (vector.size() > 0) {
            for (int s = 0; s < vector.size(); s++) {
                String message = (String) vector.elementAt(s);
                TradeSummary model = new TradeSummary(message);
                hdata.put(model.getInvestor(), model);
                ((Subscriber) hashSubscriber.get(model.getType())).setSeqno((int) model.getSeqno());
                genInv();
            }
        }
    }

    public void loadDataVector(Vector vector, int seqno) {
        for (Object o : vector) {
            Vector v = (Vector) o;
            TradeSummary model = new TradeSummary(v);
            hdata.put(model.getInvestor(), model);
            genInv();
        }
    }

    /**
     * Either entry can be null until a row for that investor code has arrived; the market parser
     * is fetched from the FeedParser singleton on each call.
     */
    protected void genInv() {
        TradeSummary foreign = hdata.get("F");
        TradeSummary domestic = hdata.get("D");
        MarketParser mp = (MarketParser) FeedParser.getInstance().get(FeedParser.PARSER_MARKET);
        mp.genInv(foreign, domestic);
    }

    public String getDefaultFileName() {
        return "TSI";
    }

}
