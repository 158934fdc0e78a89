/*
 * Holds the trading data tables in memory as StoreModel objects keyed by the DATA_* Integer
 * constants, and hands a table to listeners when they are loaded. A single shared instance is
 * created during class initialization and registered with TradingApplication as a manager. Its
 * constructor runs loadStore, which fills the map with one model per constant, builds classParser
 * from listener interface to model, and only then seeds the fixed board, order-type and
 * trading-account lists. onLoadWrapImessage uses classParser to pick the model that matches a
 * listener's interfaces. onClose and onRequestClose discard both maps and run loadStore again.
 */
package com.brarizo.etop.mobile.trading.engine;

import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.listener.onWrapImessageListener;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.listener.onAdvanceOrderListener;
import com.brarizo.etop.mobile.trading.listener.onOrderListener;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.listener.onRequestClose;
import com.brarizo.etop.mobile.trading.model.AccStatus;
import com.brarizo.etop.mobile.trading.model.AccStock;
import com.brarizo.etop.mobile.trading.model.AccType;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.trading.model.Board;
import com.brarizo.etop.mobile.trading.model.Broker;
import com.brarizo.etop.mobile.trading.model.CustType;
import com.brarizo.etop.mobile.trading.model.Exchange;
import com.brarizo.etop.mobile.trading.model.Mapping;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.OrderStatus;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.trading.model.Stock;
import com.brarizo.etop.mobile.trading.model.StoreModel;
import com.brarizo.etop.mobile.trading.model.UserProfile;
import com.brarizo.etop.mobile.trading.model.UserType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as a TradingApplication manager through onLoad, onClose, onLoadWrapImessage and
 * onRequestClose; onLoad does nothing, so all setup happens in the constructor.
 */
public class TradingStore implements onLoadListener,onCloseApplication, onWrapImessageListener, onRequestClose{
    /**
     * Keys into map. getModel takes an int and autoboxes it, and Integer compares by value, so a
     * plain 3 finds the entry stored under DATA_STOCK.
     */
    public static final Integer DATA_ACCOUNT            = new Integer(0);
    public static final Integer DATA_PORTFOLIO          = new Integer(1);
    public static final Integer DATA_ORDER              = new Integer(2);
    public static final Integer DATA_STOCK              = new Integer(3);

    public static final Integer DATA_STOCKACCOUNTTYPE   = new Integer(5);
    public static final Integer DATA_ACCOUNTTYPE        = new Integer(6);
    public static final Integer DATA_USERTYPE           = new Integer(7);
    public static final Integer DATA_ORDERTYPE          = new Integer(8);

    public static final Integer DATA_EXCHANGE           = new Integer(10);
    public static final Integer DATA_BOARD              = new Integer(11);

    public static final Integer DATA_USERPROFILE        = new Integer(13);
    public static final Integer DATA_ORDERSTATUS        = new Integer(14);

    public static final Integer DATA_CUSTTYPE           = new Integer(16);
    public static final Integer DATA_ACCSTATUS          = new Integer(17);

    public static final Integer DATA_ACCSTOCK           = new Integer(18);
    public static final Integer DATA_BROKER             = new Integer(24);

    public static final Integer DATA_TRADINGACC         = new Integer(20);
    public static final Integer DATA_ACCSTOCK_COLLATERAL = new Integer(21);
    public static final Integer DATA_PORTFOLIO_SUMM      = new Integer(22);
    public static final Integer DATA_ADVANCE_ORDERLIST   = new Integer(23);

    /**
     * Static initializers run in textual order, so this store is fully loaded before the static
     * block below registers it.
     */
    public static TradingStore instance = new TradingStore();

    /**
     * Raw map from DATA_* key to StoreModel, with initial capacity 25; onClose clears and refills
     * it, so any StoreModel reference taken before a close points at a discarded object.
     */
    private HashMap map = new HashMap(25,5);
    /**
     * Index from listener interface to the model that feeds it; only models whose getListenerClass
     * is non-null are entered, so tables such as DATA_STOCK are never pushed to listeners by
     * onLoadWrapImessage.
     */
    private Map<Class<?>,StoreModel> classParser;

