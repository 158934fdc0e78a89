/*
 * Runs an Android dialog that amends one existing stock order: it shows the order's stock, price,
 * lot and derived amount, lets the user change price and lot, and checks the change before
 * building and sending the amended order. The Amend button runs sendOrder2, which does local
 * checks and then an orderpad request; its reply refreshes the account, trading limit and
 * portfolio, then runs the funding check and loadConfirm, which fills the confirm labels. The
 * Confirm button runs createAmendOrderTrx, which builds the new order from those labels and sends
 * it. Between onStart and onStop the dialog takes a stock summary and best quote snapshot, then a
 * realtime subscription, which feed the header labels and the quote list. State shared across
 * these steps is accountselected, tradinglimittl, quotePriceConfirmed and started.
 */
package com.dorravik.tradesmart.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.EQDialogs;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.QuoteParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.Quote;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingSetting;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.trading.model.Stock;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.QuoteSimpleAdapter;
import com.dorravik.tradesmart.adapters.filter.QuoteRecyclerFilter;
import com.dorravik.tradesmart.core.onClickQuote;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

import quickfix.Message;

/**
 * Acts as the quote list's click target, as the stock summary receiver, and as the network client
 * for its own snapshot request, so feed replies land in newMessage and onTransactionReceived
 * below.
 */
public class AmendDialog extends Dialog implements onClickQuote, onStockSummReceiverListener, NetworkClient {
    LinearLayout headerBQView, btnAmmendOrder, container_ammend_form, container_ammend_table, cancelAmmendButton, confirmAmmendButton, closeAmmend;
    SFUIRegular lblstockname, lbltitleammend, lblconfirmstock, lblconfirmprice, lblconfirmlot, lblconfirmamount,lbllast, lblchg, lblpercent, lblval;
    SFUISemiBold lblstock;
    private EditText inputlot, inputprice, inputamount;
    RecyclerView list_ammend;
    private QuoteSimpleAdapter quoteSimpleAdapter;
    private QuoteRecyclerFilter quoteRecyclerFilter;
    /**
     * The order being amended; every new order is built from a copy of its data, and its price,
     * volume, lot, done volume and BOS drive all checks.
     */
    private Order order;
    /**
     * "BUY" when the order's BOS is "1" or "M", otherwise "SELL"; the validation methods branch on
     * this string rather than on BOS.
     */
    private String entryType;
    /**
     * Starts as the account looked up by the order's trading id and is replaced by the account
     * parsed from the orderpad reply in sendOrder2; every check returns early with an error when
     * it is null.
     */
    private Account accountselected;
    /**
     * Formats every price, lot and amount shown in the form with the pattern "#,##0", so getDouble
     * must strip the grouping commas before parsing them back.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private SFUIRegular lblstatus;
    /**
     * Created with the dialog, so posted runnables run on the thread that built the dialog;
     * network and feed callbacks use it to touch views.
     */
    private Handler handler = new Handler();
    /**
     * True between onStart and onStop; the snapshot reply only subscribes to realtime data while
     * this is true, so a reply arriving after the dialog stops sends no subscription.
     */
    private boolean started;
    /**
     * Trading limit from the orderpad reply's "cactl" field; stays null until a reply sets it, and
     * the sell check without a portfolio fails while it is null.
     */
    private Double tradinglimittl;
    /**
     * Set only for the length of the sendOrder2 call made from the price confirm dialog, so
     * isValidQuotePrice skips its prompt on that second pass and the finally blocks clear it
     * again.
     */
    private boolean quotePriceConfirmed;

