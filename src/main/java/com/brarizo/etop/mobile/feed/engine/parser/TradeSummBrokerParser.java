/*
 * Keeps the latest trade summary for each broker code and turns raw feed rows into display-ready
 * models. Rows come in as strings through process (via doProcess) or as pre-split vectors through
 * loadDataVector. Each row gets a broker name from the broker parser, is formatted by render, is
 * stored in hdata under its broker code and is passed to refreshListener. process also moves the
 * subscriber's sequence number forward. getTemporaryData and getDataVector read the map back as
 * snapshot copies, and removeModel empties it.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onTradeSummBrokerReceiver;
import com.brarizo.etop.mobile.feed.model.Broker;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class TradeSummBrokerParser extends Parser {
    /**
     * Shared by render and getFormattedDouble: this one prints grouped whole numbers, and
     * formatter2 prints two decimals for the scaled B and M forms.
     */
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    /**
     * Latest summary per broker code, so a new row for the same broker replaces the old one;
     * HashMap is not synchronized, so readers and writers lock on it.
     */
    private HashMap<String, TradeSummary> hdata = new HashMap<String, TradeSummary>();

    public TradeSummBrokerParser(FeedParser featureparser) {
        super(featureparser);
        setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Looks up the Broker by code in the broker parser's data; an unknown code gives an empty
     * string, so a model never carries a null name.
     */
    protected String getBrokerName(String code) {
        Broker broker = (Broker) super.parser.get(FeedParser.PARSER_BROKER).getSingleData(code);
        if (broker != null)
            return broker.getName();
        else
            return "";
    }

    public void process(Vector vector) {
        if (vector.size() > 0) {
            for (int s = 0; s < vector.size(); s++) {
                String message = (String) vector.elementAt(s);
                TradeSummary model = new TradeSummary(message);
                model.setBrokername(getBrokerName(model.getBroker()));
                // The display strings and colours are set before storing; the following line sets
                // the subscriber's seqno from this row and needs a subscriber registered under the
                // model's type, since the lookup is cast and used without a check.
                render(model);
                ((Subscriber) hashSubscriber.get(model.getType())).setSeqno((int) model.getSeqno());
                synchronized (hdata) {
                    hdata.put(model.getBroker(), model);
                }
                refreshListener(model);
            }

        }
    }

    /**
     * Fills every formatted text field through getFormattedDouble, then sets colours: net value
     * through getColor, broker colour from the broker code, and fixed plus and minus colours for
     * buy and sell values.
     */
    public static void render(TradeSummary model) {
        model.setFormattedBVal(getFormattedDouble(model.getBuyval()));
        model.setFormattedSVal(getFormattedDouble(model.getSellval()));
        model.setFormattedNVal(getFormattedDouble(model.getValnet()));
        model.setFormattedTFreq(getFormattedDouble(model.getFreqtot()));
        model.setFormattedTVol(getFormattedDouble(model.getVoltot()));
        model.setFormattedTVal(getFormattedDouble(model.getValtot()));
        model.setFormattedTLot(getFormattedDouble(model.getLottot()));
        model.setFormattedBFreq(getFormattedDouble(model.getBuyfreq()));
        model.setFormattedBLot(getFormattedDouble(model.getBuylot()));
        model.setFormattedBVal(getFormattedDouble(model.getBuyval()));
        model.setFormattedBAvg(getFormattedDouble(model.getBuyavg()));
        model.setFormattedSFreq(getFormattedDouble(model.getSellfreq()));
        model.setFormattedSLot(getFormattedDouble(model.getSelllot()));
        model.setFormattedSVal(getFormattedDouble(model.getSellval()));
        model.setFormattedSAvg(getFormattedDouble(model.getSellavg()));
        model.setFormattedNetLot(getFormattedDouble(model.getLotnet()));
        model.setFormattedNetVol(getFormattedDouble(model.getVolnet()));
        model.setFormattedNetVal(getFormattedDouble(model.getValnet()));

        model.setColNetVal(getColor(model));
        model.setColBroker(Utils.getBrokerColor(model.getBroker()));
        model.setColBVal(colplus);
        model.setColSVal(colminus);
        model.setColFore(colorForeground);
    }

    /**
     * Copies the current values into a new Vector while holding the lock, so callers can iterate
     * without racing process; the order follows the HashMap and has no defined sequence.
     */
    public Vector<Model> getTemporaryData() {
        Vector temp = new Vector<Model>();
        synchronized (hdata) {
            Iterator iter = hdata.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                temp.add(hdata.get(key));
            }
            return temp;
        }
    }

    public void loadDataSample() {
        addDataSample("IDX|TS|1|BUMI|RG|AD|F|23000000|4000000|6000|70000|80000|90000|60000|50000");
        addDataSample("IDX|TS|1|INDF|RG|DH|F|23000000|4000000|6000|70000|80000|90000|60000|50000");
        addDataSample("IDX|TS|1|INDF|RG|NI|F|23000000|4000000|6000|70000|80000|90000|60000|50000");
    }

    /**
     * Unlike process, this does not lock hdata, look up a broker name or notify listeners.
     */
    public void addDataSample(String msg) {
        TradeSummary model = new TradeSummary(msg);
        render(model);
        hdata.put(model.getBroker(), model);
    }

    public Model getSingleData(Object obj) {
        synchronized (hdata) {
            return hdata.get(obj);
        }
    }

    public Class<? extends onMessageReceiverListener> getListenerClass() {
        return onTradeSummBrokerReceiver.class;
    }

    /**
     * Same path as process, except that each element is a pre-split Vector row and no subscriber
     * seqno changes.
     */
    public void loadDataVector(Vector vector, int seqno) {
        for (Object o : vector) {
            Vector v = (Vector) o;
            TradeSummary model = new TradeSummary(v);
            model.setBrokername(getBrokerName(model.getBroker()));
            render(model);
            synchronized (hdata) {
                hdata.put(model.getBroker(), model);
            }
            refreshListener(model);
        }
    }

    /**
     * Drops every broker's row, whichever subscriber is given.
     */
    public void removeModel(Subscriber subscriber) {
        synchronized (hdata) {
            hdata.clear();
        }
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
        process(vector);
    }

    public static String getFormattedDouble(Double dValue) {
        // Scales large magnitudes, so 23000000 prints "23.00M" and 6000 prints "6,000"; exactly
        // 1000000 is not above the bound and prints "1,000,000". The test uses the absolute value,
        // so negative net values scale the same way.
        if (Math.abs(dValue) > 1000000000) return formatter2.format(dValue / 1000000000) + "B";
        else if (Math.abs(dValue) > 1000000) return formatter2.format(dValue / 1000000) + "M";
        else return formatter.format(dValue);
    }

    public static int getColor(TradeSummary model) {
        // Equal buy and sell values fall to the minus colour.
        if (model.getBuyval() > model.getSellval()) return colplus;
        else return colminus;
    }

    @Override
    public Vector<Model> getMultiData(Object object) {
        return null;
    }
}
