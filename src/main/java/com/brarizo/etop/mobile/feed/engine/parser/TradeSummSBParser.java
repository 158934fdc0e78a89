/*
 * Builds per-stock broker activity from trade summary rows and ranks brokers by buy and sell
 * volume. For each row, doProcess formats it, names its broker and stock, appends it to the
 * stock's list in hdata, refreshes the broker's reduced buy and sell entries in hdataSortVolume,
 * updates the subscriber seqno and notifies listeners. After the batch, sortBrokerSumm ranks the
 * last row's stock and rebuilds vbrokersumm as side-by-side buyer and seller rows, which then goes
 * to onBrokerSummVolumeListener listeners. getDataVector returns a stock's rows, chosen by the
 * subscriber's request.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onBrokerActivityVolumeListener;
import com.brarizo.etop.mobile.feed.listener.onBrokerSummVolumeListener;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Broker;
import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class TradeSummSBParser extends Parser {
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    /**
     * Maps a stock code to every row received for it, in arrival order; rows are appended and
     * never replaced.
     */
    private Hashtable<String, Vector<TradeSummary>> hdata = new Hashtable<String, Vector<TradeSummary>>();
    /**
     * Keys are the stock code plus "#buy" or "#sell"; values hold reduced copies that
     * calculateBrokerSummVol overwrites when indexOf finds a match, sorted by volume descending
     * after each batch.
     */
    private Hashtable<String, Vector<TradeSummary>> hdataSortVolume = new Hashtable<String, Vector<TradeSummary>>();

    /**
     * Ranked table for the stock processed last, where row i pairs the i-th biggest buyer with the
     * i-th biggest seller; it is rebuilt in place and handed to listeners as the same object.
     */
    private Vector<BrokerSummVolume> vbrokersumm = new Vector<BrokerSummVolume>();

    public TradeSummSBParser(FeedParser featureparser) {
        super(featureparser);
        setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Elements must be raw message strings, because doProcess casts each one; seqno plays no part
     * here.
     */
    public void loadDataVector(Vector vector, int seqno) {
        doProcess(vector);
    }

    /**
     * hdataSortVolume is kept, so later rows for the same stock still update the earlier ranked
     * entries.
     */
    public void removeModel(Subscriber subscriber) {
        hdata.clear();
        vbrokersumm.clear();
    }

    public Vector<Model> getDataVector(Subscriber subscriber) {

        Vector<Model> list = new Vector<Model>();

        if (subscriber == null) return list;

        // Only the first |-separated field is the stock key, so a request "BUMI|RG" reads hdata
        // under "BUMI"; the rows are copied into a new list.
        String[] sReq = subscriber.getRequest().split("\\|");
        Vector<TradeSummary> vector = hdata.get(sReq[0]);
        if (vector != null) {
            for (int j = 0; j < vector.size(); j++) {
                list.add(vector.elementAt(j));
            }
        }

        return list;
    }

    public void doProcess(Vector vector) {
        if (vector.size() > 0) {
            TradeSummary model = null;
            for (int s = 0; s < vector.size(); s++) {
                String message = (String) vector.elementAt(s);
                model = new TradeSummary(message);
                // Names are set after render, which does not read them, but before
                // calculateBrokerSummVol, which copies the stock name into its reduced entries.
                render(model);
                model.setBrokername(getBrokerName(model.getBroker()));
                model.setStockname(getStockName(model.getStock()));
                Vector<TradeSummary> stockSummaries = hdata.get(model.getStock());
                if (stockSummaries == null) {
                    stockSummaries = new Vector<TradeSummary>();
                    hdata.put(model.getStock(), stockSummaries);
                }
                stockSummaries.add(model);
                // Updates the ranked buy and sell entries for this broker; the following line
                // needs a subscriber registered under type plus "|" plus stock code, since the
                // lookup is cast and used without a check.
                calculateBrokerSummVol(model);
                ((Subscriber) hashSubscriber.get(model.getType() + "|" + model.getStock())).setSeqno((int) model.getSeqno());
                refreshListener(model);
            }
            // Runs once per batch with the last row only, so if a batch mixes stocks, only the
            // last stock's table is rebuilt and sent.
            sortBrokerSumm(model);
        }
    }

    /**
     * Builds two fresh reduced copies: one carries buy volume and frequency, the other sell, and
     * both carry the broker code and stock name. indexOf compares the incoming model with the
     * stored copies through TradeSummary.equals; a match is overwritten at its position, and
     * otherwise the copy is appended.
     */
    public void calculateBrokerSummVol(TradeSummary model) {
        String sBuy = model.getStock() + "#buy";
        String sSell = model.getStock() + "#sell";

        Vector<TradeSummary> vBuy = hdataSortVolume.get(sBuy);
        if (vBuy == null) {
            vBuy = new Vector<TradeSummary>();
            hdataSortVolume.put(sBuy, vBuy);
        }
        Vector<TradeSummary> vSell = hdataSortVolume.get(sSell);
        if (vSell == null) {
            vSell = new Vector<TradeSummary>();
            hdataSortVolume.put(sSell, vSell);
        }

        int index = vBuy.indexOf(model);
        TradeSummary temp = new TradeSummary();
        temp.setBroker(model.getBroker());
        temp.setStockname(model.getStockname());
        temp.setBuyvol(model.getBuyvol());
        temp.setBuyfreq(model.getBuyfreq());
        if (index < 0) vBuy.add(temp);
        else vBuy.set(index, temp);


        index = vSell.indexOf(model);
        temp = new TradeSummary();
        temp.setBroker(model.getBroker());
        temp.setStockname(model.getStockname());
        temp.setSellvol(model.getSellvol());
        temp.setSellfreq(model.getSellfreq());
        if (index < 0) vSell.add(temp);
        else vSell.set(index, temp);

    }

    /**
     * Both vectors exist here because calculateBrokerSummVol already ran for this stock in the
     * batch, and the unguarded loops below rely on that. Sorting is descending, so buy volumes
     * 500, 1200 and 800 come out as 1200, 800, 500.
     */
    public void sortBrokerSumm(TradeSummary model) {
        String sBuy = model.getStock() + "#buy";
        String sSell = model.getStock() + "#sell";
        Vector vbuy = hdataSortVolume.get(sBuy);
        if (vbuy != null)
            Collections.sort(vbuy, new Comparator<TradeSummary>() {
                public int compare(TradeSummary o1, TradeSummary o2) {
                    return o2.getBuyvol().compareTo(o1.getBuyvol());
                }
            });

        Vector vsell = hdataSortVolume.get(sSell);
        if (vsell != null)
            Collections.sort(vsell, new Comparator<TradeSummary>() {
                public int compare(TradeSummary o1, TradeSummary o2) {
                    return o2.getSellvol().compareTo(o1.getSellvol());
                }
            });

        // After the clear, the first loop always appends, giving one row per buyer with a blank
        // seller side. The second loop fills the seller into rows that exist and appends rows with
        // a blank buyer for the rest, so 3 buyers and 2 sellers give 3 rows, the last with seller
        // "" and volume 0.
        vbrokersumm.clear();
        for (int i = 0; i < vbuy.size(); i++) {
            TradeSummary summ = (TradeSummary) vbuy.get(i);
            BrokerSummVolume bsv = new BrokerSummVolume();
            if (vbrokersumm.size() > i) bsv = vbrokersumm.get(i);
            bsv.setStock(model.getStock());
            bsv.setBuyer(summ.getBroker());
            bsv.setBuyerVolume(summ.getBuyvol());
            bsv.setBuyerFreq(summ.getBuyfreq());
            if (vbrokersumm.size() > i) vbrokersumm.set(i, bsv);
            else {
                bsv.setSeller("");
                bsv.setSellerVolume(0.0);
                bsv.setSellerFreq(0.0);
                vbrokersumm.add(bsv);
            }
        }

        for (int i = 0; i < vsell.size(); i++) {
            TradeSummary summ = (TradeSummary) vsell.get(i);
            BrokerSummVolume bsv = new BrokerSummVolume();
            if (vbrokersumm.size() > i) bsv = vbrokersumm.get(i);
            bsv.setStock(model.getStock());
            bsv.setSeller(summ.getBroker());
            bsv.setSellerVolume(summ.getSellvol());
            bsv.setSellerFreq(summ.getSellfreq());

            if (vbrokersumm.size() > i) vbrokersumm.set(i, bsv);
            else {
                bsv.setBuyer("");
                bsv.setBuyerVolume(0.0);
                bsv.setBuyerFreq(0.0);
                vbrokersumm.add(bsv);
            }
        }

        //clean up
        for (int i = 0; i < vbrokersumm.size(); i++) {
            // Rows whose buyer and seller volumes are both zero are dropped; decrementing i after
            // a removal makes the next pass check the row that shifted into this slot.
            BrokerSummVolume bsv = vbrokersumm.get(i);
            if (bsv.getBuyerVolume() == 0 && bsv.getSellerVolume() == 0) {
                vbrokersumm.remove(i);
                i--;
            }
        }

        // Each remaining row gets its display strings and then calculate, before the whole table
        // goes out.
        Iterator it = vbrokersumm.iterator();
        while (it.hasNext()) {
            BrokerSummVolume bsv = (BrokerSummVolume) it.next();
            renderBS(bsv);
            bsv.calculate();
        }

        refreshBrokerSummListener(vbrokersumm);

    }

    /**
     * Iterates over a copy of the listener list, and WrapImessage listeners get ready() after
     * their message. Every listener receives the same vbrokersumm object, and an exception ends
     * the loop, so any later listeners miss that update.
     */
    protected void refreshBrokerSummListener(Vector<BrokerSummVolume> msg) {
        try {
            Vector<onMessageReceiverListener> vector = new Vector(DataFeedApplication.getInstance().getUIListeners(
                    onBrokerSummVolumeListener.class));
            Iterator<onMessageReceiverListener> iter = vector.iterator();
            while (iter.hasNext()) {
                onMessageReceiverListener record = iter.next();
                record.newMessage(msg);
                if (record instanceof WrapImessage)
                    ((WrapImessage) record).ready();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volumes are divided by Utils.defaultLotSize before grouping, while frequencies print as
     * grouped whole numbers.
     */
    public void renderBS(BrokerSummVolume model) {
        // volumes are shown in lots
        model.setFormattedSellVol(formatter.format(model.getSellerVolume() / Utils.defaultLotSize));
        model.setFormattedBuyVol(formatter.format(model.getBuyerVolume() / Utils.defaultLotSize));
        model.setFormattedBuyFreq(formatter.format(model.getBuyerFreq()));
        model.setFormattedSellFreg(formatter.format(model.getSellerFreq()));
    }

    @Override
    public Class<? extends onMessageReceiverListener> getListenerClass() {
        // The ranked table goes to a separate listener type through refreshBrokerSummListener.
        return onBrokerActivityVolumeListener.class;
    }

    /**
     * Returns an empty string when the stock parser has no entry for the code, just as
     * getBrokerName does for brokers.
     */
    protected String getStockName(String stk) {
        Stock stock = (Stock) super.parser.get(FeedParser.PARSER_STOCK).getSingleData(stk);
        if (stock != null)
            return stock.getName();
        else
            return "";
    }

    protected String getBrokerName(String broker) {
        Broker bk = (Broker) super.parser.get(FeedParser.PARSER_BROKER).getSingleData(broker);
        if (bk != null)
            return bk.getName();
        else
            return "";
    }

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

        //volume dipakai di broker activity
        model.setFormattedBuyVol(getFormattedDouble(model.getBuyvol()));
        model.setFormattedSellVol(getFormattedDouble(model.getSellvol()));

        // These divide by 100 with no B or M scaling, so a buy volume of 25000 becomes 250 and
        // prints "250".
        model.setFormattedBuyVolTH(formatter.format(model.getBuyvol() / 100));
        model.setFormattedSellVolTH(formatter.format(model.getSellvol() / 100));
        model.setFormattedNetVolTH(formatter.format(model.getVolnet() / 100));

        model.setColBroker(Utils.getBrokerColor(model.getBroker()));
        model.setColBVal(colplus);
        model.setColSVal(colminus);

        model.setColFore(colorForeground);
    }

    /**
     * This lookup and the next three return null; rows are read through getDataVector.
     */
    public Model getSingleData(Object obj) {
        return null;
    }

    public Vector<Model> getTemporaryData() {
        return null;
    }

    public BrokerSummVolume getByBroker(String broker) {
        return null;
    }

    /**
     * Same scaling as the B and M forms used by render: 1500000000 prints "1.50B" and 2500000
     * prints "2.50M".
     */
    public static String getFormattedDouble(Double dValue) {
        if (Math.abs(dValue) > 1000000000) return formatter2.format(dValue / 1000000000) + "B";
        else if (Math.abs(dValue) > 1000000) return formatter2.format(dValue / 1000000) + "M";
        else return formatter.format(dValue);
    }

    @Override
    public Vector<Model> getMultiData(Object object) {
        return null;
    }
}
