/*
 * Shows the orders of one trading account: a header with the account's id, name and net value, a
 * filter bar, and six child pages in a ViewPager. onResume may first go through a PIN dialog and
 * then calls performLoadClient. That method picks the account from a saved preference or from the
 * first account in TradingStore, sends an account request through TradingEngine, and restores the
 * saved filters. loadOrderListByFilter saves the filters and passes them to the four live pages.
 * For the two history pages it uses the static cache or fetches trades and then orders over HTTP,
 * one after the other. Account updates arrive through newMessage and are applied on the UI thread.
 */
package com.dorravik.tradesmart.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Plays four roles at once: it is the pager's page listener, the spinners' item listener, an
 * account listener registered only between onResume and onStop, and the network client that
 * receives replies to its account requests.
 */
public class TabbedOrder extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, onAccountListener, NetworkClient {

    /**
     * Text colours read in setupView; newMessage picks one of the three by the sign of the net
     * value.
     */
    int colminus;
    int colplus;
    int colzero;
    /**
     * Static history cache shared by every instance of this screen. Keys are the filter date text
     * plus "_trade_" or "_order_" plus the trading id. The same key format is used where results
     * are stored and where they are looked up. When it holds eight or more keys, it is emptied
     * just before a new fetch.
     */
    public static Hashtable<String, Vector<com.brarizo.etop.mobile.trading.model.Order>> hdataorderhistory = new Hashtable<>();
    /**
     * Root of the inflated layout; setupView and setUpTab look up all child views in it, so it
     * must be set before either runs.
     */
    View view;
    private Context context;
    private TabLayout tabLayout;
    private EditText filter_date_start;
    private EditText filter_date_end;
    private EditText filter_search;
    private Spinner filter_buy_sell, filter_status;
    private RelativeLayout btnRefresh;
    private RelativeLayout container_identity;
    private RelativeLayout dateStart;
    private RelativeLayout dateEnd;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    private SFUIRegular lbltradingid;
    private SFUIRegular lblname;
    private SFUIRegular lblnob;

    /**
     * Overwritten with the device's current date each time a date picker opens, and used only to
     * seed that picker.
     */
    private int mYear, mMonth, mDay;

    private RelativeLayout viewFilterStatus;
    private RelativeLayout viewFilterBos;
    /**
     * Lets onPageScrolled run onPageSelected(0) exactly once, so the filter visibility for the
     * first page is applied even though the user never swiped to it.
     */
    private boolean first = true;
    /**
     * Built from the pattern "#,##0" and used for every "NOB : " label in the header.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Trading id of the account whose orders are shown. It stays empty until an account is
     * resolved, and while it is empty loadOrderListByFilter does nothing.
     */
    private String selectedSAcc = "";

    /**
     * Each flag is set the first time its page (0 to 3) is selected and is never cleared in the
     * shown code.
     */
    private boolean openBuyLoaded, openSellLoaded, tradeDoneLoaded, amendLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching so the container can add it; setupView and
        // setUpTab below depend on this field being set.
        view = inflater.inflate(R.layout.fragment_tabbed_order, container, false);
        showProgress = true;
        this.context = getContext();
        setupView();
        setUpTab();