    static {
        TradingApplication.instance.addManager(instance);
    }
    public TradingStore(){
        loadStore();
    }
    /**
     * Creates every DATA_* entry and a fresh classParser; it must finish before getModel is used,
     * and the three seed calls at its end depend on the entries already being in map.
     */
    public void loadStore(){
        classParser = new HashMap<Class<?>, StoreModel>();
        // Each anonymous StoreModel supplies getKey, returning column constants of its record
        // type, and getListenerClass, which is null for tables not matched to any listener.
        map.put(DATA_ACCOUNTTYPE, new StoreModel<AccType>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{AccType.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        // A two-column key: user id plus menu id.
        map.put(DATA_USERPROFILE, new StoreModel<UserProfile>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{UserProfile.C_USERID,UserProfile.C_MENUID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_ADVANCE_ORDERLIST, new StoreModel<AdvanceOrderList>(TradingApplication.instance) {
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return onAdvanceOrderListener.class;
            }

            @Override
            public int[] getKey() {
                return new int[]{AdvanceOrderList.C_ORDERID};
            }
        });
        map.put(DATA_USERTYPE, new StoreModel<UserType>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{UserType.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });

        map.put(DATA_CUSTTYPE, new StoreModel<CustType>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{CustType.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_EXCHANGE, new StoreModel<Exchange>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Exchange.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_BOARD, new StoreModel<Board>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Board.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_BROKER, new StoreModel<Broker>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Broker.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_ACCSTATUS, new StoreModel<AccStatus>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{AccStatus.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_ORDERSTATUS, new StoreModel<OrderStatus>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{OrderStatus.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_ACCSTOCK, new StoreModel<AccStock>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{AccStock.C_ACCTYPE,AccStock.C_STOCK};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        // Same AccStock key layout as DATA_ACCSTOCK, but a separate model, so the two tables hold
        // their records independently.
        map.put(DATA_ACCSTOCK_COLLATERAL, new StoreModel<AccStock>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{AccStock.C_ACCTYPE,AccStock.C_STOCK};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_STOCK, new StoreModel<Stock>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Stock.C_ID};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_ACCOUNT, new StoreModel<Account>(TradingApplication.instance) {
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return onAccountListener.class;
            }
            @Override
            public int[] getKey() {
                return new int[]{Account.C_ACCID};
            }
        });
        map.put(DATA_PORTFOLIO, new StoreModel<Portfolio>(TradingApplication.instance) {
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return onPortfolioListener.class;
            }
            @Override
            public int[] getKey() {
                return new int[]{Portfolio.C_TRADINGID,Portfolio.C_STOCK};
            }
        });
        // Reports the same onPortfolioListener as DATA_PORTFOLIO, so classParser can keep only one
        // of these two models for that interface.
        map.put(DATA_PORTFOLIO_SUMM, new StoreModel<Portfolio>(TradingApplication.instance) {
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return onPortfolioListener.class;
            }
            @Override
            public int[] getKey() {
                return new int[]{Portfolio.C_TRADINGID,Portfolio.C_STOCK};
            }
        });
        map.put(DATA_ORDER, new StoreModel<Order>(TradingApplication.instance) {
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return onOrderListener.class;
            }
            @Override
            public int[] getKey() {
                // Orders use a two-column key of order id and trade number.
                return new int[]{Order.C_ORDERID,Order.C_TRADENO};
            }
        });
        // DATA_ORDERTYPE and DATA_TRADINGACC both store Mapping rows keyed by CIDX_CODE and get
        // their contents from initOrderType and initTradingAcc.
        map.put(DATA_ORDERTYPE, new StoreModel<Mapping>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Mapping.CIDX_CODE};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        map.put(DATA_TRADINGACC, new StoreModel<Mapping>(TradingApplication.instance) {
            @Override
            public int[] getKey() {
                return new int[]{Mapping.CIDX_CODE};
            }
            @Override
            public Class<? extends onMessageReceiverListener> getListenerClass() {
                return null;
            }
        });
        // index the models that have a listener interface, so incoming listeners can be matched to their data
        for(Integer key : (Set<Integer>)map.keySet()){
            StoreModel model = (StoreModel)map.get(key);
            if(model.getListenerClass() != null){
                // classParser.put replaces any earlier entry for the same interface, so when two
                // models share a listener class, the one visited last in map's iteration order is
                // kept.
                classParser.put(model.getListenerClass(), model);
            }
        }
        // These run after the loop because they look up their models in map; if they ran earlier,
        // map.get would return null and the calls would throw.
        initOrderType();
        initTradingAcc();
        initDataBoard();
    }

    /**
     * Adds one Board per code, pairing board[i] with desc[i]; for example, i = 1 yields id "RG"
     * with name "Reguler".
     */
    private void initDataBoard() {
        String[] board = new String[]{"NG","RG","TN"};
        String[] desc = new String[]{"Negosiasi","Reguler","Tunai"};
        for(int i=0; i<board.length;i++){
            Board data = new Board();data.setId(board[i]);data.setName(desc[i]);
            // getModel takes an int, so DATA_BOARD is unboxed here and boxed again for the lookup.
            getModel(DATA_BOARD).add(data, false);
        }
    }

    /**
     * The three arrays are read by the same index and bounded by order.length, so each must be at
     * least that long or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initOrderType(){
        String[] order = new String[]{"Day","Session"};
        String[] desc = new String[]{"Day Order","Session Order"};
        String[] code = new String[]{"0","S"};
        Vector v = new Vector(10);
        for(int i=0; i<order.length;i++){
            Mapping ox = new Mapping();
            // Entry 0 gets code "Day", name "Day Order" and desc "0"; entry 1 gets code "Session",
            // name "Session Order" and desc "S".
            ox.setCode(order[i]); ox.setName(desc[i]); ox.setDesc(code[i]);
            v.addElement(ox);
        }
        ((StoreModel)map.get(DATA_ORDERTYPE)).addAll(v);
    }
    private void initTradingAcc(){
        String[] order = new String[]{"Indonesia","Asing"};
        String[] desc = new String[]{"I","A"};
        Vector v = new Vector(10);
        for(int i=0; i<order.length;i++){
            Mapping ox = new Mapping();
            // The same desc value is set as both name and desc, so entry 0 has code "Indonesia"
            // with name and desc "I".
            ox.setCode(order[i]); ox.setName(desc[i]); ox.setDesc(desc[i]);
            v.addElement(ox);
        }
        ((StoreModel)map.get(DATA_TRADINGACC)).addAll(v);
    }

    /**
     * Returns null for an id with no entry, such as 4, and after onClose it returns the new
     * models, not the ones handed out before.
     */
    public StoreModel getModel(int id){
        return (StoreModel)map.get(id);
    }


    @Override
    public void onClose() {
        classParser.clear();
        map.clear();
        loadStore();
    }


    @Override
    public void onLoadWrapImessage(WrapImessage imessage) {
        onMessageReceiverListener listener = imessage.getListeners();
        Class[] cls = listener.getClass().getInterfaces();
        // A class with no interfaces of its own falls back to its direct superclass's interfaces;
        // interfaces declared further up the hierarchy are not examined.
        if(cls.length==0){
            cls = listener.getClass().getSuperclass().getInterfaces();
        }
        for(Class clx : cls){
            StoreModel model = classParser.get(clx);
            if(model == null){
                continue;
            }
            // An empty model is not sent, but ready() is still called; if no interface matches,
            // neither newMessage nor ready() is called.
            if(model != null && !model.isEmpty()){
                imessage.newMessage(model);
            }
            imessage.ready();
            break;
        }
    }

    @Override
    public void onRequestClose() {
        onClose();
    }

    @Override
    public void onLoad() {
    }
}