    public AmendDialog(Context context, int themeResId, Order order) {
        super(context, themeResId);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_ammend);
        initView();
    }

    /**
     * Empty text counts as zero and grouping commas are removed, so "1,250" gives 1250.0 and ""
     * gives 0.0; any other non-numeric text makes parseDouble throw NumberFormatException.
     */
    private double getDouble(String v) {
        String p = v.isEmpty() ? "0" : v;
        p = p.replace(",", "");
        return Double.parseDouble(p);
    }

    /**
     * Binds all views, fills the header and form from the order and cached feed data, builds the
     * quote list filtered to this stock and board, and wires every button and editor listener; it
     * must run after the layout is set.
     */
    public void initView() {
        headerBQView = (LinearLayout) findViewById(R.id.headerBQView);
        list_ammend = (RecyclerView) findViewById(R.id.list_ammend);
        container_ammend_form = (LinearLayout) findViewById(R.id.container_ammend_form);
        container_ammend_table = (LinearLayout) findViewById(R.id.container_ammend_table);
        btnAmmendOrder = (LinearLayout) findViewById(R.id.btnAmmendOrder);
        cancelAmmendButton = (LinearLayout) findViewById(R.id.cancelAmmendButton);
        confirmAmmendButton = (LinearLayout) findViewById(R.id.confirmAmmendButton);
        closeAmmend   = (LinearLayout) findViewById(R.id.closeAmmend);
        lbltitleammend = (SFUIRegular) findViewById(R.id.lbltitleammend);
        inputprice = (EditText) findViewById(R.id.input_price);
        inputlot = (EditText) findViewById(R.id.input_lot);
        inputamount = (EditText) findViewById(R.id.input_amount);
        // TYPE_NULL stops the keyboard from editing the amount; it is only written by calculate
        // and the editor listeners.
        inputamount.setInputType(InputType.TYPE_NULL);
        accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
        // BOS "1" and "M" both count as buy, so a margin buy amends as a buy.
        entryType = order.getBOS().equals("1") || order.getBOS().equals("M") ? "BUY" : "SELL";
        LogManager.i(this, "entrytype ammend=" + entryType + ":" + order.getBOS());
        this.lblconfirmstock = (SFUIRegular) findViewById(R.id.lblconfirmstock);
        this.lblconfirmprice = (SFUIRegular) findViewById(R.id.lblconfirmprice);
        this.lblconfirmlot = (SFUIRegular) findViewById(R.id.lblconfirmlot);
        this.lblconfirmamount = (SFUIRegular) findViewById(R.id.lblconfirmamount);
        this.lblstock = (SFUISemiBold) findViewById(R.id.lblstock);
        this.lblstockname = (SFUIRegular) findViewById(R.id.lblstockname);
        this.lbllast = (SFUIRegular) findViewById(R.id.lbllast);
        this.lblchg = (SFUIRegular) findViewById(R.id.lblchg);
        this.lblpercent = (SFUIRegular) findViewById(R.id.lblpercent);
        this.lblval = (SFUIRegular) findViewById(R.id.lblval);
        Stock stock = (Stock) TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[]{order.getStock()});
        this.lblstock.setText(this.order.getStock());
        if(stock != null)
            this.lblstockname.setText(stock.getName());
        // Reads the cached summary keyed "stock#board" so the header shows last price, change and
        // percent before the realtime feed arrives; a cache miss leaves the labels as laid out.
        StockSummary ss = StockSummary.class.cast(FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(order.getStock() + "#" + getBoardWarrant(order.getStock())));
        if(ss != null) {
            this.lbllast.setText(ss.getFormattedClosing());
            this.lblchg.setText(ss.getFormattedRealChange());
            this.lblpercent.setText(ss.getFormattedPercent() + "%");
            this.lbllast.setTextColor(ss.getColorLast());
            this.lblchg.setTextColor(ss.getColorLast());
            this.lblpercent.setTextColor(ss.getColorLast());
        }
        this.lblval.setText(StockParser.getStockValPercent(order.getStock()) + "%");
        inputprice.setText(formatter.format(order.getPrice()));
        inputlot.setText(formatter.format(order.getLot()));
        // The starting amount has no fee and uses a fixed 100 shares per lot, e.g. price 1,250 and
        // 10 lots give 1,250 × 10 × 100 = 1,250,000.
        double amount = order.getPrice() * order.getLot() * 100;
        inputamount.setText(formatter.format(amount));
        lblstatus = (SFUIRegular) findViewById(R.id.lblstatus);
        ImageView iconUp = (ImageView) findViewById(R.id.icon_up);
        ImageView iconBottom = (ImageView) findViewById(R.id.icon_bottom);

        // The filter limits the quote adapter to this stock and board, so item 0 of the adapter is
        // the best quote isValidQuotePrice reads.
        quoteRecyclerFilter = new QuoteRecyclerFilter();
        quoteRecyclerFilter.setFilterStock(order.getStock(), getBoardWarrant(order.getStock()));
        quoteSimpleAdapter = new QuoteSimpleAdapter(getContext(), quoteRecyclerFilter, this);
        list_ammend.setLayoutManager(new LinearLayoutManager(getContext()));
        list_ammend.setItemAnimator(new DefaultItemAnimator());
        list_ammend.setAdapter(quoteSimpleAdapter);

        lbltitleammend.setText("[AMMEND " + entryType + " ORDER]");

        // Steps the price one tick down via OrderIDGenerator and recomputes the amount; the tick
        // size is decided by getPriceDown from the current price.
        iconBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price =getDouble(inputprice.getText().toString());
                price = OrderIDGenerator.getPriceDown(price);
                inputprice.setText(formatter.format(price));
                calculate();
            }
        });

        // Same as the down arrow but one tick up via getPriceUp, followed by calculate.
        iconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price = getDouble(inputprice.getText().toString());
                price = OrderIDGenerator.getPriceUp(price);
                inputprice.setText(formatter.format(price));
                calculate();
            }
        });

        container_ammend_form.setVisibility(View.VISIBLE);

        // Only starts validation; no order is sent until the confirm view's button is pressed.
        btnAmmendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQLog.msg("get new price " + inputprice.getText().toString() + " get new lot " + inputlot.getText());
                sendOrder2();
            }
        });

        // Goes back from the confirm table to the edit form and shows the best quote header and
        // list again, which loadConfirm hid.
        cancelAmmendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container_ammend_form.setVisibility(View.VISIBLE);
                container_ammend_table.setVisibility(View.GONE);
                showBestQuote(true);
            }
        });

        // Hides Confirm and Cancel before sending so the amend cannot be sent twice while the
        // request runs, and shows Close; a send failure puts Confirm and Cancel back.
        confirmAmmendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAmmendButton.setVisibility(View.GONE);
                cancelAmmendButton.setVisibility(View.GONE);
                closeAmmend.setVisibility(View.VISIBLE);

                createAmendOrderTrx();

            }
        });

        closeAmmend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // On Next or Done, recomputes the amount like calculate but looks the account up again
        // from the store by the order's trading id instead of using accountselected. Returning
        // false lets the keyboard action go on as usual.
        inputprice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    double price = getDouble(inputprice.getText().toString());
                    double lot = getDouble(inputlot.getText().toString());
                    // The fee is a percentage of the amount. BOS "1" or "M" takes the buy fee and
                    // adds it; any other BOS takes the sell fee and subtracts it.
                    Double amount = price*lot* Utils.defaultLotSize;
                    // Computed but not read; only acAmount reaches the amount field.
                    Double total = lot * Utils.defaultLotSize.doubleValue();

                    double acAmount = amount;
                    Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
                    if (account != null) {
                        double fee = order.getBOS().equals("1") || order.getBOS().equals("M") ?
                                account.getFeeBuy() : account.getFeeSell();
                        // The fee is a percent of the gross amount, e.g. fee 0.15 on 1,250,000
                        // gives 1,875, so a buy shows 1,251,875 and a sell 1,248,125.
                        fee = (fee * amount.doubleValue()) / 100;

                        acAmount = order.getBOS().equals("1") || order.getBOS().equals("M") ? amount.doubleValue() + fee : amount - fee;
                    }


                    inputamount.setText(formatter.format(acAmount));
                }
                return false;
            }
        });

        // On Next or Done from the lot field, recomputes the amount through calculate using
        // accountselected; returning false keeps the default keyboard action.
        inputlot.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        calculate();
                    }
                }
                return false;
            }
        });

    }

    /**
     * INVISIBLE rather than GONE keeps the header and list's space in the layout while hidden.
     */
    public void showBestQuote(boolean isShowBQ) {
        headerBQView.setVisibility(isShowBQ ? View.VISIBLE : View.INVISIBLE);
        list_ammend.setVisibility(isShowBQ ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stocks ending in "-R" use board "TN", all others "RG"; e.g. "ABCD-R" gives "TN" and "ABCD"
     * gives "RG". This board is part of every feed key and the order search.
     */
    private String getBoardWarrant(String stock) {
        if (stock.endsWith("-R"))
            return "TN";
        return "RG";
    }

    /**
     * Builds the amended order from the confirm labels rather than the input fields, so it sends
     * what the confirm view showed. Synchronized so two calls on the same dialog cannot build and
     * send at once.
     */
    public synchronized void createAmendOrderTrx() {
        double price = getDouble(lblconfirmprice.getText().toString());
        // Converts new lots to volume using the original order's shares per lot, e.g. volume 1,000
        // over 10 lots is 100 per lot, so 8 new lots give 800.
        double volModifCalc = getDouble(lblconfirmlot.getText().toString()) * (order.getVolume() / order.getLot());
        Double currVolume = new Double(volModifCalc);
        Order newOrder = new Order();
        // Starts from a shallow copy of the original's data vector, so setting fields on newOrder
        // keeps the original order's vector unchanged while every other field carries over.
        Vector data = (Vector) order.getData().clone();
        newOrder.fromVector(data);
        newOrder.setPrice(price); // new price
        // Links the new order to the one it replaces; entry, amend and withdraw fields are then
        // reset so the new order starts without the old order's amend or withdraw history.
        newOrder.setPrevOrderId(order.getId());
        newOrder.updateVolume(currVolume);
        newOrder.setEntryTime(OrderIDGenerator.getTime());
        newOrder.setMarketOrderId("");
        newOrder.setEntryBy(TradingEngine.getInstance().username.toUpperCase());
        newOrder.setAmendBy("");
        newOrder.setAmendTime(null);
        newOrder.setWithdrawBy("");
        newOrder.setWithdrawTime(null);
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{order.getTradingId()});
        // A buy on an account of type "MR" is sent with BOS "M", whatever buy code the original
        // had.
        if (newOrder.getBOS().equals("1") || newOrder.getBOS().equals("M")) {
            if (account.getAccType().equals("MR"))
                newOrder.setBOS("M");
        }
        newOrder.setAccId(account.getAccId());
        newOrder.setTradingId(account.getTradingId());
        // Each amend gets a fresh order id generated for this trading id; only the previous id
        // ties it to the original.
        newOrder.setId(new String(OrderIDGenerator.gen(account.getTradingId())));
        newOrder.setInvType(account.getInvType());

        try {
            // The engine builds a FIX message from old and new orders; its SOH field separators
            // are turned into "|" before it is sent as an entry order transaction.
            Message msg = TradingEngine.getInstance().createAmendOrder(order, newOrder);
            EQStringTCPTransaction t = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
            t.setData(msg.toString().replace("\001", "|"));
            t.setNetworkClient(new NetworkClient() {
                @Override
                public void onExceptionThrown(NetworkProcessor processor, final TransactionException ex) {
                    // Failure shows the error and restores Confirm and Cancel so the user can
                    // retry or go back; the post moves the view updates onto the dialog's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            lblstatus.setText(ex.getMessage());
                            confirmAmmendButton.setVisibility(View.VISIBLE);
                            cancelAmmendButton.setVisibility(View.VISIBLE);
                            closeAmmend.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onTransactionReceived(NetworkProcessor processor, Transaction receivedTransaction) {
                    // Any reply to the entry transaction closes the dialog; the reply's content is
                    // not examined here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }

                @Override
                public void onStarted(NetworkProcessor processor) {

                }

                @Override
                public void onEnded(NetworkProcessor processor) {

                }
            });
            TradingEngine.getInstance().performTransaction(t);
        } catch (Exception e) {
            e.printStackTrace();
            lblstatus.setText(e.getMessage());
            confirmAmmendButton.setVisibility(View.VISIBLE);
            cancelAmmendButton.setVisibility(View.VISIBLE);
            closeAmmend.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the amended order the same way as createAmendOrderTrx but reads price and lot from
     * the input fields, hands both orders to TradingConnection.amendOrder and closes the dialog at
     * once without waiting for a reply.
     */
    public void createAmendOrderToServer() {
        double price = getDouble(inputprice.getText().toString());
        double volModifCalc = getDouble(inputlot.getText().toString()) * (order.getVolume() / order.getLot());
        Double currVolume = new Double(volModifCalc);
        Order newOrder = new Order();
        Vector data = (Vector) order.getData().clone();
        newOrder.fromVector(data);
        newOrder.setPrice(price); // new price
        newOrder.setPrevOrderId(order.getId());
        newOrder.updateVolume(currVolume);
        newOrder.setEntryTime(OrderIDGenerator.getTime());
        newOrder.setMarketOrderId("");
        newOrder.setEntryBy(TradingEngine.getInstance().username.toUpperCase());
        newOrder.setAmendBy("");
        newOrder.setAmendTime(null);
        newOrder.setWithdrawBy("");
        newOrder.setWithdrawTime(null);
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{order.getTradingId()});
        if (newOrder.getBOS().equals("1") || newOrder.getBOS().equals("M")) {
            if (account.getAccType().equals("MR"))
                newOrder.setBOS("M");
        }
        newOrder.setAccId(account.getAccId());
        newOrder.setTradingId(account.getTradingId());
        newOrder.setId(new String(OrderIDGenerator.gen(account.getTradingId())));
        newOrder.setInvType(account.getInvType());

        TradingConnection.instance.amendOrder(order, newOrder);
        dismiss();
    }

    /**
     * Runs the same local checks as sendOrder2 but does the funding check at once with the current
     * account state and opens the confirm view directly, with no orderpad request. Here only BOS
     * "1" selects the buy fee.
     */
    public void sendOrder() {
        lblstatus.setText("");

        double price = getDouble(inputprice.getText().toString());
        double modifyLot = getDouble(inputlot.getText().toString());
        Double amount = price * modifyLot * Utils.defaultLotSize;
        Double totalShare = modifyLot * Utils.defaultLotSize.doubleValue();
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
        double fee = order.getBOS().equals("1") ? account.getFeeBuy() : account.getFeeSell();
        amount.doubleValue();
        double value = order.getBOS().equals("1") ? amount.doubleValue() : amount.doubleValue();

        if (price <= 0) {
            lblstatus.setText("price must be greater than 0");
            return;
        }
        if (modifyLot <= 0) {
            lblstatus.setText("lot must be greater than 0");
            return;
        }

        // New shares use 100 per lot. The same-price rule blocks keeping or raising the volume
        // without a price change, and the new volume must exceed what is already done.
        double tshare = modifyLot * 100;
        if (order.getPrice().equals(price) && tshare >= order.getVolume()) {
            lblstatus.setText("cannot increase new share with same price");
            return;
        }
        if (tshare <= order.getDoneVol()) {
            lblstatus.setText("new share must be greater than done share");
            return;
        }

        if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimit())
            return;
        if (isOrderPriceIsMoreThanExistingOrderPrice())
            return;

        if (!isCekFundingAvailableAndAvailableLimit())
            return;

        if (!isValidQuotePrice())
            return;

        loadConfirm();
    }

    /**
     * Validates the new price and lot and, if all local checks pass, asks the server for fresh
     * orderpad data before the funding check and the confirm view. Every failing check writes its
     * message to lblstatus and returns.
     */
    public void sendOrder2() {
        lblstatus.setText("");

        double price = getDouble(inputprice.getText().toString());
        double modifyLot = getDouble(inputlot.getText().toString());
        Double amount = price * modifyLot * Utils.defaultLotSize;
        Double totalShare = modifyLot * Utils.defaultLotSize.doubleValue();
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
        double fee = order.getBOS().equals("1") || order.getBOS().equals("M") ? account.getFeeBuy() : account.getFeeSell();
        amount.doubleValue();
        double value = order.getBOS().equals("1") || order.getBOS().equals("M") ? amount.doubleValue() : amount.doubleValue();

        if (price <= 0) {
            lblstatus.setText("price must be greater than 0");
            return;
        }
        if (modifyLot <= 0) {
            lblstatus.setText("lot must be greater than 0");
            return;
        }

        // Example: an order of 1,000 shares at 1,250 cannot be changed to 10 lots at 1,250, since
        // 1,000 ≥ 1,000; 9 lots (900 shares) pass this rule but fail the next one if 900 shares
        // are already done.
        double tshare = modifyLot * 100;
        if (order.getPrice().equals(price) && tshare >= order.getVolume()) {
            lblstatus.setText("cannot increase new share with same price");
            return;
        }
        if (tshare <= order.getDoneVol()) {
            lblstatus.setText("new share must be greater than done share");
            return;
        }

        // Order matters: these checks use only local settings and stored orders, so they run
        // before any network request; each returns true to mean stop.
        if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimit())
            return;
        if (isOrderPriceIsMoreThanExistingOrderPrice())
            return;

        // When the price check shows its dialog, this returns before the orderpad request. The
        // dialog's OK runs sendOrder2 again without the price dialog.
        if (!isValidQuotePrice())
            return;


        // Disabled before sending so a second tap cannot start another request; onEnded and
        // onExceptionThrown turn it back on.
        btnAmmendOrder.setEnabled(false);
        EQStringTCPTransaction t = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);
        // The orderpad request asks about this trading id and stock, with "1" between them as sent
        // here.
        t.setData(order.getTradingId() + "|1|" + order.getStock());
        t.setNetworkClient(new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lblstatus.setText("Please Wait");
                        btnAmmendOrder.setEnabled(false);
                    }
                });
            }

            @Override
            public void onEnded(NetworkProcessor processor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnAmmendOrder.setEnabled(true);
                    }
                });
            }

            @Override
            public void onExceptionThrown(NetworkProcessor processor, final TransactionException ex) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnAmmendOrder.setEnabled(true);
                        lblstatus.setText(ex.getMessage());
                    }
                });
            }

            @Override
            public void onTransactionReceived(NetworkProcessor processor, final Transaction receivedTransaction) {
                EQStringTCPTransaction tt = (EQStringTCPTransaction) receivedTransaction;
                if (tt.getTypedata().equals(TradingEngine.TR_ORDERPAD)) {
                    JSONObject json;
                    // Account fields in the reply carry dates in yyyyMMdd-HH:mm:ss, so the Account
                    // parser is given this format.
                    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                    try {
                        json = new JSONObject(tt.getData());
                        // Replaces accountselected with the server's account fields and adds it to
                        // the store; "cactl" becomes the trading limit used for sells without a
                        // portfolio, and the portfolio text goes to the trading engine before the
                        // funding check reads it from the store.
                        accountselected = new Account(json.getString("account").split("\\|"), f);
                        TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected, false);
                        tradinglimittl = json.getDouble("cactl");
                        String portfolio = json.getString("portfolio");
                        TradingEngine.getInstance().onTRPortfolio(portfolio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The funding check and confirm view run on the dialog's thread after the
                    // refresh; a failed check leaves its error in lblstatus.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCekFundingAvailableAndAvailableLimit())
                                return;

                            lblstatus.setText("");
                            loadConfirm();
                        }
                    });
                }
            }
        });
        TradingEngine.getInstance().performTransaction(t);
    }

    /**
     * Fills the confirm table from the current input fields and swaps the form for the table;
     * createAmendOrderTrx later reads price and lot back from these labels.
     */
    public void loadConfirm() {

        showBestQuote(false);

        double price = getDouble(inputprice.getText().toString());
        double modifyLot = getDouble(inputlot.getText().toString());
        Double amount = price * modifyLot * Utils.defaultLotSize;
        Double totalShare = modifyLot * Utils.defaultLotSize.doubleValue();
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
        double fee = order.getBOS().equals("1") || order.getBOS().equals("M") ? account.getFeeBuy() : account.getFeeSell();
        // Same fee rule as calculate: fee percent of the gross amount, added for BOS "1" or "M"
        // and subtracted otherwise.
        fee = (fee * amount.doubleValue()) / 100;

        double acamount = order.getBOS().equals("1") || order.getBOS().equals("M") ? (amount.doubleValue() + fee) : (amount - fee);

        lblconfirmstock.setText(order.getStock());
        lblconfirmprice.setText(formatter.format(getPrice()));
        lblconfirmlot.setText(formatter.format(getLot()));
        lblconfirmamount.setText(formatter.format(acamount));

        container_ammend_form.setVisibility(View.GONE);
        container_ammend_table.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true, with error 02043, when the same customer has an open order on the opposite
     * side of this stock and board at a price the new one would cross. A null account shows an
     * error but returns false, so this check does not stop the caller.
     */
    private boolean isOrderPriceIsMoreThanExistingOrderPrice() {
        if (accountselected == null) {
            showError("please enter valid Client");
            return false;
        }

        boolean isvalid = false;
        Double orderprice = getPrice();
        String custId = accountselected.getTradingId();
        String stockid = order.getStock();
        String boardId = getBoardWarrant(order.getStock());
        // Searches the opposite side: a BUY amend looks at BOS "2" orders, a SELL amend at BOS "1"
        // orders.
        String bos = entryType.equals("BUY") ? "2" : "1";

        EQLog.msg("cek isOrderPriceIsMoreThanExistingOrderPrice " + orderprice + " " + custId + " " + stockid);

        double existingPrice = 0;
        Vector v;
        // When the account's flagict is "c" in any case, orders are matched by upper-cased trading
        // id; otherwise by compliance id, each together with stock, board and BOS at the column
        // positions in the int array.
        if (accountselected.getFlagict().toLowerCase().contentEquals("c")) {
            v = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(new Object[]{custId.toUpperCase(), stockid, boardId, bos}, new int[]{10, 8, 3, 5});
        } else {
            v = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(new Object[]{accountselected.getComlianceId(), stockid, boardId, bos}, new int[]{56, 8, 3, 5});
        }
        if (v != null && v.size() > 0) {
            Iterator it = v.iterator();
            loop:
            while (it.hasNext()) {
                Order o = (Order) it.next();
                if (entryType.equals("BUY")) {
                    // Only orders with status "O", "P" or "o" count. For a buy, the first such
                    // sell at or below the new price ends the search, e.g. new buy 1,250 against
                    // an open sell at 1,200.
                    if ((o.getStatus().equals("O") || o.getStatus().equals("P") || o.getStatus().equals("o")) && orderprice >= o.getPrice()) {
                        isvalid = true;
                        existingPrice = o.getPrice();
                        EQLog.msg("cek " + o.getStock() + "#" + o.getBoard() + " bos:" + o.getBOS() + " clientid: " + o.getTradingId() + " orderstatus " + o.getStatus() + " order price " + o.getPrice() + " price input " + orderprice + " entrytype " + entryType);
                        break loop;
                    }
                } else {
                    // For a sell, the first open buy at or above the new price ends the search,
                    // e.g. new sell 1,200 against an open buy at 1,250.
                    if ((o.getStatus().equals("O") || o.getStatus().equals("P") || o.getStatus().equals("o")) && orderprice <= o.getPrice()) {
                        isvalid = true;
                        existingPrice = o.getPrice();
                        EQLog.msg("cek " + o.getStock() + "#" + o.getBoard() + " bos:" + o.getBOS() + " clientid: " + o.getTradingId() + " orderstatus " + o.getStatus() + " order price " + o.getPrice() + " price input " + orderprice + " entrytype " + entryType);
                        break loop;
                    }
                }
            }

            EQLog.msg("price found " + existingPrice + " isvalid " + isvalid);
        }

        if (isvalid)
            showError("[02043] Check Open Buy/Sell Order With Same Price");
        return isvalid;
    }

    public void showError(String message) {
        lblstatus.setText(message);
    }

    /**
     * Returns true when the amended order fits the funds for a buy or the shares for a sell,
     * otherwise writes an error and returns false. Buys count the old order's value back into the
     * limit, since the amend replaces it.
     */
    private boolean isCekFundingAvailableAndAvailableLimit() {
        if (accountselected != null) {
            Double orderprice = getPrice();
            Double qty = getLot();
            // New value uses TradingSetting.LOTSIZE, while the old value is volume in shares times
            // price; both get the same fee percent, added for buys and subtracted for sells.
            Double value = orderprice * qty * TradingSetting.LOTSIZE;
            Double qtyorder = qty * TradingSetting.LOTSIZE;

            double oldvalue = new Double((order.getVolume() * order.getPrice()));
            double fee = entryType.equals("BUY") ? accountselected.getFeeBuy() : accountselected.getFeeSell();
            double feevalue = (fee * value) / 100;
            double feeold = (fee * oldvalue) / 100;
            double netvalue = entryType.equals("BUY") ? value + feevalue : value - feevalue;
            double oldvaluenet = entryType.equals("BUY") ? oldvalue + feeold : oldvalue - feeold;

            if (entryType.equals("BUY")) {
                // Example: credit limit 0, net AC 5,000,000, bid 2,000,000, old order 1,000 shares
                // at 1,000 with 0.15 fee gives 1,001,500, so the limit is 4,001,500 and a new net
                // value up to that passes.
                Double availablelimit = accountselected.getCreditLimit() + accountselected.getNetAC() - accountselected.getBid() + oldvaluenet;
                EQLog.msg("netac=" + accountselected.getNetAC());
                EQLog.msg("bid=" + accountselected.getBid());
                EQLog.msg("oldvalue=" + oldvaluenet);
                EQLog.msg("isCekFundingAvailableAndAvailableLimit tradinglimittl=" + tradinglimittl + " availableLimit=" + availablelimit + " value " + netvalue + ":oldvaluewithfee=" + oldvaluenet);
                // a buy above the limit is refused
                if (netvalue <= availablelimit) {
                } else {
                    // Accounts of type "SL" get the configured margin message instead of error
                    // 02040.
                    showError(accountselected.getAccType().equals("SL") ? TradingSetting.popup_sl_error_margin : "[02040] Funding / Available Limit Not Enough");
                    return false;
                }
            } else {
                EQLog.msg("validate for sell entry");
                Portfolio portfolio = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), order.getStock()});
                if (portfolio != null) {
                    // Shares free for the amend are the portfolio's available volume plus this
                    // order's remaining balance; the new volume minus done volume must fit. E.g.
                    // with 100 shares per lot, available 500 and balance 300 give 800, and 10 lots
                    // with 200 done need 800, which passes.
                    double current_share = portfolio.getAvailableVolume() + order.getBalVol();
                    double qtycurrent = qtyorder - order.getDoneVol();
                    EQLog.msg("cek current portfolio " + portfolio.getAvailableVolume() + "#" + portfolio.getStock() + " qtycurrent " + qtyorder + " cek accountselected:" + accountselected.getFlagShortSell() + ":" + accountselected.getOverAllow() + " cek = " + qtycurrent + " stockavailable = " + current_share);
                    if (qtycurrent <= current_share) {
                        return true;
                    } else {
                        // Over the available shares, the sell still passes when the account's
                        // over-allow flag is "T" or its short-sell flag is "1"; otherwise "SL"
                        // accounts get the configured short-selling message and others error
                        // 02041.
                        if (!accountselected.getOverAllow().isEmpty() && accountselected.getOverAllow().equals("T"))
                            return true;

                        if (accountselected.getFlagShortSell().equals("1"))
                            return true;
                        else {
                            if (accountselected.getAccType().equals("SL"))
                                showError(TradingSetting.popup_sl_error_short_selling);
                            else
                                showError("[02041] Balance insufficient for order");
                            return false;
                        }
                    }
                } else {
                    EQLog.msg("accountselected flag sell " + accountselected.getFlagict() + " " + accountselected.getFlagShortSell() + " " + accountselected.getCurrTL() + " " + tradinglimittl);
                    // Without a portfolio row, only accounts with flagict "C" and short-sell "1"
                    // can sell, and only when the orderpad limit is known and covers the net
                    // value.
                    if (accountselected.getFlagict().equals("C") && accountselected.getFlagShortSell().equals("1")) {
                        if (tradinglimittl != null && netvalue <= tradinglimittl) {
                            return true;
                        } else {
                            showError("[02041] Balance insufficient for order");
                            return false;
                        }
                    } else {
                        showError("[02041] Balance insufficient for order");
                        return false;
                    }
                }
            }
        } else {
            showError("please enter valid Client");
            return false;
        }

        return true;
    }

    /**
     * Fetches the trading limit for this customer, trading id and stock straight from
     * TradingConnection and stores it in tradinglimittl; an exception is printed and leaves the
     * previous limit in place.
     */
    private synchronized void getTradingLimitPortfolio(boolean synch) {
        String custId = accountselected.getCustId();
        String trdId = accountselected.getTradingId();
        String stockCode = order.getStock();
        EQLog.msg("loading tl sync");
        try {
            tradinglimittl = TradingConnection.instance.refreshTradingLimitByPortfolio(custId, trdId, stockCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, meaning stop, when the order breaks the per-order volume or value setting; -1
     * in either setting means that limit is off, and both -1 skips the check.
     */
    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimit() {
        EQLog.msg("isQtyOrderIsMoreThanQtyLimitAndUserValueLimit " + TradingSetting.userQtyLimit + " " + TradingSetting.userValueLimit);
        if (TradingSetting.userQtyLimit.longValue() == -1 && TradingSetting.userValueLimit.longValue() == -1) {
            return false;
        } else {
            Double lot = getLot();
            Double price = getPrice();
            Double qty = lot * TradingSetting.LOTSIZE;
            Double value = qty * price;
            EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|" + lot + " " + "price|" + price + " qty|" + qty + " value|" + value);
            EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| " + TradingSetting.userQtyLimit + " valueLimit| " + TradingSetting.userValueLimit);
            // Example: quantity limit 50,000 and value limit -1: 600 lots at 100 per lot are
            // 60,000 shares, so the check fails with 02044; 400 lots pass.
            if ((TradingSetting.userQtyLimit.longValue() == -1 || qty <= TradingSetting.userQtyLimit.longValue()) && (TradingSetting.userValueLimit.longValue() == -1 || value <= TradingSetting.userValueLimit.longValue())) {
                return false;
            } else {
                if (TradingSetting.userQtyLimit.longValue() != -1 && qty > TradingSetting.userQtyLimit.longValue())
                    showError("[02044] Order Is Over Maximum Volume Per Order\t");
                else if (value > TradingSetting.userValueLimit.longValue())
                    showError("[02045] Order Is Over Maximum Value Per Order\t");
                return true;
            }
        }
    }

    /**
     * Compares the new price with the best opposing quote in row 0 of the quote list: a buy above
     * the best offer or a sell below the best bid needs confirmation. With an empty list, no
     * quote, or a quote price of zero or less it returns true.
     */
    private boolean isValidQuotePrice() {
        String buylabel = "Buy Price ";
        String selllabel = "Sell Price ";
        boolean isbuy = entryType.equals("BUY");
        Quote quote = null;
        String errormessage;
        if (isbuy) {
            if (quoteSimpleAdapter.getItemCount() > 0) {
                QuoteView bestquote = quoteSimpleAdapter.getItem(0);
                quote = bestquote.getVoffer();
            }
            errormessage = buylabel;
        } else {
            if (quoteSimpleAdapter.getItemCount() > 0) {
                QuoteView bestquote = quoteSimpleAdapter.getItem(0);
                quote = bestquote.getVbid();
            }
            errormessage = selllabel;
        }

        Double price = getPrice();
        if (quote != null && quote.getPrice() > 0 && price != null) {
            EQLog.msg("cek quote price for " + entryType + " quote price " + quote.getPrice() + " price current " + price);
            if (isbuy) {
                // Returns false while the dialog is open, and the caller stops. Only which == 0
                // goes on, through sendOrder2, to the orderpad refresh and funding check.
                if (price > quote.getPrice() && !quotePriceConfirmed) {
                    //show confirm
                    showConfirm(errormessage + " (" + price + ") > (" + quote.getPrice() + ")", new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int which) {
                                    EQLog.msg("confirm order " + which);
                                    if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                        // confirmed, go on with the orderpad refresh and funding check
                                        quotePriceConfirmed = true;
                                        try {
                                            sendOrder2();
                                        } finally {
                                            quotePriceConfirmed = false;
                                        }
                                    }
                                }
                            }
                    );
                    EQLog.msg("nConfirm");
                    return false;
                }
            } else {
                // Mirrors the buy case against the best bid: e.g. a sell at 1,200 with a best bid
                // of 1,250 opens the prompt and returns false.
                if (price < quote.getPrice() && !quotePriceConfirmed) {
                    showConfirm(errormessage + " (" + price + ") < (" + quote.getPrice() + ")", new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {
                            EQLog.msg("confirm order " + which);
                            if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                // confirmed, go on with the orderpad refresh and funding check
                                quotePriceConfirmed = true;
                                try {
                                    sendOrder2();
                                } finally {
                                    quotePriceConfirmed = false;
                                }
                            }
                        }
                    });
                    EQLog.msg("nConfirm");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        EQLog.msg("ammend start");
        FeedEngine.getInstance().addListener(listenerEQTCP);

        EQStringTCPTransaction tran = FeedEngine.getInstance().createTransaction(FeedEngine.TR_QUOTE_STOCKSUMM);
        tran.setNetworkClient(this);
        tran.setData(order.getStock() + "#" + getBoardWarrant(order.getStock()));
        FeedEngine.getInstance().performTransaction(tran);
    }


    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        FeedEngine.getInstance().removeListener(listenerEQTCP);
        // unsubscribe realtime quote and stock summary
        performReal("FRQuoteStocksumm", order.getStock() + "#" + getBoardWarrant(order.getStock()) + "|" + "0");
    }

    /**
     * Shows a cancellable alert with an OK button; the given response receives the button pressed,
     * which isValidQuotePrice checks against C_YES_DLG.
     */
    public void showConfirm(String message, UtilsUI.DialogResponse dialogResponse) {
        EQDialogs.alertdialog(getContext(), "Confirm Send Order", message, "OK", true, dialogResponse);
    }

    @Override
    public void onQuoteClick(String type, Double price) {
        inputprice.setText(formatter.format(price));
    }

    public Double getPrice() {
        return getDouble(inputprice.getText().toString());
    }

    public Double getLot() {
        return getDouble(inputlot.getText().toString());
    }

    /**
     * Recomputes the amount field from the price and lot fields: gross is price × lot × default
     * lot size, then the fee percent of gross is added for BOS "1" or "M" and subtracted
     * otherwise. Without an account the gross amount is shown.
     */
    public void calculate() {
        double price = getDouble(inputprice.getText().toString());
        double lot = getDouble(inputlot.getText().toString());
        Double amount = price * lot * Utils.defaultLotSize;
        Double totalShare = lot * Utils.defaultLotSize.doubleValue();

        double acAmount = amount;
        if (accountselected != null) {
            double fee = order.getBOS().equals("1") || order.getBOS().equals("M") ?
                    accountselected.getFeeBuy() : accountselected.getFeeSell();
            fee = (fee * amount.doubleValue()) / 100;

            acAmount = order.getBOS().equals("1") || order.getBOS().equals("M") ? amount.doubleValue() + fee : amount - fee;
        }


        inputamount.setText(formatter.format(acAmount));
    }

    @Override
    public void newMessage(final StockSummary ss) {
        if (order != null && ss.getCode().equals(order.getStock()) && order.getBoard().equals(ss.getBoard())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lbllast.setText(ss.getFormattedClosing());
                    lblchg.setText(ss.getFormattedRealChange());
                    lblpercent.setText(ss.getFormattedPercent() + "%");
                    lbllast.setTextColor(ss.getColorLast());
                    lblchg.setTextColor(ss.getColorLast());
                    lblpercent.setTextColor(ss.getColorLast());
                }
            });
        }
    }

    @Override
    public void newMessage(Vector<StockSummary> data) {
        for (StockSummary s : data) {
            newMessage(s);
        }
    }

    /**
     * Receives pushed feed data while registered between onStart and onStop; only
     * onTransactionReceived does anything, the connection callbacks are empty.
     */
    private EQSSLTCPProcessor.Listener listenerEQTCP = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onDisconnected(EQSSLTCPProcessor processor) {

        }

        @Override
        public void onConnected(EQSSLTCPProcessor processor) {

        }

        @Override
        public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) throws Exception {

        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) {

        }

        @Override
        public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

        }

        @Override
        public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction transaction) {
            EQStringTCPTransaction tt = (EQStringTCPTransaction) transaction;
            LogManager.i(this, "rcv.real=" + tt.getTypedata() + ":" + tt.getData());
            // "RT5S" carries stock summaries and "RT1" carries quotes.
            if (tt.getTypedata().startsWith("RT5S")) {
                StockSummary ss = new StockSummary(tt.getData());
                // Each pushed summary is rendered before newMessage reads its formatted fields;
                // pushed quotes go to the adapter without clearing it, unlike the snapshot.
                StockSummParser.renderSS(ss);
                newMessage(ss);
            } else if (tt.getTypedata().startsWith("RT1")) {
                quoteSimpleAdapter.newMessage(QuoteParser.processQuote(tt.getData()));
            }
        }
    };


    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction receivedTransaction) {
        EQStringTCPTransaction tt = (EQStringTCPTransaction) receivedTransaction;
        if (tt.getTypedata().equals(FeedEngine.TR_QUOTE_STOCKSUMM)) {
            try {
                String ssData;
                JSONObject json = new JSONObject(tt.getData());
                ssData = json.get("stocksumm").toString();
                if(!ssData.equals("empty")) {
                    StockSummary ss = new StockSummary(ssData);
                    StockSummParser.renderSS(ss);
                    newMessage(ss);
                }
                ssData = json.getString("quote");
                if(!ssData.equals("empty") && !ssData.equals("null")) {
                    try {
                        final Vector data = QuoteParser.processQuote(ssData);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before adding on the dialog's thread makes the snapshot
                                // replace any quotes already shown instead of appending to them.
                                quoteSimpleAdapter.clear();
                                quoteSimpleAdapter.newMessage(data);
                            }
                        });
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Subscribes with "|1" after the snapshot reply, even when parsing failed, unless the
            // dialog has stopped. onStop sends the matching "|0".
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        performReal("FRQuoteStocksumm", order.getStock() + "#" + getBoardWarrant(order.getStock()) + "|" + "1");
                    }
                }
            });
        }
    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException ex) {

    }

    @Override
    public void onStarted(NetworkProcessor processor) {

    }

    @Override
    public void onEnded(NetworkProcessor processor) {

    }

    /**
     * Sends a feed transaction of type tr with inner as its data; used here to subscribe ("|1")
     * and unsubscribe ("|0") the realtime summary and quotes for "stock#board".
     */
    public void performReal(String tr, String inner) {
        EQStringTCPTransaction tt = FeedEngine.getInstance().createTransaction(tr);
        tt.setData(inner);
        FeedEngine.getInstance().performTransaction(tt);
    }
}