        return view;
    }

    /**
     * Detaching and reattaching this fragment each time it becomes visible rebuilds its view
     * through onCreateView. The header, filters and pager are then set up again, and resuming
     * reloads the account and orders.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("fragment_TabbedOrder", "Visible");
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            Log.d("fragment_TabbedOrder", "Un visible");
        }
    }

    /**
     * Shared parsers for the HTTP history fields: dateFormat for text timestamps, dateFormat2 for
     * day-month-year with dashes, dateFormat3 for ISO dates, and dateFormat4 for compact dates
     * with no separators.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
    private static SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyyMMdd");

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            LogManager.i(this, "getParentActivity " + getActivity().getClass());
        }
        // Registration is removed in onStop, so account pushes are only received while the screen
        // is running.
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);
        // When showPinTrading returns false, no PIN dialog is shown and loading starts at once.
        // Otherwise the dialog's callback either loads after a correct PIN or leaves for the
        // market page.
        if (!showPinTrading(new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {
                if (which == DialogPinTrading.PIN_OK) {
                    performLoadClient();
                } else {
                    showMarketPage();
                }

            }
        })) {
            performLoadClient();
        }
    }

    /**
     * Resolves which account to show and refreshes it. The saved trading id is used when present.
     * If none is saved, the first account in the store is taken and its id is saved. With an empty
     * store and nothing saved, selectedSAcc stays empty and the order loading that follows does
     * nothing.
     */
    public void performLoadClient() {

        selectedSAcc = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        LogManager.i(this, "onresume:" + selectedSAcc + ":" + TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size());
        Account res = null;
        if (selectedSAcc.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                res = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);

                lbltradingid.setText(res.getTradingId());
                lblname.setText(res.getName());
                lblnob.setText("NOB : " + formatter.format(res.getNetAC()));
                selectedSAcc = res.getTradingId();
                com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, selectedSAcc);
            }
        } else {
            // Lookup by a single-element key holding the trading id. If the saved account is no
            // longer in the store, the header keeps its previous text but selectedSAcc still keeps
            // the saved id, so loading goes on for it.
            res = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{selectedSAcc});
            if (res != null) {
                lbltradingid.setText(res.getTradingId());
                lblname.setText(res.getName());
                lblnob.setText("NOB : " + formatter.format(res.getNetAC()));
            }
        }
        FeedEngine.getInstance().checkKilled();
        // The reply to this account request comes back through onTransactionReceived, because this
        // fragment is set as the transaction's network client.
        if (res != null) {
            EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            trans.setNetworkClient(this);
            trans.setData(res.getTradingId());
            TradingEngine.getInstance().performTransaction(trans);
        }
        // Runs even when no account was found; it still restores the filter widgets, and the load
        // inside it then returns early.
        performFilterOrder();
    }

    /**
     * Restores the last saved filters into the widgets, with defaults of "All" for the stock,
     * position 0 for both spinners and the current date as dd/MM/yyyy. It then loads the orders.
     * Setting the spinner positions does not cause a second load, because onItemSelected is empty.
     */
    public void performFilterOrder() {
        String stock = com.brarizo.data.Utils.getString(DATA_STOCK_CACHE, "All");
        int bos = com.brarizo.data.Utils.getInt(DATA_BOS_CACHE, 0);
        int status = com.brarizo.data.Utils.getInt(DATA_STATUSID_CACHE, 0);
        String date = com.brarizo.data.Utils.getString(DATA_DATE_CACHE, "");

        SimpleDateFormat dfdefault = new SimpleDateFormat("dd/MM/yyyy");
        if (date.isEmpty()) {
            date = dfdefault.format(OrderIDGenerator.getTime());
        }
        // A stock filter saved as empty (getStockFilter turns "All" into "") is shown to the user
        // as "All" again.
        if (stock.isEmpty()) {
            stock = "All";
        }
        filter_search.setText(stock);
        filter_date_start.setText(date);
        filter_buy_sell.setSelection(bos);
        filter_status.setSelection(status);

        loadOrderListByFilter();
    }

    /**
     * Preference keys written by loadOrderListByFilter and read back by performFilterOrder; the
     * spinner keys hold item positions, not labels.
     */
    public static String DATA_STOCK_CACHE = "orderlist.stock";
    public static String DATA_BOS_CACHE = "orderlist.bos";
    public static String DATA_STATUSID_CACHE = "orderlist.statusid";
    public static String DATA_DATE_CACHE = "orderlist.date";

    /**
     * Looks up and wires every header and filter widget, fills both spinners, and shows
     * placeholders or the first account's details. It must run after the view is inflated and
     * before setUpTab's pager exists, but it does not use the pager.
     */
    private void setupView() {

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        lbltradingid = (SFUIRegular) view.findViewById(R.id.lblaccid);
        lblname = (SFUIRegular) view.findViewById(R.id.lblname);
        lblnob = (SFUIRegular) view.findViewById(R.id.lblnob);

        viewFilterStatus = (RelativeLayout) view.findViewById(R.id.viewFilterStatus);
        viewFilterBos = (RelativeLayout) view.findViewById(R.id.viewFilterBos);

        lbltradingid.setText("-");
        lblname.setText("-");
        lblnob.setText("");

        dateStart = (RelativeLayout) view.findViewById(R.id.dateStart);
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialogStart();
            }
        });
        filter_date_start = (EditText) view.findViewById(R.id.filter_date_start);
        filter_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialogStart();
            }
        });
        filter_date_end = (EditText) view.findViewById(R.id.filter_date_end);
        filter_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialogEnd();
            }
        });
        filter_search = (EditText) view.findViewById(R.id.filter_search);

        // Today's date comes from OrderIDGenerator.getTime rather than the device clock. The same
        // source is used for the "current date" comparison in loadOrderListByFilter, so both sides
        // agree.
        Calendar c = Calendar.getInstance();
        c.setTime(OrderIDGenerator.getTime());
        int gyear = c.get(Calendar.YEAR);
        int gmonth = c.get(Calendar.MONTH) + 1;
        int gday = c.get(Calendar.DAY_OF_MONTH);
        String monthDesc = "";
        // Zero-padding makes the text match the dd/MM/yyyy output that loadOrderListByFilter
        // compares against. For example, day 7 of month 3 becomes "07/03/" plus the year; without
        // padding, "7/3/..." would not equal today's formatted date and would be treated as a past
        // day.
        if (gmonth < 10) {
            monthDesc = "0" + gmonth;
        } else {
            monthDesc = gmonth + "";
        }
        String dateDesc = "";
        if (gday < 10) {
            dateDesc = "0" + gday;
        } else {
            dateDesc = gday + "";
        }
        filter_date_start.setText(dateDesc + "/" + monthDesc + "/" + gyear);
        filter_date_end.setText(dateDesc + "/" + monthDesc + "/" + gyear);

        filter_buy_sell = (Spinner) view.findViewById(R.id.filter_buy_sell);
        filter_status = (Spinner) view.findViewById(R.id.filter_status);

        filter_buy_sell.setOnItemSelectedListener(this);
        filter_status.setOnItemSelectedListener(this);

        btnRefresh = (RelativeLayout) view.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrderListByFilter();
            }
        });
        container_identity = (RelativeLayout) view.findViewById(R.id.container_identity);
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });

        // Position order is significant: position 0 is All, 1 is Buy and 2 is Sell. Positions are
        // saved as integers, getFilterBos matches these labels, and getFilterBosIdByIdx follows
        // the same order.
        String[] filter_buy_sell_items = new String[]{"All", "Buy", "Sell"};
        List<String> listbs = new ArrayList<String>();
        listbs.add(filter_buy_sell_items[0]);
        listbs.add(filter_buy_sell_items[1]);
        listbs.add(filter_buy_sell_items[2]);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listbs);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_buy_sell.setAdapter(dataAdapter1);

        // Positions 0 to 4 are saved as integers and match the cases in getFilterStatusIdByIdx;
        // getFilterStatus maps these same labels to status codes.
        String[] filter_status_items = new String[]{"All", "Open", "Done", "Withdraw", "Partial"};
        List<String> listst = new ArrayList<String>();
        listst.add(filter_status_items[0]);
        listst.add(filter_status_items[1]);
        listst.add(filter_status_items[2]);
        listst.add(filter_status_items[3]);
        listst.add(filter_status_items[4]);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listst);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_status.setAdapter(dataAdapter2);

        // Fills the header with the first account while the view is being built; performLoadClient
        // later replaces it with the saved account if one exists.
        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            Account acc = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
            if (acc != null) {
                lbltradingid.setText(acc.getTradingId());
                lblname.setText(acc.getName());
                lblnob.setText("NOB : " + formatter.format(acc.getNetAC()));
            }
        }

    }

    /**
     * Fetches the trades of one account for a date range on a background thread and turns each
     * JSON object into an Order. On the UI thread it then starts the order history fetch, caches
     * the trades and hands them to page 4. The background step returns null on any failure, so a
     * partly parsed batch is never returned.
     */
    public void getRequestTradeHistory(final String accid, final String datefrom, final String dateto) throws URISyntaxException, IOException {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Vector<com.brarizo.etop.mobile.trading.model.Order> data = new Vector<>();
                try {
                    String user = FeedEngine.getInstance().username;
                    String pass = FeedEngine.getInstance().passwordMD5;

                    String authorization = "Basic " + Base64.encodeToString(
                            (user + ":" + pass).getBytes(),
                            Base64.NO_WRAP);
                    LogManager.i(this, "user=" + user + ":" + "dateFrom=" + datefrom);

                    // The user name and the password hash are path segments, and the account and
                    // date range are query parameters appended as plain text.
                    URI url = URI.create(TradingApplication.IP_HISTORY + "/tradeHistoryRange/" + user + "/" + pass +
                            "?tradingId=" + accid
                            + "&tradeDateFrom=" + datefrom
                            + "&tradeDateTo=" + dateto);
                    // A new client is made for each request, and the finally block shuts down its
                    // connection manager whether parsing succeeds or throws.
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                    HttpGet httpGet = new HttpGet(url);

                    httpGet.addHeader("Accept", "application/json");
                    httpGet.addHeader("Content-type", "application/json");


                    HttpResponse res = httpClient.execute(httpGet);
                    HttpEntity entity = res.getEntity();
                    if (entity != null) {
                        long contentsize = entity.getContentLength();
                        String respon = EntityUtils.toString(entity);
                        // The body must be a top-level JSON array. Any other shape fails the cast,
                        // the catch below turns the whole result into null, and page 4 receives
                        // null.
                        JSONSimpleArray datas = (JSONSimpleArray) JSONValue.parse(respon);
                        for (int i = 0; i < datas.size(); i++) {
                            JSONSimpleObject s1 = (JSONSimpleObject) datas.get(i);
                            LogManager.i(this, "s1 = " + s1.toJSONString());
                            com.brarizo.etop.mobile.trading.model.Order dd = new com.brarizo.etop.mobile.trading.model.Order();
                            dd.setExchange(convertStr(s1.get("xchid")));
                            dd.setTradeNo(convertStr(s1.get("markettradeid")));
                            dd.setMarketOrderId(convertStr(s1.get("marketorderid")));
                            dd.setMarketRef(convertStr(s1.get("marketref")));
                            // The trade time is parsed as text with dateFormat, while the order
                            // time is read as a number of epoch milliseconds.
                            dd.setMatchTime(convertDate(s1.get("tradeTime")));
                            dd.setEntryTime(convertDateLong(s1.get("orderTime")));
                            dd.setStatus(convertStr(s1.get("statusid")));
                            dd.setEntryBy(convertStr(s1.get("entryorderby")));
                            dd.setTradingId(convertStr(s1.get("tradingid")));
                            dd.setId(convertStr(s1.get("orderid")));
                            dd.setInvType(convertStr(s1.get("invtype")));
                            dd.setBoard(convertStr(s1.get("brdid")));
                            dd.setBroker(convertStr(s1.get("brokerid")));
                            dd.setContraBroker(convertStr(s1.get("contrabrokerid")));
                            dd.setContraUser(convertStr(s1.get("contraMarketUserid")));
                            dd.setStock(convertStr(s1.get("secid")));
                            dd.setBOS(convertStr(s1.get("buyorsell")));
                            dd.setPrice(convertDouble(s1.get("price")));
                            dd.setLot(convertDouble(s1.get("lot")));
                            dd.setVolume(convertDouble(s1.get("volume")));
                            dd.setComplianceId(convertStr(s1.get("complianceid")));
                            dd.setAccId(accid);
                            dd.setUpdateBy(convertStr(s1.get("updateby")));
                            dd.setTerminalId(convertStr(s1.get("entryrtterminal")));
                            // "myacc" is read with toString rather than a converter, so a record
                            // without it throws and the whole batch becomes null. A value of "1"
                            // marks the order as the user's own.
                            dd.setMyAccount(s1.get("myacc").toString().equals("1"));
                            dd.setIsFloor(convertStr(s1.get("isfloor")));
                            dd.setOrderDate(convertDate4(s1.get("tradeDate")));
                            // The amount is price times volume. For example, a price of 1500 and a
                            // volume of 200 gives 300000.
                            dd.setOrderAmount(dd.getPrice() * dd.getVolume());
                            data.add(dd);

                        }
                        LogManager.i(this, "datas " + data.size());

                    }
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result is not cached by onPostExecute but is still passed to page 4.
                    data = null;
                }
                return data;
            }

            // Starts the order history request before processing the trade result. That request's
            // callback is the one that hides the progress indicator, so it is hidden here only if
            // starting the request throws.
            @Override
            protected void onPostExecute(Object result) {
                //get order
                try {
                    getRequestOrderHistory(accid, datefrom, datefrom);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }

                try {
                    Vector<com.brarizo.etop.mobile.trading.model.Order> data = (Vector<com.brarizo.etop.mobile.trading.model.Order>) result;
                    if (data != null) {
                        // Stored under the same key format that loadOrderListByFilter reads, so
                        // the next selection of this date and account can skip the network.
                        hdataorderhistory.put(datefrom + "_trade_" + accid, data);
                    }
                    changeDataTradeHistory(data, accid, getStockFilter(), getFilterBos(), datefrom);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();

    }

    /**
     * Turns the search text into the stock filter passed to the pages. "All" in any letter case
     * becomes "" for no filter, and any other text is uppercased, so "abc" becomes "ABC". If
     * reading the field throws, the literal "All" is returned.
     */
    public String getStockFilter() {
        String stockFilter = "";
        try {
            stockFilter = filter_search.getText().toString();
            if (stockFilter.toLowerCase().contentEquals("all")) {
                stockFilter = "";
            } else {
                stockFilter = stockFilter.toUpperCase();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stockFilter = "All";
        }
        return stockFilter;
    }


    /**
     * Saves the current filters, then refreshes the pages. Pages 0 to 3 are refreshed every time.
     * When the filter date equals the current date, pages 4 and 5 get null data. For a past date,
     * history is loaded only while page 4 or 5 is showing; otherwise onPageSelected calls this
     * method again when the user reaches one of those pages. Exceptions from any page update are
     * caught by the outer catch.
     */
    public void loadOrderListByFilter() {
        try {
            if (!selectedSAcc.isEmpty()) {
                String datefil = filter_date_start.getText().toString();
                SimpleDateFormat df3 = new SimpleDateFormat("dd/MM/yyyy");
                String currdate = df3.format(OrderIDGenerator.getTime());

                // The account and every filter are saved before the pages are updated, so
                // performFilterOrder restores exactly this state on the next resume or account
                // change.
                com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, selectedSAcc);
                String storedatestock = getStockFilter();
                int storebos = filter_buy_sell.getSelectedItemPosition();
                int storestatus = filter_status.getSelectedItemPosition();
                com.brarizo.data.Utils.putString(DATA_STOCK_CACHE, storedatestock);
                com.brarizo.data.Utils.putInt(DATA_BOS_CACHE, storebos);
                com.brarizo.data.Utils.putInt(DATA_STATUSID_CACHE, storestatus);
                com.brarizo.data.Utils.putString(DATA_DATE_CACHE, datefil);


                changeDataOpenBuy(selectedSAcc, storedatestock);
                changeDataOpenSell(selectedSAcc, storedatestock);
                // Only the date, account and filters reach pages 2 and 3 here; the vector passed
                // to the trade page is always empty and the order page gets null.
                changeDataTrade(new Vector<>(), selectedSAcc, storedatestock, getFilterBos(), currdate);
                changeDataOrder(null, selectedSAcc, storedatestock, getFilterBos(), getFilterStatus(), currdate);
                LogManager.i(this, "is current date = " + datefil + ":" + currdate + ":isnow = " + datefil.contentEquals(currdate));
                // An exact text comparison, so the filter text must be in padded dd/MM/yyyy form
                // to count as today; the start-date picker writes that form.
                if (datefil.contentEquals(currdate)) {
                    changeDataTradeHistory(null, selectedSAcc, storedatestock, getFilterBos(), currdate);
                    changeDataOrderHistory(null, selectedSAcc, storedatestock, getFilterBos(), getFilterStatus(), currdate);
                } else {
                    LogManager.i(this, "check selected page : " + viewPager.getCurrentItem());
                    // Indexes 4 and 5 are the trade history and order history pages, in the order
                    // setUpTab adds them.
                    if (viewPager.getCurrentItem() == 4 || viewPager.getCurrentItem() == 5) {
                        Vector<com.brarizo.etop.mobile.trading.model.Order> data = hdataorderhistory.get(datefil + "_order_" + selectedSAcc);
                        Vector<com.brarizo.etop.mobile.trading.model.Order> datatrade = hdataorderhistory.get(datefil + "_trade_" + selectedSAcc);
                        // A missing entry and an empty list are treated alike, so both histories
                        // are fetched again whenever either one is absent or empty.
                        if (data == null || datatrade == null || data.size() <= 0 || datatrade.size() <= 0) {
                            if (!selectedSAcc.isEmpty() && !datefil.isEmpty()) {
                                // Each fetched day adds up to two keys, so emptying the cache at
                                // eight keys keeps roughly the four most recent days.
                                if (hdataorderhistory.size() >= 8) {
                                    hdataorderhistory.clear();
                                }
                                // The indicator shown here is hidden by the order history
                                // callback, or by the trade callback if starting the order request
                                // throws.
                                showProgress();
                                // The same date is passed as both start and end, so exactly one
                                // day is requested.
                                getRequestTradeHistory(selectedSAcc, datefil, datefil);
                            }
                        } else {
                            // Each page is updated in its own try so a failure on one page does
                            // not stop the other from getting its cached data.
                            try {
                                changeDataOrderHistory(data, selectedSAcc, storedatestock, getFilterBos(), getFilterStatus(), datefil);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                changeDataTradeHistory(datatrade, selectedSAcc, storedatestock, getFilterBos(), datefil);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LogManager.i(this, "getdata.history:" + data.size() + ":" + datatrade.size());
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the buy/sell spinner label to the side code sent to pages: Buy becomes "1", Sell
     * becomes "2", and anything else becomes "All".
     */
    public String getFilterBos() {
        String os = filter_buy_sell.getSelectedItem().toString();
        if (os.toLowerCase().contentEquals("buy")) {
            return "1";
        }
        if (os.toLowerCase().contentEquals("sell")) {
            return "2";
        }
        return "All";
    }


    /**
     * Maps the status spinner label to a pipe-separated list of status codes. "All" and an empty
     * label both give "", meaning no status filter. For example, "Open" gives "O|P|o" and
     * "Withdraw" gives "W|w|R". The "P" code appears under Open, Done and Partial alike.
     */
    public String getFilterStatus() {
        String os = filter_status.getSelectedItem().toString();
        if (!os.toLowerCase().contentEquals("all") && !os.isEmpty()) {
            if (os.toLowerCase().contentEquals("open")) {
                return "O|P|o";
            }
            if (os.toLowerCase().contentEquals("done")) {
                return "M|P";
            }
            if (os.toLowerCase().contentEquals("withdraw")) {
                return "W|w|R";
            }
            if (os.toLowerCase().contentEquals("amend")) {
                return "a|A";
            }
            if (os.toLowerCase().contentEquals("partial")) {
                return "P";
            }
        }

        return "";
    }

    /**
     * Each changeData method casts a fixed adapter position to its page class, so the indexes must
     * stay in step with the order in setUpTab. The trade and trade-history variants do not catch
     * errors themselves.
     */
    public void changeDataTrade(Vector<com.brarizo.etop.mobile.trading.model.Order> data, String accid, String stock, String bos, String date) {
        ((OrderTradeDone) adapter.getItem(2)).setChangeDataTrade(date, accid, stock, bos, data);
    }

    /**
     * Page 3 gets a status filter as well as the stock and side filters; errors stop here instead
     * of reaching the caller.
     */
    public void changeDataOrder(Vector<com.brarizo.etop.mobile.trading.model.Order> data, String accid, String stock, String bos, String status, String date) {
        try {
            ((OrderAmend) adapter.getItem(3)).setChangeDataOrder(date, accid, stock, bos, status, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes a null or fetched trade list to page 4; used both for today's live view and for
     * cached or fetched past days.
     */
    public void changeDataTradeHistory(Vector<com.brarizo.etop.mobile.trading.model.Order> data, String accid, String stock, String bos, String date) {
        ((OrderTradeHistory) adapter.getItem(4)).setChangeDataTrade(date, accid, stock, bos, data);
    }

    public void changeDataOrderHistory(Vector<com.brarizo.etop.mobile.trading.model.Order> data, String accid, String stock, String bos, String status, String date) {
        ((OrderListHistory) adapter.getItem(5)).setChangeDataOrder(date, accid, stock, bos, status, data);
    }

    /**
     * The open pages 0 and 1 take only the account and the stock filter; the side, status and date
     * filters do not apply to them.
     */
    public void changeDataOpenBuy(String accid, String filter) {
        try {
            ((OrderOpenBuy) adapter.getItem(0)).onChangeFilter(accid, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeDataOpenSell(String accid, String filter) {
        try {
            ((OrderOpenSell) adapter.getItem(1)).onChangeFilter(accid, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses text in dateFormat's layout. Null or text that does not parse quietly gives null, so
     * a bad timestamp leaves that field empty instead of failing the record.
     */
    private Date convertDate(Object val) {
        Date res = null;
        if (val != null) {
            try {

                res = dateFormat.parse(val.toString());
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * Reads epoch milliseconds from a Double, with any fraction dropped, or from a Long. A null
     * value fails when unboxed, and any other type fails the cast; both are caught and give null.
     */
    private Date convertDateLong(Object val) {
        Date res = null;
        try {
            if (val instanceof Double) {
                Double trdate = (Double) val;
                res = new Date(trdate.longValue());

            } else {
                Long trdate = (Long) val;
                res = new Date(trdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Same pattern as convertDate, but for dashed day-month-year text.
     */
    private Date convertDate2(Object val) {
        Date res = null;
        if (val != null) {
            try {

                res = dateFormat2.parse(val.toString());
            } catch (Exception e) {

            }
        }
        return res;
    }


    /**
     * Same pattern as convertDate, but for compact year-month-day text with no separators; used
     * for the trade date.
     */
    private Date convertDate4(Object val) {
        Date res = null;
        if (val != null) {
            try {
                res = dateFormat4.parse(val.toString());
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * Same pattern as convertDate, but for ISO year-month-day text; used for the amend send time.
     */
    private Date convertDate3(Object val) {
        Date res = null;
        if (val != null) {
            try {

                res = dateFormat3.parse(val.toString());
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * Null becomes "" so setters never get null text. A non-String value such as a JSON number
     * throws ClassCastException, which ends the caller's whole batch.
     */
    private String convertStr(Object val) {
        return val == null ? "" : (String) val;
    }


    /**
     * Accepts the number types a JSON parser may produce. A Double is returned as it is, a Long is
     * widened (200 becomes 200.0), and a String is parsed ("12.5" becomes 12.5). Null gives null.
     * Text that is not a number, or any other type, throws out of this method.
     */
    private Double convertDouble(Object val) {
        Double res = null;
        try {
            res = val == null ? null : (Double) val;
        } catch (Exception e) {
            try {
                res = val == null ? null : new Double((Long) val);
            } catch (Exception e2) {
                res = val == null ? null : new Double((String) val);
            }
        }

        return res;
    }

    /**
     * Fetches order history for one account and date range in the same way as the trade request,
     * but maps many more fields per record. Its UI-thread callback caches the orders and hands
     * them to page 5, and it always hides the progress indicator at the end.
     */
    public void getRequestOrderHistory(final String accid, final String datefrom, final String dateto) throws URISyntaxException, IOException {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Vector<com.brarizo.etop.mobile.trading.model.Order> data = new Vector<>();
                try {
                    String user = FeedEngine.getInstance().username;
                    String pass = FeedEngine.getInstance().passwordMD5;

                    String authorization = "Basic " + Base64.encodeToString(
                            (user + ":" + pass).getBytes(),
                            Base64.NO_WRAP);
                    LogManager.i(this, "user=" + user);

                    URI url = URI.create(TradingApplication.IP_HISTORY + "/orderHistoryRange/" + user + "/" + pass +
                            "?tradingId=" + accid
                            + "&tradeDateFrom=" + datefrom
                            + "&tradeDateTo=" + dateto);
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                    HttpGet httpGet = new HttpGet(url);

                    httpGet.addHeader("Accept", "application/json");
                    httpGet.addHeader("Content-type", "application/json");


                    HttpResponse res = httpClient.execute(httpGet);
                    HttpEntity entity = res.getEntity();
                    if (entity != null) {
                        long contentsize = entity.getContentLength();
                        String respon = EntityUtils.toString(entity);
                        JSONSimpleArray datas = (JSONSimpleArray) JSONValue.parse(respon);
                        LogManager.i(this, "datas.order " + datas);
                        for (int i = 0; i < datas.size(); i++) {
                            JSONSimpleObject s1 = (JSONSimpleObject) datas.get(i);
                            LogManager.i(this, "order " + s1.toString());
                            Order order = new Order();
                            // The order id, side, stock, investor type, status, floor flag, myacc
                            // and accid are read with toString, so a record missing any of them
                            // aborts the whole batch to null. Fields read through the converters
                            // can be absent.
                            order.setId(s1.get("orderid").toString());
                            order.setOrderDate(convertDate(s1.get("orderdate")));
                            order.setExchange(convertStr(s1.get("xchid")));
                            order.setBoard(convertStr(s1.get("brdid")));
                            order.setBroker(convertStr(s1.get("brokerid")));
                            order.setBOS(s1.get("buyorsell").toString());
                            order.setOrdType(convertStr(s1.get("ordtype")));
                            order.setOrderType(convertStr(s1.get("ordertype")));
                            order.setStock(s1.get("secid").toString());
                            order.setIsAdvertising("0");
                            order.setTradingId(convertStr(s1.get("tradingid")));
                            order.setInvType(s1.get("invtype").toString());
                            order.setCurrency("");
                            order.setContraBroker(convertStr(s1.get("contrabrokerid")));
                            order.setContraUser(convertStr(s1.get("contrauserid")));
                            order.setPrice(convertDouble(s1.get("price")));
                            order.setLot(convertDouble(s1.get("lot")));
                            order.setVolume(convertDouble(s1.get("volume")));
                            if (s1.get("isbasketorder") != null) {
                                order.setIsBasketOrder(s1.get("isbasketorder").toString());
                            }
                            order.setStatus(s1.get("statusid").toString());
                            order.setMarketOrderId(convertStr(s1.get("marketorderid")));
                            order.setDoneVol(convertDouble(s1.get("donevolume")));
                            order.setEntryTime(convertDate(s1.get("entryrttime")));
                            order.setEntryBy(convertStr(s1.get("entryrtby")));
                            order.setEntryTerminal(convertStr(s1.get("entryrtterminal")));
                            order.setRejectTime(convertDate(s1.get("rejecttime")));
                            order.setRejectTime(convertDateLong(convertDouble(s1.get("rejecttime"))));
                            order.setOpenTime(convertDateLong(convertDouble(s1.get("opentime"))));
                            order.setOpenSendTime(convertDateLong(convertDouble(s1.get("opensendtime"))));
                            order.setAmendTime(convertDateLong(convertDouble(s1.get("amendtime"))));
                            order.setAmendBy(convertStr(s1.get("amendby")));
                            order.setAmendTerminal(convertStr(s1.get("amendterminal")));
                            // The amend send time is read as text and parsed as an ISO date,
                            // unlike the other event times, which are epoch numbers.
                            order.setAmendSendTime(convertDate3(convertStr(s1.get("amendsendtime"))));
                            order.setWithdrawTime(convertDateLong(convertDouble(s1.get("withdrawtime"))));
                            order.setWithdrawBy(convertStr(s1.get("withdrawby")));
                            order.setWithdrawTerminal(convertStr(s1.get("withdrawterminal")));
                            order.setWithdrawSendTime(convertDate(s1.get("withdrawsendtime")));
                            order.setSplitTo(convertDouble(s1.get("splitto")));
                            order.setSplitBy(convertStr(s1.get("splitby")));
                            order.setSplitTerminal(convertStr(s1.get("splitterminal")));
                            order.setMatchCounter(convertDouble(s1.get("matchcounter")));
                            order.setMatchTime(convertDate(s1.get("matchtime")));
                            order.setLQValueBefore(convertDouble(s1.get("lqvaluebefore")));
                            order.setCounter(convertDouble(s1.get("counter")));
                            order.setTotalcounterSplit(convertDouble(s1.get("totalcountersplit")));
                            order.setNote(convertStr(s1.get("note")));
                            order.setComplianceId(convertStr(s1.get("complianceid")));
                            order.setUpdateDate(convertDate(s1.get("updatedate")));
                            order.setUpdateBy(convertStr(s1.get("updateby")));
                            order.setTerminalId(convertStr(s1.get("terminalid")));
                            order.setIsFloor(s1.get("isfloor").toString());
                            order.setMyAccount(s1.get("myacc").toString().equals("1"));
                            order.setAccId(s1.get("accid").toString());
                            // Order history rows carry no trade number, so a fixed "0" is used.
                            order.setTradeNo("0");
                            order.setNegDealRef(convertStr(s1.get("marketordidnegdealconfirm")));
                            order.setOrderIDContra(convertStr(s1.get("orderidcontra")));
                            order.setAccIDContra(convertStr(s1.get("accidcontra")));
                            order.setInvTypeContra(convertStr(s1.get("invtypecontra")));


                            // updatedate may come as epoch milliseconds; it then overrides both dates
                            try {
                                // When updatedate is text rather than a number, parseLong throws,
                                // the catch keeps the values parsed earlier, and the record is
                                // still added.
                                String date = s1.get("updatedate").toString();
                                Long timeInMiliseconde = Long.parseLong(date);
                                order.setUpdateDate(new Date(timeInMiliseconde));
                                order.setOrderDate(new Date(timeInMiliseconde));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            order.calculate();
                            data.add(order);

                        }

                    }
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
                return data;
            }

            @Override
            protected void onPostExecute(Object result) {
                try {
                    Vector<com.brarizo.etop.mobile.trading.model.Order> data = (Vector<com.brarizo.etop.mobile.trading.model.Order>) result;
                    if (data != null) {
                        hdataorderhistory.put(datefrom + "_order_" + accid, data);
                    }
                    changeDataOrderHistory(data, accid, getStockFilter(), getFilterBos(), getFilterStatus(), datefrom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both requests have finished, ending the indicator shown before the
                // trade request started.
                hideProgress();

            }
        }.execute();
    }

    /**
     * Builds the six pages in a fixed order. Positions 0 to 5 are open buy, open sell, trade done,
     * order list, trade history and order history, and every hard-coded page index in this class
     * depends on that order. The tab strip takes its labels from the adapter titles.
     */
    private void setUpTab() {

        viewPager = (ViewPager) view.findViewById(R.id.pager_order_new);

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new OrderOpenBuy(), "OPEN\nBUY");
        adapter.addFragment(new OrderOpenSell(), "OPEN\nSELL");
        adapter.addFragment(new OrderTradeDone(), "TRADE\nDONE");
        adapter.addFragment(new OrderAmend(), "ORDER\nLIST");
        adapter.addFragment(new OrderTradeHistory(), "H.\nTRADE");
        adapter.addFragment(new OrderListHistory(), "H.\nORDER");

        // An offscreen limit of 1 keeps only the pages next to the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_order);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Opens on the device's current date, not the order clock used elsewhere. The chosen date is
     * written zero-padded as dd/MM/yyyy so it can equal today's date in loadOrderListByFilter.
     */
    private void showDatePickerDialogStart() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is 0-based. For example, a month index of 2 and day 5
                        // become "05/03/" plus the year.
                        monthOfYear = monthOfYear + 1;
                        String monthDesc = (monthOfYear + "");
                        if (monthOfYear < 10) {
                            monthDesc = "0" + monthOfYear;
                        }
                        String dateDesc = (dayOfMonth + "");
                        if (dayOfMonth < 10) {
                            dateDesc = "0" + dayOfMonth;
                        }
                        filter_date_start.setText(dateDesc + "/" + monthDesc + "/" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Also opens on the device date, but writes day and month without padding; for example, a
     * month index of 2 and day 5 become "5/3/" plus the year.
     */
    private void showDatePickerDialogEnd() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        filter_date_end.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Lists every stored account as "id name". The item position selects from the same vector used
     * to build the list, so the order always matches. A selection updates the header, saves the
     * id, requests fresh account data and reloads the orders for that account.
     */
    private void showIdentityDialog() {

        final Vector<Account> curraccs = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] dialogItem = new String[curraccs.size()];


        for (int i = 0; i < curraccs.size(); i++) {

            dialogItem[i] = curraccs.get(i).getTradingId() + " " + curraccs.get(i).getName();
        }
        new MaterialDialog.Builder(context)
                .title("CHOOSE IDENTIFICATION")
                .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(dialogItem)
                .itemsGravity(GravityEnum.START)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {

                        Account acc = curraccs.get(which);
                        lbltradingid.setText(acc.getTradingId());
                        lblname.setText(acc.getName());
                        lblnob.setText("NOB : " + formatter.format(acc.getNetAC()));

                        // The id is saved before the reload so that performFilterOrder, reached
                        // through changeAccount, finds the new account.
                        com.brarizo.data.Utils.putString(TabbedPortfolio.DATA_ACCOUNT_CACHE, acc.getTradingId());
                        if (acc != null) {
                            selectedSAcc = acc.getTradingId();

                            EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
                            trans.setNetworkClient(TabbedOrder.this);
                            trans.setData(acc.getTradingId());
                            TradingEngine.getInstance().performTransaction(trans);
                            changeAccount(acc);

                        }
                    }
                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(context, R.color.colorGreen))
                .show();
    }

    /**
     * The reload uses selectedSAcc, which the caller must set before calling; the account argument
     * is only logged.
     */
    public void changeAccount(Account acc) {
        LogManager.i(this, "curritem = " + viewPager.getCurrentItem());

        performFilterOrder();
    }

    /**
     * Handles pages 0 to 3 only; any other index is ignored.
     */
    public void changeAccountByIdx(Account acc, int idx) {

        if (idx == 0) {
            ((OrderOpenBuy) adapter.getItem(idx)).onChangeAccount(acc);
        } else if (idx == 1) {
            ((OrderOpenSell) adapter.getItem(idx)).onChangeAccount(acc);
        } else if (idx == 2) {
            ((OrderTradeDone) adapter.getItem(idx)).onChangeAccount(acc);
        } else if (idx == 3) {
            ((OrderAmend) adapter.getItem(idx)).onChangeAccount(acc);
        }
    }

    /**
     * Changing either spinner does not reload on its own; the new value takes effect on refresh,
     * page change or resume.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public String getUiName() {
        return "ui.order";
    }

    /**
     * Runs once when the pager first reports that it is at rest, with both offsets zero, and
     * treats that as selecting page 0.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (first && positionOffset == 0f && positionOffsetPixels == 0) {
            onPageSelected(0);
            first = false;
        }
    }

    @Override
    public void onEnded(NetworkProcessor processor) {

    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {

    }

    /**
     * Pairs with the registration in onResume so that a stopped screen no longer receives account
     * pushes.
     */
    @Override
    public void onStop() {
        super.onStop();

        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
    }

    /**
     * Adjusts the filter bar for the page. The start date is shown only on the history pages 4 and
     * 5. The side filter is hidden on the open pages 0 and 1. The status filter is shown only on
     * pages 3 and 5. Selecting either history page reloads each time.
     */
    @Override
    public void onPageSelected(int position) {
        LogManager.i(this, "onPageSelected:" + position);
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            setDateShow(false);
        } else {
            setDateShow(true);

        }
        if (position == 0 || position == 1) {


            viewFilterStatus.setVisibility(View.GONE);
            viewFilterBos.setVisibility(View.GONE);
        } else {

            viewFilterBos.setVisibility(View.VISIBLE);
            if (position == 2 || position == 4) {
                viewFilterStatus.setVisibility(View.GONE);
            } else {
                viewFilterStatus.setVisibility(View.VISIBLE);
            }

        }
        if (position == 0 && !openBuyLoaded) {
            openBuyLoaded = true;
        }
        if (position == 1 && !openSellLoaded) {
            openSellLoaded = true;
        }
        if (position == 2 && !tradeDoneLoaded) {
            tradeDoneLoaded = true;
        }
        if (position == 3 && !amendLoaded) {
            amendLoaded = true;
        }
        if (position == 4 || position == 5) {
            loadOrderListByFilter();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Toggles only the start-date container and its field.
     */
    public void setDateShow(boolean show) {
        if (show) {
            dateStart.setVisibility(View.VISIBLE);
            filter_date_start.setVisibility(View.VISIBLE);
        } else {
            dateStart.setVisibility(View.GONE);
            filter_date_start.setVisibility(View.GONE);
        }
    }

    /**
     * Handles an account push for any account but acts only when it matches the selected one.
     * Pushes may arrive off the main thread, so widget updates are posted to the UI thread, and
     * only while the activity exists and is not destroyed.
     */
    @Override
    public void newMessage(Account acc) {
        LogManager.i(this, "newmesage " + selectedSAcc + ":" + acc.getTradingId());
        if (!selectedSAcc.isEmpty()
                && selectedSAcc.equals(acc.getTradingId())) {
            LogManager.i(this, "cek " + getActivity() + " " + (getActivity() != null && getActivity().isDestroyed()));
            if (getActivity() != null && !getActivity().isDestroyed()) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lbltradingid.setText(acc.getTradingId());
                        lblname.setText(acc.getName());
                        lblnob.setText("NOB : " + formatter.format(acc.getNetAC()));
                        // The colour follows the sign of the net value: below zero uses colminus,
                        // above zero uses colplus, and exactly zero uses colzero.
                        if (acc.getNetAC() < 0) {
                            lblnob.setTextColor(colminus);
                        } else if (acc.getNetAC() > 0) {
                            lblnob.setTextColor(colplus);
                        } else {
                            lblnob.setTextColor(colzero);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void newMessage(Vector<Account> data) {

    }

    @Override
    public void onStarted(NetworkProcessor processor) {

    }

    /**
     * Every transaction received here is cast to the TCP string type. Only account replies are
     * passed on to TradingEngine; other types are ignored.
     */
    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
        EQStringTCPTransaction eqTransaction = (EQStringTCPTransaction) transaction;
        if (eqTransaction.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            TradingEngine.getInstance().onTRAccount(eqTransaction.getData());

        }
    }

    /**
     * Maps a buy/sell spinner position to side codes. Position 0 and any unknown position give ""
     * for no filter, 1 gives "1|M" and 2 gives "2".
     */
    public static String getFilterBosIdByIdx(int idx) {
        String res = "";
        switch (idx) {
            case 0:
                res = "";
                break;
            case 1:
                res = "1|M";
                break;
            case 2:
                res = "2";
                break;

        }

        return res;
    }

    /**
     * Maps a status spinner position, in the same order as the spinner labels, to pipe-separated
     * status codes. Position 0 and any unknown position give "". For example, position 2 gives
     * "M|P".
     */
    public static String getFilterStatusIdByIdx(int idx) {
        String res = "";
        switch (idx) {
            case 0:
                res = "";
                break;
            case 1:
                res = "O|P|o";
                break;
            case 2:
                res = "M|P";
                break;
            case 3:
                res = "w|W";
                break;
            case 4:
                res = "P";
                break;

        }

        return res;
    }
}
