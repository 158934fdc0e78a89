/*
 * Runs a sell order screen for one stock and one trading account. onStart restores both from
 * stored keys, registers listeners and requests the stock summary, quotes and orderpad data. Each
 * orderpad reply (JSON with account, cactl and portfolio) replaces accountselected and
 * tradinglimittl. Pressing sell fetches fresh orderpad data, runs the isValidEntry chain, then
 * shows an OrderPadConfirm popup whose YES builds limit orders (split above 50000 lots), stores
 * them locally and sends them in one TR_ENTRY_ORDER transaction. Network threads write the shared
 * fields and post most view work through handlerRunOnUiThread; onStop unregisters the listeners.
 */
package com.dorravik.tradesmart.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.BrariZoHandlerThreadUI;
import com.brarizo.etop.mobile.core.model.AccountDetail;
import com.brarizo.etop.mobile.core.ui.EQDialogs;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.QuoteParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.Quote;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingSetting;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Mapping;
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
import com.dorravik.tradesmart.fragments.TabbedPortfolio;
import com.dorravik.tradesmart.models.BottomSheetModel;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

import quickfix.Message;

/**
 * Acts as its own NetworkClient for the requests made in onStart and showIdentityDialog. Once
 * registered in onStart, it receives portfolio updates through onPortfolioListener.newMessage. It
 * takes price taps from the quote list through onQuoteClick.
 */
public class BottomSell extends AppCompatActivity implements View.OnClickListener, onPortfolioListener, onClickQuote,NetworkClient {

    /**
     * Created in onCreate; handlerRunOnUiThread dereferences it. Requests are only issued from
     * onStart onward, after this field is set.
     */
    private BrariZoHandlerThreadUI handler;
    private RelativeLayout container_identity;

    private LinearLayout container_sell_form;
    private LinearLayout container_sell_table;

    private LinearLayout cancelSellButton;
    private LinearLayout confirmSellButton;

    private LinearLayout btnBottomSheetClose;
    private RelativeLayout bottomSheetButtonClose;

    private ImageView ivSearch;

    private List<BottomSheetModel> bottomList = new ArrayList<>();
    private RecyclerView list_bottomsheet;


    @BindView(R.id.lblFormTitle) SFUIRegular lblFormTitle;

    @BindView(R.id.iconBell)ImageView iconBell;
    @BindView(R.id.icon_up)ImageView iconUp;
    @BindView(R.id.icon_bottom)ImageView iconBottom;

    @BindView(R.id.input_lot)EditText inputLot;
    @BindView(R.id.input_price)EditText inputPrice;
    @BindView(R.id.input_amount)EditText inputAmount;

    /**
     * Preference key under which onStart reads the selected stock code; the search button hands
     * the same key to AddStock. Its text is "BUY_STOCK_SELECTED" even on this sell screen, so the
     * stock choice lives under that key.
     */
    public static String UI_STOCK_SELECTED = "BUY_STOCK_SELECTED";
    /**
     * Same key as TabbedPortfolio.DATA_ACCOUNT_CACHE. showIdentityDialog writes the chosen trading
     * id under it, and onStart reads it back.
     */
    public String UI_ACCOUNT_SELECTED = TabbedPortfolio.DATA_ACCOUNT_CACHE;

    @BindView(R.id.cbIsGtc)CheckBox cbIsGtc;
    @BindView(R.id.input_gtc)EditText inputDateAdv;
    @BindView(R.id.lbgtcdate)SFUIRegular lbgtcdate;

    @BindView(R.id.stockCode)SFUISemiBold stockCode;
    @BindView(R.id.stockName)SFUIRegular stockName;

    @BindView(R.id.lblchg)SFUIRegular lblchg;
    @BindView(R.id.lbllast)SFUIRegular lbllast;
    @BindView(R.id.lblpercent)SFUIRegular lblpercent;
    @BindView(R.id.lblval)SFUIRegular lblval;

    @BindView(R.id.lblfa)SFUIRegular lblfa;
    @BindView(R.id.lblnob)SFUIRegular lblnob;

    @BindView(R.id.lblavailport)SFUIRegular lblavailport;
    @BindView(R.id.lblname)SFUIRegular lblname;
    @BindView(R.id.lbltradinggid)SFUIRegular lbltradingid;
    @BindView(R.id.moreInfo)SFUIRegular moreinfo;

    @BindView(R.id.lblstockconfirm)SFUIRegular lblstockconfirm;
    @BindView(R.id.lbllotconfirm)SFUIRegular lbllotconfirm;
    @BindView(R.id.lblpriceconfirm)SFUIRegular lblpriceconfirm;
    @BindView(R.id.lblamountconfirm)SFUIRegular lblamountconfirm;

    @BindView(R.id.viewBQHeader)LinearLayout viewBQHeader;

    @BindView(R.id.buttonmaxsell)SFUIRegular buttonmaxsell;

    private LinearLayout btnSellBottom;

    /**
     * Side used by the shared buy/sell checks. It is set to "SELL" here and not reassigned in this
     * class. So fees are subtracted, side code "2" goes into orders, and existing orders of side
     * "1" are searched for a price clash.
     */
    private String entryType = "SELL";


    /**
     * Replaced wholesale by a new Account parsed from every orderpad reply, so its balances and
     * flags come from the latest reply. It is null until onStart finds a stored or default
     * account.
     */
    private Account accountselected;
    private Stock stockselected;
    /**
     * Funding limit from the last "cactl" value in an orderpad or TR_CACTL reply; it stays 0.0
     * until the first reply arrives. The FA label and the no-portfolio branch of the funding check
     * read it.
     */
    private Double tradinglimittl = 0.0;


    /**
     * Guard for the async branch of getTradingLimitPortfolio. A second async call while one is
     * running returns at once; the worker thread resets the flag when it is done.
     */
    Boolean isLoadingTL = false;
    Boolean isLoadingPortfolio = true;

    private Unbinder unbinder;

    /**
     * Both format whole numbers with grouping, e.g. 1250000 becomes "1,250,000". getPrice and
     * getLot strip the commas again before parsing.
     */
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    NumberFormat formatter2 = Utils.getDecimalFormat("#,##0");
    private QuoteSimpleAdapter quoteSimpleAdapter;
    private QuoteRecyclerFilter quoteRecyclerFilter;
    /**
     * Text colours for positive, negative and zero values, read once in onCreate. The NOB and FA
     * labels are coloured by sign with them.
     */
    int colplus,colminus,colzero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        // Binding must come before setUpView, which attaches listeners to bound views such as
        // iconUp, inputLot and cbIsGtc. Otherwise those fields would still be null.
        unbinder = ButterKnife.bind(this,BottomSell.this);

        handler = new BrariZoHandlerThreadUI();


        setUpView();

    }

    /**
     * Board code used for summary keys, quote filters, the same-price order check and new orders.
     * It is "TN" when the stock code ends in "-R", else "RG"; it is also "RG" while no stock is
     * selected.
     */
    private String getBoardWarrant(){
        if (stockselected != null && (stockselected.getSecurities().endsWith("-R"))) {
            return "TN";
        } else {
            return "RG";
        }

    }

    /**
     * Looks up the plain views and wires every click, focus and editor listener. Called once from
     * onCreate, after ButterKnife binding.
     */
    private void setUpView() {

        btnSellBottom = findViewById(R.id.btnSellBottom);

        container_identity = findViewById(R.id.container_identity);

        container_sell_form = findViewById(R.id.container_sell_form);
        container_sell_table = findViewById(R.id.container_sell_table);


        // The screen starts on the entry form. The confirm table is only shown by showConfirmStd,
        // and either of its two buttons hides it again.
        container_sell_table.setVisibility(View.GONE);

        btnSellBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UtilsUI.hideKeyboard(BottomSell.this);
                EQLog.msg("hide keyboard");

                // The sell button does not validate from cached data. It first asks for fresh
                // orderpad data, and only the reply triggers validation and the confirm popup.
                if(stockselected != null && accountselected != null){

                    EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);
                    // Request body is "tradingId|2|stockCode"; onStart sends the same shape with
                    // "1" in the middle.
                    trx.setData(accountselected.getTradingId() +
                            "|2|" + stockselected.getSecurities());
                    trx.setNetworkClient(new NetworkClient() {
                        @Override
                        public void onStarted(NetworkProcessor processor) {
                            // Network callbacks arrive off the UI thread, so progress and error
                            // handling are posted through handlerRunOnUiThread.
                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });
                        }

                        @Override
                        public void onEnded(NetworkProcessor processor) {
                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });
                        }

                        @Override
                        public void onExceptionThrown(NetworkProcessor processor, final TransactionException te) {

                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    showError(processor, te);
                                }
                            });
                        }

                        @Override
                        public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                            EQStringTCPTransaction etransaction = (EQStringTCPTransaction) transaction;

                            if (etransaction.getTypedata().equals(TradingEngine.TR_ORDERPAD)) {

                                SimpleDateFormat sdfactdate = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                                final String portfolioReceived;
                                String jsonAccount;

                                try {

                                    // Order matters here: the account, the funding limit and the
                                    // portfolio text are all taken from this reply before
                                    // isValidEntry is posted. The checks therefore run on the
                                    // values just received.
                                    JSONObject json = new JSONObject(etransaction.getData());
                                    jsonAccount = json.getString("account");
                                    // Account fields arrive pipe-separated in the "account"
                                    // string; the pattern yyyyMMdd-HH:mm:ss is passed for its date
                                    // fields.
                                    accountselected = new Account(jsonAccount.split("\\|"), sdfactdate);
                                    TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected, false);
                                    tradinglimittl = json.getDouble("cactl");

                                    portfolioReceived = json.getString("portfolio");

                                    TradingEngine.getInstance().onTRPortfolio(portfolioReceived);


                                    handlerRunOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Validation runs on the UI thread because each
                                            // failing check opens a dialog. A pass goes straight
                                            // to the confirm popup.
                                            if (isValidEntry()) {
                                                showConfirmPopup();

                                            }

                                        }
                                    });


                                } catch (Exception e) {
                                    // A malformed reply is only printed: no validation runs and no
                                    // message is shown, while onEnded still closes the progress
                                    // dialog.
                                    e.printStackTrace();
                                }



                            }

                        }
                    });
                    TradingEngine.getInstance().performTransaction(trx);

                }
                else if(stockselected == null){
                    // Stock is tested before account, so with neither selected only the stock
                    // message shows.
                    showError("please selected stock");
                }
                else if(accountselected == null){
                    showError("please selected account");
                }

            }
        });


        bottomSheetButtonClose = findViewById(R.id.bottomSheetButtonClose);
        bottomSheetButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Both close controls just finish the activity; the listeners are removed in
               // onStop.
               finish();
            }
        });

        btnBottomSheetClose = findViewById(R.id.btnBottomSheetClose);
        btnBottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        cancelSellButton = findViewById(R.id.cancelSellButton);
        cancelSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the confirm table to the entry form. Also invoked from the search
                // button and after a successful order to reset the view.
                container_sell_form.setVisibility(View.VISIBLE);
                container_sell_table.setVisibility(View.GONE);
                showBestQuote(true);
            }
        });

        confirmSellButton = findViewById(R.id.confirmSellButton);
        confirmSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The form is shown again before sending, but sendOrder reads lot and price
                    // from the confirm labels, which keep the values loadConfirm wrote.
                    container_sell_form.setVisibility(View.VISIBLE);
                    container_sell_table.setVisibility(View.GONE);

                    sendOrder();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });

        ivSearch = findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the confirm table first, then opens AddStock with the key to store the
                // chosen stock under. onStart reads that key again when this screen returns.
                cancelSellButton.callOnClick();
                Intent addStockActivity = new Intent(BottomSell.this, AddStock.class);
                addStockActivity.putExtra("title","Add Stock");
                addStockActivity.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
                addStockActivity.putExtra(AddStock.UI_SYNC_ORDERPAD,"true");
                startActivity(addStockActivity);
            }
        });


        //initialize list buy and sell
        list_bottomsheet = findViewById(R.id.list_bottomsheet);

        // onStart sets the filter to the selected stock and board. Rows then come from feed
        // replies and RT1 pushes, and isValidQuotePrice reads item 0 as the best quote.
        quoteRecyclerFilter = new QuoteRecyclerFilter();
        quoteSimpleAdapter = new QuoteSimpleAdapter(BottomSell.this,quoteRecyclerFilter,BottomSell.this);

        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(BottomSell.this);
        list_bottomsheet.setLayoutManager(linearLayoutManager);
        list_bottomsheet.setItemAnimator(new DefaultItemAnimator());
        list_bottomsheet.setAdapter(quoteSimpleAdapter);


        iconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the price one step up from the current field value via OrderIDGenerator,
                // then recomputes the amount. An unparsable price counts as 0.
                double up = OrderIDGenerator.getPriceUp(getPrice());
                EQLog.msg("price "+up + " "+getPrice());
                inputPrice.setText(formatter2.format(up));

                calculate();
            }
        });

        iconBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double down = OrderIDGenerator.getPriceDown(getPrice());
                EQLog.msg("price bottom "+down + " "+getPrice());
                inputPrice.setText(formatter2.format(down));

                calculate();
            }
        });

        inputLot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing a field clears it for fresh input. Leaving it empty restores "0" and
                // recalculates; a non-empty lot or price is not recalculated on blur.
                if(hasFocus == true){
                    inputLot.setText("");
                }else{
                    if(inputLot.getText().toString().isEmpty()){
                        inputLot.setText("0");
                        calculate();
                    }
                }
            }
        });

        inputPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus == true){
                    inputPrice.setText("");
                }else{
                    if(inputPrice.getText().toString().isEmpty()){
                        inputPrice.setText("0");
                        calculate();
                    }
                }
            }
        });

        inputAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus == true){
                    inputAmount.setText("");
                }else{
                    // Unlike lot and price, the amount always recalculates on blur. So a typed
                    // amount is replaced by price × lot less fee, unless Done first turned it into
                    // a lot.
                    if(inputAmount.getText().toString().isEmpty()){
                        inputAmount.setText("0");
                    }

                    calculate();
                }
            }
        });


        // Tapping selects all the text, so the next keystroke replaces it.
        inputPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputPrice.selectAll();
            }
        });

        inputLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLot.selectAll();
            }
        });

        inputPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                EQLog.msg("onEditorAction "+actionId);
                if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                   calculate();
                }
                return false;
            }
        });

        inputLot.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                EQLog.msg("onEditorAction "+actionId);
                if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    calculate();
                }
                return false;
            }
        });

        // Done on any of the three fields hides the keyboard and recalculates. On the amount field
        // the lot is first derived from the typed amount.
        inputPrice.setOnEditorActionListener(new DoneOnEditorActionListener());
        inputLot.setOnEditorActionListener(new DoneOnEditorActionListener());
        inputAmount.setOnEditorActionListener(new DoneOnEditorActionListener());

        buttonmaxsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the lot field with the whole available position. It fetches fresh orderpad
                // data, then reads the refreshed portfolio entry for this account and stock.
                // Progress and errors go through the activity's own NetworkClient methods. Nothing
                // happens unless both account and stock are set.
                if(accountselected != null && stockselected != null){
                    EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);

                    trx.setNetworkClient(new NetworkClient() {
                        @Override
                        public void onStarted(NetworkProcessor processor) {
                            BottomSell.this.onStarted(processor);
                        }

                        @Override
                        public void onEnded(NetworkProcessor processor) {
                            BottomSell.this.onEnded(processor);
                        }

                        @Override
                        public void onExceptionThrown(NetworkProcessor processor, TransactionException te) {
                            BottomSell.this.onExceptionThrown(processor,te);
                        }

                        @Override
                        public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                            try {
                                EQStringTCPTransaction etransaction = (EQStringTCPTransaction) transaction;

                                if (etransaction.getTypedata().equals(TradingEngine.TR_ORDERPAD)) {

                                    SimpleDateFormat sdfactdate = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                                    String portfolioReceived;
                                    String jsonAccount;

                                    JSONObject json = new JSONObject(etransaction.getData());
                                    jsonAccount = json.getString("account");
                                    accountselected = new Account(jsonAccount.split("\\|"), sdfactdate);
                                    TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected, false);
                                    tradinglimittl = json.getDouble("cactl");

                                    portfolioReceived = json.getString("portfolio");


                                    TradingEngine.getInstance().onTRPortfolio(portfolioReceived);

                                    handlerRunOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // loadForm posts the funding labels. The lot is set
                                            // only when a portfolio entry exists; otherwise the
                                            // field keeps its old value before calculate runs.
                                            loadForm(tradinglimittl);

                                            Portfolio portfolio = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(),stockselected.getSecurities()});

                                            if(portfolio != null){
                                                // Available volume is divided by 100 and written
                                                // without grouping, e.g. 125,000 becomes "1,250"
                                                // from the formatter and "1250" once the comma is
                                                // removed.
                                                inputLot.setText(formatter.format(portfolio.getAvailableVolume()/100).replace(",",""));
                                            }

                                            calculate();

                                        }
                                    });


                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });


                    trx.setData(accountselected.getTradingId() +
                            "|2|" + (stockselected!=null?stockselected.getSecurities():"empty"));
                    TradingEngine.getInstance().performTransaction(trx);
                }
            }
        });

        // GTC starts off, with the date field disabled; getGtcDate ignores the date text while the
        // box is unchecked.
        inputDateAdv.setEnabled(false);
        cbIsGtc.setChecked(false);
        cbIsGtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbIsGtc.isChecked()){
                    inputDateAdv.setEnabled(true);
                    Calendar cal = Calendar.getInstance();
                    // Checking the box pre-fills server time plus 90 days in dd/MM/yyyy.
                    // Unchecking only disables the field and leaves its text, which getGtcDate
                    // then ignores.
                    cal.setTime(OrderIDGenerator.getTimeServer());
                    cal.add(Calendar.DATE, 90);
                    String gtcDate = dateFormat.format(cal.getTime());
                    inputDateAdv.setText(gtcDate);
                }
                else{
                    inputDateAdv.setEnabled(false);
                }
            }
        });

        inputDateAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePickerDialog();
            }
        });

    }

    /**
     * Opens a date picker on the device's current day, moved to the current GTC date when one
     * parses. The chosen day is written back as d/M/yyyy.
     */
    private void showDatePickerDialog() {
        int year, month, day;
        final Calendar c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    // The picker's month is 0-based, hence the +1. Day and month are written
                    // without zero padding, and dateFormat still parses them because its numeric
                    // fields are separated by slashes.
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Display Selected date in TextView
                        inputDateAdv.setText(day + "/" + (month + 1) + "/" + year);
                    }
                }, year, month, day);
        // getGtcDate returns null when GTC is unchecked or the text fails to parse, which leaves
        // the picker on the current day.
        Date dateToMax = getGtcDate();
        if(dateToMax != null){
            Calendar newCal = Calendar.getInstance();
            newCal.setTime(dateToMax);
            picker.updateDate(newCal.get(Calendar.YEAR),newCal.get(Calendar.MONTH),newCal.get(Calendar.DAY_OF_MONTH));
        }
        picker.show();
    }


    /**
     * Shown amount = price × lot × Utils.defaultLotSize, reduced by the sell fee in
     * getAmountWithFee. E.g. price 1,000 and 5 lots with a lot size of 100 give 500,000; a sell
     * fee rate of 0.2 takes off 1,000, so "499,000" is shown. Without an account no fee is taken.
     */
    private void calculate() {
        Double price = getPrice();
        Double lot = getLot();
        Double amount = price * lot * Utils.defaultLotSize.intValue();
        Double totalCapital = lot * Utils.defaultLotSize.intValue();
        inputAmount.setText(formatter2.format(getAmountWithFee("SELL",amount)));
    }
    /**
     * Handles the keyboard's Done action. It returns true so Done is consumed, and false for other
     * actions so the default handling still runs.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (v == inputAmount) {
                        Double _amount = getAmount();
                        Double _price  = getPrice();
                        Double _lot = 0.0;

                        // Amount to lot: lot = floor(amount / price / lot size). E.g. amount
                        // 2,000,000 at price 1,000 is 2,000 shares, which is 20 lots with a lot
                        // size of 100; any remainder is dropped. A zero price or amount leaves the
                        // lot unchanged. getAmount throws on text it cannot parse, and the catch
                        // below absorbs that.
                        if (_price > 0  && _amount != null && _amount > 0) {
                            _lot = _amount/_price;
                            _lot = Math.floor(_lot / Utils.defaultLotSize);
                            setLot(_lot);
                        }

                    }
                    // The amount is then rebuilt from the new lot, so it may shrink to the
                    // whole-lot value less fee.
                    calculate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }


    }

    private void populateBottomList(){
        bottomList.add(new BottomSheetModel("1,453","2,180","2,190","1"));

        bottomList.add(new BottomSheetModel("-","-","-","-"));

        bottomList.add(new BottomSheetModel("-","-","-","-"));

    }

    /**
     * Idle check on every touch or key. Once a stored last-activity time exists (not -1), a gap of
     * at least MainPage.idleTime ms ends the screen; otherwise the stored time is refreshed. E.g.
     * with idleTime 300000 and a last time 200000 ms ago, the time is just updated.
     */
    @Override
    public void onUserInteraction() {
        // Idle Timeout checking
        LogManager.i(this,"user interaction");
        try {
            long idletimeout = MainPage.idleTime;
            long now = System.currentTimeMillis();
            long last = AccountDetail.getTimeBeforeIdle(this);
            long diff = (now - last);
            LogManager.i(this, "onUserInteraction " + diff + ",idleTimeOut=" + idletimeout);

            if (last != -1) {
                if(diff>= idletimeout) handleIdleTimeout();
                else AccountDetail.setTimeBeforeIdle(this, System.currentTimeMillis());
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Marks IS_PIN_INSERT as false in DataCache, then finishes this activity.
     */
    protected void handleIdleTimeout() {
        LogManager.i(this,"handleIdleTimeout,check context="+this+",isFinished="+isFinishing());
        DataCache.getInstance(this).put("IS_PIN_INSERT",Boolean.FALSE);
        finish();
    }


    /**
     * Lists every stored account as "tradingId name". Picking one stores its trading id under
     * UI_ACCOUNT_SELECTED and resets the available-portfolio label to "0". It then sends an
     * orderpad request with this activity as client; the reply refreshes the account, the funding
     * labels and the amount.
     */
    private void showIdentityDialog() {

        final Vector<Account> dataList = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] items = new String[dataList.size()];
        for(int i=0;i<dataList.size();i++){
            items[i] = dataList.get(i).getTradingId()+" "+dataList.get(i).getName();
        }

        new MaterialDialog.Builder(this)
                .title("CHOOSE IDENTIFICATION")
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(items)
                .itemsGravity(GravityEnum.START)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {


                        EQLog.msg("selection "+text + " "+dataList.get(position));

                        accountselected = dataList.get(position);

                        com.brarizo.data.Utils.putString(UI_ACCOUNT_SELECTED,accountselected.getTradingId());

                        // Cleared because the old figure belongs to the previous account. Only
                        // portfolio updates for the new account refill it, in newMessage.
                        lblavailport.setText("0");

                        if (accountselected != null) {
                            lblname.setText(accountselected.getName());
                            lbltradingid.setText(accountselected.getTradingId());


                        }

                        EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);

                        trx.setNetworkClient(BottomSell.this);

                        trx.setData(accountselected.getTradingId() +
                                "|2|" + (stockselected!=null?stockselected.getSecurities():"empty"));
                        TradingEngine.getInstance().performTransaction(trx);


                    }
                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(this, R.color.colorGreen))
                .show();


    }


    /**
     * The fee is a percentage: fee = rate × amount / 100, with the rate chosen by ordertype.
     * Whether the fee is added or subtracted depends on entryType, so on this screen it is
     * subtracted. E.g. amount 1,000,000 and a rate of 0.3 give 997,000. With no account, the
     * amount is returned unchanged.
     */
    public double getAmountWithFee(String ordertype, double amount) {

        if (accountselected != null) {
            double fee;

            if (ordertype.equals("BUY")) {
                fee = (accountselected.getFeeBuy() * amount)/100;
            } else {
                fee = (accountselected.getFeeSell() * amount)/100;
            }

            if (entryType.equals("BUY")) {
                amount += fee;
            } else {
                amount -= fee;
            }
        }

        return amount;
    }


    /**
     * Runs the checks in a fixed order and stops at the first failure, which opens its own dialog.
     * Order: stock, account, GTC date, price, lot, account-type rules, volume/value limits,
     * same-price orders, funding, quote price. The return sense differs between helpers: the limit
     * and same-price checks return true to reject, while the account, funding and quote checks
     * return true to accept.
     */
    public boolean isValidEntry() {
        if (stockselected == null) {
            EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Please Enter Valid Stock", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialogInterface, int which) {

                }
            });
            return false;
        }

        if (accountselected == null) {
            EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Please Enter Valid Client", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialogInterface, int which) {

                }
            });
            return false;
        }

        // With GTC on, the date must parse, must not be earlier than the current time, and must be
        // before the day 91 days ahead. So 90 days ahead is the latest date accepted.
        if(cbIsGtc.isChecked()){
            Date dateGTC = getGtcDate();
            if(dateGTC == null){
                EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Please Input Valid GTC Date", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialogInterface, int which) {

                    }
                });
                return false;
            }else{
                try {



                    // The limit is cut to midnight by formatting and parsing through dateFormat.
                    // E.g. with getTime() on day D, day D+91 at 00:00 is rejected and D+90 passes.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(OrderIDGenerator.getTime());
                    cal.add(Calendar.DATE,91);
                    Date dateMax = dateFormat.parse(dateFormat.format(cal.getTime()));

                    LogManager.i(this,"compare "+dateGTC+":"+dateMax+":"+(dateGTC.compareTo(dateMax)));

                    if(dateGTC.compareTo(dateMax)>=0){
                        EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Please Input Valid GTC Date (Maximum 90 Days)", "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                        return false;
                    }

                    // The GTC date parses to midnight, while getTime() carries a time of day. So a
                    // GTC date on getTime()'s own day fails this test unless that time is exactly
                    // midnight.
                    if(dateGTC.compareTo(OrderIDGenerator.getTime())<0){
                        EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Please Input Valid GTC Date, must be more than today", "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                        return false;
                    }
                } catch (Exception e) {
                    // Any error here unchecks GTC and carries on, so the order then goes out
                    // without a GTC date.
                    e.printStackTrace();
                    cbIsGtc.setChecked(false);
                }
            }
        }


        double price = getPrice();
        double lot = getLot();

        LogManager.i(this, "getlot and price " + price + " " + lot + " " + (lot <= 0.000));
        if (price <= 0.000) {
            EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Price Must be greater than 0", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialogInterface, int which) {

                }
            });
            return false;
        }

        if (lot <= 0.000) {

            EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Lot Must be greater than 0", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialogInterface, int which) {

                }
            });

            return false;

        }


        // Account-type rules for the stock; see isCekAccountWelnefenAllowed.
        if(isCekAccountWelnefenAllowed() == false) return false;



        boolean checkResult = isQtyOrderIsMoreThanQtyLimitAndUserValueLimit();

        if (checkResult == true)
            return false;

        checkResult = isOrderPriceIsMoreThanExistingOrderPrice();

        if (checkResult)
            return false;

        checkResult = isCekFundingAvailableAndAvailableLimit();

        if (checkResult == false) {
            return false;
        }

        checkResult = isValidQuotePrice();
        if (checkResult == false) {
            return false;
        }


        return true;

    }

    public Date getGtcDate(){
        if(!cbIsGtc.isChecked()) return null;
        String dateStr = inputDateAdv.getText().toString();
        try {
            return dateFormat.parse(dateStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rejects a sell priced at or below an open order of the other side for the same account,
     * stock and board, and returns true when it does. E.g. an open buy at 1,050 blocks a sell at
     * 1,000 or 1,050 but not one at 1,100. Only the first match is reported.
     */
    private boolean isOrderPriceIsMoreThanExistingOrderPrice() {

        Double price = getPrice();
        String id = accountselected.getTradingId();
        String stock = stockselected.getSecurities();
        String board = getBoardWarrant();
        // bos is the side of the existing orders to compare against: "1" for this sell entry.
        String bos = "2";
        if (entryType.equals("BUY")) {
            bos = "2";

        } else {
            bos = "1";
        }

        EQLog.msg("cek isOrderPriceIsMoreThanExistingOrderPrice " + price + " " + id + " " + stock);


        boolean isValid = false;
        Vector<Order> list;
        // Accounts whose flagict is "c" in any case are matched by upper-cased trading id; other
        // accounts are matched by compliance id. Stock, board and side go into the same query,
        // each value paired with the number at the same position in the second array.
        if(accountselected.getFlagict().toLowerCase().contentEquals("c")){
            list = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(new Object[]{id.toUpperCase(), stock,board,bos}, new int[]{10,8,3,5});
        } else {
            list = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(new Object[]{accountselected.getComlianceId(), stock, board,bos}, new int[]{56,8,3,5});
        }

        Double priceFound = 0.0;
        if (list != null && list.size() > 0 ) {

            for (Order order : list) {
                EQLog.msg("cek " + order.getStock() + "#" + order.getBoard()+" bos:"+order.getBOS()+" clientid: "+" "+" orderstatus "+order.getStatus() + " order price " + order.getPrice() + " price input " + price + " entrytype " + entryType);
                // Open statuses are "O", "P" and "o". genOrder gives new local orders "o", so
                // locally entered orders count as open too.
                if (entryType.equals("BUY") && ((order.getStatus().equals("O") || order.getStatus().equals("P")) || order.getStatus().equals("o"))) {

                    if (price >= order.getPrice()) {
                        priceFound = order.getPrice();
                        isValid = true;
                        break;

                    }
                } else if (entryType.equals("SELL") && ((order.getStatus().equals("O") || order.getStatus().equals("P")) || order.getStatus().equals("o"))) {

                    if (price <= order.getPrice()) {
                        priceFound = order.getPrice();
                        isValid = true;
                        break;
                    }
                }
            }

            EQLog.msg("price found " + priceFound + " isvalid " + isValid);
        }

        if (isValid) {
            showError("[02043] Check Open Buy/Sell Order With Same Price");
        }

        return isValid;

    }

    /**
     * Returns true when the order can be funded. For a sell, volume = lot × TradingSetting.LOTSIZE
     * is compared with the available volume of the portfolio entry for this account and stock.
     * Selling more passes only if getOverAllow is "T" or getFlagShortSell is "1". Any other case
     * shows an error and returns false.
     */
    private boolean isCekFundingAvailableAndAvailableLimit() {

        if (accountselected != null && accountselected != null) {

            Double price = getPrice();
            Double lot = getLot();

            double grossValue = price * lot * TradingSetting.LOTSIZE;
            double qty = (lot * ((double) TradingSetting.LOTSIZE));

            double amount = getAmountWithFee(entryType, grossValue);

            if (entryType.equals("BUY")) {

                Double currtl = accountselected.getCreditLimit() + accountselected.getNetAC() - accountselected.getBid();
                EQLog.msg("isCekFundingAvailableAndAvailableLimit " + tradinglimittl + " " + currtl + " value " + amount);

                if (amount > tradinglimittl) {
                    if (accountselected.getAccType().equals("SL")) {
                        showError(TradingSetting.popup_sl_error_margin);
                    } else {
                        showError("[02040] Funding / Available Limit Not Enough");
                    }
                    return false;
                } else {
                    return true;
                }


            } else {
                EQLog.msg("validate for sell entry");

                Portfolio portSelected = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), stockselected.getSecurities()});

                if (portSelected != null) {
                    EQLog.msg("cek current portfolio " + portSelected.getAvailableVolume() + "#" + portSelected.getStock() + " qtycurrent " + qty + " cek account:" + accountselected.getFlagShortSell() + ":" + accountselected.getOverAllow());

                    // E.g. 10 lots with a lot size of 100 need 1,000 shares; an available volume
                    // of 800 fails unless one of the two allowance flags applies.
                    if (qty <= portSelected.getAvailableVolume()) {
                        return true;
                    } else if (!accountselected.getOverAllow().isEmpty() && accountselected.getOverAllow().equals("T")) {
                        return true;
                    } else if (accountselected.getFlagShortSell().equals("1")) {
                        return true;
                    } else {
                        if(accountselected.getAccType().equals("SL")) {showError(TradingSetting.popup_sl_error_short_selling);}else{showError("[02041] Balance insufficient for order");}
                    }


                } else {
                    // With no portfolio entry, only an account with flagict "C" and short sell "1"
                    // may sell, and only up to tradinglimittl after fee. E.g. an amount of 997,000
                    // against a limit of 1,000,000 passes.
                    EQLog.msg("account flag sell " + accountselected.getFlagict() + " " + accountselected.getFlagShortSell() + " " + accountselected.getCurrTL() + " " + tradinglimittl);
                    if (accountselected.getFlagict().equals("C") && accountselected.getFlagShortSell().equals("1")) {
                        if(amount<=tradinglimittl){
                            return true;
                        }else{
                            showError("[02041] Balance insufficient for order");
                        }
                    } else {
                        showError("[02041] Balance insufficient for order");
                    }
                }

                return false;
            }

        }

        showError("please enter valid Client");

        return false;
    }


    /**
     * Reads the price field as a whole number after removing commas, e.g. "1,250" gives 1250.
     * Empty, decimal or other text logs the exception and yields 0, which isValidEntry rejects.
     */
    public double getPrice() {
        int value = 0;
        String textValue = inputPrice.getText().toString();
        try {
            value = Integer.parseInt(textValue.replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return value;
    }

    /**
     * Same parsing as getPrice, for the lot field: "1,200" gives 1200, and anything that is not an
     * integer gives 0.
     */
    public double getLot() {
        int value = 0;
        String textValue = inputLot.getText().toString();
        try {
            value = Integer.parseInt(textValue.replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return value;
    }


    /**
     * Handles the home/up control by finishing; the other controls have their own listeners.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == android.R.id.home) {

            finish();

        }
    }

    /**
     * Returns true when the order exceeds a per-order limit, which makes isValidEntry stop.
     */
    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimit() {

        // A limit of -1 is not checked; both at -1 switch this check off. Volume is lot × LOTSIZE
        // and value is volume × price. Volume is tested first, so only one message appears.
        if (TradingSetting.userQtyLimit == -1 && TradingSetting.userValueLimit == -1)
            return false;

        Double lot = getLot();
        Double price = getPrice();

        Double volume = (lot * ((double) TradingSetting.LOTSIZE));
        Double value = volume * price;

        EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|" + lot + " price|" + price + " qty|" + volume + " value|" + value);
        EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| " + TradingSetting.userQtyLimit + " valueLimit| " + TradingSetting.userValueLimit);

        // E.g. with a lot size of 100, 20 lots at 5,000 give a volume of 2,000 and a value of
        // 10,000,000. A value limit of 5,000,000 then fails, even when the volume limit is -1.
        if ((TradingSetting.userQtyLimit == -1 || volume <= TradingSetting.userQtyLimit) && (TradingSetting.userValueLimit == -1 || value <= TradingSetting.userValueLimit)) {
            return false;
        } else {
            if (TradingSetting.userQtyLimit != -1 && volume > TradingSetting.userQtyLimit) {
                showError("[02044] Order Is Over Maximum Volume Per Order\t");
            } else if (TradingSetting.userValueLimit != -1 && value > TradingSetting.userValueLimit) {
                showError("[02045] Order Is Over Maximum Value Per Order\t");
            }

            return true;
        }

    }

    /**
     * Returns false and asks for confirmation when a sell is priced below the bid in the first
     * quote row. YES goes straight to showConfirmPopup, since this is the last check. With no
     * rows, no bid, or a bid of 0, the check passes.
     */
    private boolean isValidQuotePrice() {
        String titleDiff = "Sell Price ";
        Quote quoteBest = null;

        if (entryType.equals("BUY")) {
            if(quoteSimpleAdapter.getItemCount() > 0){
                QuoteView quoteView = quoteSimpleAdapter.getItem(0);
                quoteBest = quoteView.getVoffer();
            }
            titleDiff = "Buy Price ";
        } else {
            if(quoteSimpleAdapter.getItemCount() > 0){
                QuoteView quoteView = quoteSimpleAdapter.getItem(0);
                quoteBest = quoteView.getVbid();
            }
        }
        Double curPrice = getPrice();

        if (quoteBest != null && quoteBest.getPrice() > 0 && curPrice != null) {
            EQLog.msg("cek quote price for " + entryType + " quote price " + quoteBest.getPrice() + " price current " + curPrice);
            if (entryType.equals("BUY")) {
                if (curPrice > quoteBest.getPrice()) {
                    final String msg = titleDiff + " (" + curPrice + ") > (" + quoteBest.getPrice() + ")";
                    showConfirm(msg, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialogInterface, int which) {
                            EQLog.msg("confirm order " + which);
                            if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                showConfirmPopup();
                            }
                        }
                    });
                    EQLog.msg("nConfirm");
                    return false;
                }

            } else {
                // E.g. a best bid of 1,000 and a price of 950 show "Sell Price  (950.0) <
                // (1000.0)".
                if (curPrice < quoteBest.getPrice()) {
                    final String msg = titleDiff + " (" + curPrice + ") < (" + quoteBest.getPrice() + ")";
                    showConfirm(msg, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialogInterface, int which) {
                            EQLog.msg("confirm order " + which);
                            if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                showConfirmPopup();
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

    /**
     * Fills the confirm table from the form: the best-quote list is hidden, price and lot are
     * shown as whole numbers, the amount after the sell fee is shown, and the GTC date or "-".
     */
    private void loadConfirm() {

        showBestQuote(false);

        double price = getPrice();
        double lot = getLot();
        double amount = price * lot * TradingSetting.LOTSIZE;


        lblstockconfirm.setText(stockselected.getSecurities());
        lblpriceconfirm.setText(formatter.format(price));
        lbllotconfirm.setText(formatter.format(lot));
        lblamountconfirm.setText(formatter.format(getAmountWithFee("SELL",amount)));

        Date gtcdate = getGtcDate();
        if(gtcdate != null)
            lbgtcdate.setText(dateFormat.format(gtcdate));
        else
            lbgtcdate.setText("-");

    }


    /**
     * Reads back the lot written by loadConfirm, so sendOrder submits what the table shows. A bad
     * label gives 0, which sendOrder rejects.
     */
    public double getLotConfirm() {

        int value = 0;
        String textValue = lbllotconfirm.getText().toString();
        try {
            value = Integer.parseInt(textValue.replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return value;
    }

    public double getPriceConfirm() {

        int value = 0;
        String textValue = lblpriceconfirm.getText().toString();
        try {
            value = Integer.parseInt(textValue.replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return value;
    }

    /**
     * Fetches the funding limit for the selected account and stock from TradingConnection, and
     * shows it with getNetAC in the FA and NOB labels. The async branch runs the fetch on a new
     * thread, is skipped while isLoadingTL is set, and needs both selections. The other branch
     * runs on the caller's thread and expects both to be set. A failed fetch counts as 0.0.
     */
    private synchronized void getTradingLimitPortfolio(boolean isAsync) {
        EQLog.msg("getTradingLimitPortfolio " + isLoadingTL);
        if (isAsync) {

            if (isLoadingTL == false) {
                isLoadingTL = true;
            } else {
                EQLog.msg("please wait still loading tl");
                return;
            }

            if (stockselected != null && accountselected != null) {

                final String chk_custid = accountselected.getCustId();
                final String chk_id = accountselected.getTradingId();
                final String chk_stock = stockselected.getSecurities();

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EQLog.msg("trying to loading tl " + chk_custid + "#" + chk_id + "#" + chk_stock);
                            Double newTL = 0.0;
                            try {
                                newTL = TradingConnection.instance.refreshTradingLimitByPortfolio(chk_custid, chk_id, chk_stock);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            tradinglimittl = newTL;
                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    lblnob.setText("[ NOB: " + formatter.format(accountselected.getNetAC())+" ]");
                                    lblfa.setText("[ FA : "+formatter.format(tradinglimittl)+" ]");

                                    if(accountselected.getNetAC()<0){
                                        lblnob.setTextColor(colminus);
                                    }else if(accountselected.getNetAC()>0){
                                        lblnob.setTextColor(colplus);
                                    }else{
                                        lblnob.setTextColor(Color.BLACK);
                                    }

                                    if(tradinglimittl<0){
                                        lblfa.setTextColor(colminus);
                                    }else if(tradinglimittl>0){
                                        lblfa.setTextColor(colplus);
                                    }else{
                                        lblfa.setTextColor(Color.BLACK);
                                    }
                                }
                            });

                            EQLog.msg("done loading tl " + chk_custid + "#" + chk_id + "#" + chk_stock + ":" + tradinglimittl);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reset after the label update is posted, which lets the next async call
                        // through.
                        isLoadingTL = false;
                        synchronized (isLoadingTL) {
                            try {
                                isLoadingTL.notifyAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                thread.start();
            } else {
                isLoadingTL = false;
            }


        } else {

            final String chk_custid = accountselected.getCustId();
            final String chk_id = accountselected.getTradingId();
            final String chk_stock = stockselected.getSecurities();

            EQLog.msg("loading tl sync");
            Double newTL = 0.0;
            try {
                newTL = TradingConnection.instance.refreshTradingLimitByPortfolio(chk_custid, chk_id, chk_stock);
            }catch (Exception e){
                e.printStackTrace();
            }

            final Double finalNewTL = newTL;
            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lblnob.setText("[ NOB: " + formatter.format(accountselected.getNetAC())+" ]");
                    lblfa.setText("[ FA : "+formatter.format(finalNewTL)+" ]");

                    if(accountselected.getNetAC()<0){
                        lblnob.setTextColor(colminus);
                    }else if(accountselected.getNetAC()>0){
                        lblnob.setTextColor(colplus);
                    }else{
                        lblnob.setTextColor(Color.BLACK);
                    }

                    if(finalNewTL<0){
                        lblfa.setTextColor(colminus);
                    }else if(tradinglimittl>0){
                        lblfa.setTextColor(colplus);
                    }else{
                        lblfa.setTextColor(Color.BLACK);
                    }
                }
            });

            EQLog.msg("done loading tl " + chk_custid + "#" + chk_id + "#" + chk_stock + ":" + newTL);

        }
    }

    /**
     * Cancellable confirm dialog; callers compare the button with UtilsUI.DialogResponse.C_YES_DLG
     * before going on.
     */
    public void showConfirm(String message, UtilsUI.DialogResponse dialogResponse){
        EQDialogs.alertdialog(BottomSell.this, "Confirm Send Order", message, "OK", true, dialogResponse);
    }

    /**
     * Account-type rules. On the sell side, an "SL" account may only sell a stock it has a
     * portfolio entry for; other account types pass. The buy branch blocks "SB" status, limits
     * "SL" accounts to stocks whose type contains "S", and requires a DATA_ACCSTOCK entry for
     * other types.
     */
    private boolean isCekAccountWelnefenAllowed() {


        if (entryType.equals("BUY")) {
            EQLog.msg("account type " + accountselected.getStatus() + " " + accountselected.getBlock());
            if (accountselected.getStatus().equals("SB")) {
                showError("[02046] Your Account is SUSPEND BUY\n- Check Account Status");
                return false;
            }

            if(accountselected != null && accountselected.getAccType().equals("SL")){
                if(stockselected != null){
                    String stockType = StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities());

                    EQLog.msg("entryType "+entryType+ " is "+stockType);

                    if(!stockType.isEmpty() && stockType.contains("S")){
                        // nothing
                    }else{
                        showError(TradingSetting.popup_sl_error_not_welnefen);
                        return false;
                    }

                    return stockType.contains("S")?true:false;
                }
            }else if(accountselected != null && (TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).getIndexByKey(new Object[]{accountselected.getAccType(),stockselected.getSecurities()}) < 0)){
                showError("invalid stock for this account type");
                return false;
            }

        } else {

            Account accPosition = accountselected;
            EQLog.msg("account type " + accPosition.getAccType());
            if(accountselected != null && accountselected.getAccType().equals("SL") && stockselected != null){
                Portfolio portSelected = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), stockselected.getSecurities()});

                if(portSelected == null){
                    showError(TradingSetting.popup_sl_error_short_selling);
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Standard failure dialog used by the checks. It does nothing on close, so the user stays on
     * the form.
     */
    public void showError(String msg) {
        EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", msg, "OK", false, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialogInterface, int which) {

            }
        });
    }

    /**
     * Falls back to the first stored account; accountselected stays as it was when the store is
     * empty.
     */
    public void getDefaultAccount(){
        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            this.accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
        }
    }

    /**
     * Runs on every return to the screen, so a stock picked in AddStock or a newly stored account
     * is reloaded here. Stock and account are resolved before loadForm and before the two
     * requests, which both read them.
     */
    @Override
    protected void onStart() {
        super.onStart();

        String stockcode = com.brarizo.data.Utils.getString(UI_STOCK_SELECTED, "");
        FeedEngine.getInstance().checkKilled();

        if(!stockcode.isEmpty()){
            this.stockselected = (Stock) TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[]{stockcode});
            if(this.stockselected != null){
                String board = getBoardWarrant();
                StockSummary stockSummary = (StockSummary)FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities()+"#"+board);
                // Pre-fills the price with the summary's best offer when a summary for this stock
                // and board is cached.
                if(stockSummary != null) inputPrice.setText(formatter2.format(stockSummary.getBestOffer()));
            }
        }

        boolean akselerasi = false;
        if(stockselected != null) akselerasi = stockselected.isAkselerasi();
        if(akselerasi){
            lblFormTitle.setText("SELL ORDER (PAPAN AKSELERASI)");
        }else{
            lblFormTitle.setText("SELL ORDER");
        }

        iconBell.setVisibility(View.GONE);
        // The bell shows only when the stock code has remark text; tapping it opens
        // showConfirmNotasiDialog.
        if(!stockcode.isEmpty() && !StockParser.getRemarkByCode(stockcode).isEmpty()) iconBell.setVisibility(View.VISIBLE);

        String acc_id = com.brarizo.data.Utils.getString(UI_ACCOUNT_SELECTED, "");

        // A stored id that no longer matches any account also falls back to the first account.
        if(acc_id.isEmpty()){
            getDefaultAccount();
        }else{
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{acc_id});

            if(accountselected == null){
                getDefaultAccount();
            }
        }

        loadForm();

        // Listeners added here are removed in onStop, which keeps them paired across start/stop
        // cycles.
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, this);
        TradingApplication.getInstance().addUIListener(onTradingStateConnectionListener.class, tradingStateListener);

        FeedEngine.getInstance().addListener(listenerEQTCP);

        if(stockselected != null){
            String board = getBoardWarrant();
            quoteRecyclerFilter.setFilterStock(stockselected.getSecurities(),board);

            // Feed request body is "stockCode#board". Its reply is handled in
            // onTransactionReceived, which then sends the "|1" stream request.
            EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_QUOTE_STOCKSUMM);
            trx.setNetworkClient(BottomSell.this);
            trx.setData(stockselected.getSecurities()+"#"+board);
            FeedEngine.getInstance().performTransaction(trx);
        }



        if(accountselected != null){


            // Uses "|1|", with "empty" when no stock is selected. The reply is handled like any
            // orderpad reply: account, funding labels and amount are refreshed.
            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);
            trx.setNetworkClient(BottomSell.this);
            trx.setData(accountselected.getTradingId()+"|1|"+(stockselected!=null?stockselected.getSecurities():"empty"));
            TradingEngine.getInstance().performTransaction(trx);
        }

    }


    /**
     * Reverses onStart: removes the UI and feed listeners. Unless DataCache's IS_LAST_QUOTE flag
     * is set, it sends FRQuoteStocksumm with "|0" for the stock and board; a set flag is consumed
     * and reset to false instead.
     */
    @Override
    protected void onStop() {
        super.onStop();

        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class, this);
        TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, tradingStateListener);

        boolean isLastQuote = (boolean) DataCache.getInstance(BottomSell.this).get("IS_LAST_QUOTE", new Boolean(false));
        if(isLastQuote == false){
            if(stockselected != null) {
                String board = getBoardWarrant();
                performReal("FRQuoteStocksumm", stockselected.getSecurities() + "#"+board+"|0");
            }
        }else{
            DataCache.getInstance(BottomSell.this).put("IS_LAST_QUOTE",new Boolean(false));
        }

        FeedEngine.getInstance().removeListener(listenerEQTCP);
    }

    /**
     * Fills the stock header from the cached summary for the stock and board, then the account
     * name and id. It does not touch the funding labels; loadForm(Double) does that.
     */
    private void loadForm() {

        if(stockselected != null) {

            LogManager.i(this,"loadForm "+stockselected.getSecurities());

            stockCode.setText(stockselected.getSecurities());
            stockName.setText(stockselected.getName());
            moreinfo.setText(StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities()));

            lblval.setText(StockParser.getStockValPercent(stockselected.getSecurities()) + "%");

            String board = getBoardWarrant();
            StockSummary stockSummary = (StockSummary)FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities()+"#"+board);

            // Without a cached summary, the price labels show "0" and the stock-type text is
            // cleared as well.
            if(stockSummary != null){
                lbllast.setText(stockSummary.getFormattedClosing());
                lblchg.setText(stockSummary.getFormattedRealChange());
                lblpercent.setText(stockSummary.getFormattedPercent());
            }else{
                lbllast.setText("0");
                lblchg.setText("0");
                lblpercent.setText("0");
                moreinfo.setText("");
            }


        }else{
            stockCode.setText("");
            stockName.setText("");
            lbllast.setText("0");
            lblchg.setText("0");
            lblpercent.setText("0");
            lblval.setText("0");
            moreinfo.setText("");
        }

        if (accountselected != null) {
            lblname.setText(accountselected.getName());
            lbltradingid.setText(accountselected.getTradingId());
        }

    }

    /**
     * Shows or hides the best-quote header and list together: hidden on the confirm table, shown
     * on the form.
     */
    public void showBestQuote(boolean status){
        viewBQHeader.setVisibility(status?View.VISIBLE:View.GONE);
        list_bottomsheet.setVisibility(status?View.VISIBLE:View.GONE);
    }

    /**
     * Writes the name and trading id directly, then posts the NOB label from getNetAC and the FA
     * label from cactl. Each is coloured by sign: minus colour below 0, plus colour above 0, black
     * at 0. accountselected must be non-null when the posted work runs.
     */
    private void loadForm(final Double cactl) {
        if (accountselected != null) {
            lblname.setText(accountselected.getName());
            lbltradingid.setText(accountselected.getTradingId());
        }

        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {

                lblnob.setText("[ NOB: " + formatter.format(accountselected.getNetAC())+" ]");
                lblfa.setText("[ FA : "+formatter.format(cactl)+" ]");

                if(accountselected.getNetAC()<0){
                    lblnob.setTextColor(colminus);
                }else if(accountselected.getNetAC()>0){
                    lblnob.setTextColor(colplus);
                }else{
                    lblnob.setTextColor(Color.BLACK);
                }

                if(cactl<0){
                    lblfa.setTextColor(colminus);
                }else if(cactl>0){
                    lblfa.setTextColor(colplus);
                }else{
                    lblfa.setTextColor(Color.BLACK);
                }
            }
        });

    }

    /**
     * Shared dd/MM/yyyy format for GTC dates. It is parsed in getGtcDate and the GTC checks, and
     * written by the GTC checkbox, loadConfirm and showConfirmPopup. It is initialised with the
     * instance, so it is ready before onCreate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EQLog.msg("ondestroy");
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }


    /**
     * Only the entry for the selected account and stock counts. Its available volume / 100 goes
     * into the available label, e.g. 125,000 shows "1,250".
     */
    @Override
    public void newMessage(Portfolio model) {

        EQLog.msg("new.msg.portfolio " + model.getTradingId() + ":" + model.getStock());


        if (stockselected != null && accountselected != null&&model.getTradingId().equals(accountselected.getTradingId()) && model.getStock().equals(stockselected.getSecurities())) {
            final String qty = formatter.format((double)model.getAvailableVolume()/ 100);
            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblavailport.setText(qty);
                }
            });


        }
    }

    @Override
    public void newMessage(Vector<Portfolio> portfolios) {
        for (Portfolio port : portfolios) {
            newMessage(port);
        }
    }

    /**
     * Builds and sends the sell order from the values captured when the confirm popup opened, not
     * from the current fields. Orders are added to the local order store before sending, and
     * removed again if building or handing them over throws. Synchronized on the activity, so two
     * calls build orders one after the other.
     */
    private synchronized void sendOrderFromConfirm(final Double lot, final Double price, final Date gtcDate) {

        final Vector<Order> vAdded = new Vector<>();
        try {
            final String side  = entryType.equals("BUY") ? "1" : "2";

            Mapping checkedSession = getCheckedSession();


            String boardCode = getBoardWarrant();

            if (stockselected.getSecurities().endsWith("-R")) {
                boardCode = "TN";
            }

            StringBuffer sb = new StringBuffer();

            Vector<Order> listVOrder = new Vector<Order>(1);

            // orders above 50000 lots are split into chunks of at most 50000 lots
            double a_lot = (double)lot;
            // The last chunk takes the remainder. E.g. for 120000 lots, counter 1 sums 50000,
            // counter 2 sums 100000, and counter 3 sums 150000 ≥ 120000, so its size is 50000 −
            // 30000 = 20000. That gives orders of 50000, 50000 and 20000; exactly 100000 gives two
            // of 50000. Each order gets its counter, while splitTo stays 1.
            double a_f_lot = 50000.00;
            if (a_lot > a_f_lot) {

                Vector<Order> listSplit = new Vector<Order>(1);

                int a_cntr=0;
                double sisa_lot= 0.00;
                boolean a_cek = false;
                while(a_cek == false){
                    ++a_cntr;
                    sisa_lot += a_f_lot;
                    if(sisa_lot >= a_lot){
                        a_cek = true;
                        a_f_lot = a_f_lot - (sisa_lot - a_lot);
                    }

                    Order order = genOrder(a_f_lot, a_cntr, 1, accountselected.getTradingId().toString(),stockselected.getSecurities(), checkedSession.getCode(), boardCode, side, price,"",gtcDate);
                    listVOrder.addElement(order);
                    EQLog.msg("gen order multi "+order.getId() + " " +order.getPrice()+" " +order.getLot() + " "+order.getBOS()+" "+order.getInvType() + " "+order.getOrderType());
                }

                for(Message i_msg : TradingEngine.getInstance().createOrderMulti(listVOrder,stockselected.getSecurities())){
                    // QuickFIX messages print their fields separated by the SOH character (\01).
                    // These become "|", and each message takes one line.
                    sb.append(i_msg.toString().replace("\01","|"));
                    sb.append("\n");
                }

                EQLog.msg("send otomatic split order 50000 "+a_cntr + " "+listVOrder.size());
            }else{
                Order order = genOrder(lot, 1, 1,  accountselected.getTradingId().toString(),stockselected.getSecurities(), checkedSession.getCode(), boardCode, side, price,"",gtcDate);
                EQLog.msg("gen order single "+order.getId() + " " +order.getPrice()+" " +order.getLot() + " "+order.getBOS()+" "+order.getInvType() + " "+order.getOrderType());
                sb.append(TradingEngine.getInstance().createOrder(order).toString().replace("\01","|"));
                listVOrder.add(order);
            }
            LogManager.i(this,"add.order."+listVOrder.size());

            // Every order is added locally before the send; vAdded records what to remove if an
            // exception follows.
            for(Order order : listVOrder){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(order,false);
                vAdded.add(order);
                LogManager.i(this,"add.order.id="+order.getId());
            }

            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
            trx.setData(sb.toString());
            trx.setNetworkClient(new NetworkClient() {
                @Override
                public void onStarted(NetworkProcessor processor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
                }

                @Override
                public void onEnded(NetworkProcessor processor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }

                @Override
                public void onExceptionThrown(final NetworkProcessor processor, final TransactionException te) {

                    te.printStackTrace();

                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showError(processor, te);
                        }
                    });
                }

                @Override
                public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                    EQStringTCPTransaction etransaction = (EQStringTCPTransaction) transaction;

                    // On the entry reply: a success dialog, lot and amount reset, and the view
                    // returned to the form through the cancel button's handler.
                    if (etransaction.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {

                        handlerRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuccess(getString(R.string.order_success));
                                clearField();
                                cancelSellButton.callOnClick();

                            }
                        });

                    }

                }
            });
            TradingEngine.getInstance().performTransaction(trx);

        }catch (Exception e){
            // Removes the local orders added above, then reports the failure.
            e.printStackTrace();
            for(Order order : vAdded){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).remove(order);
            }
            showError("Order could not be sent");
        }

    }

    /**
     * Send path for the in-screen confirm table. It works like sendOrderFromConfirm, but lot and
     * price come from the confirm labels and are rechecked for > 0. The button is disabled while
     * orders are built, and enabled again once the request is handed to the engine or on any early
     * return.
     */
    private synchronized void sendOrder() {
        final Vector<Order> vAdded = new Vector<>();
        try {

            confirmSellButton.setEnabled(false);

            // Lot and price come from the confirm labels, not the form fields; the labels hold
            // whole numbers written by loadConfirm.
            final Double lot = new Double(getLotConfirm());
            final Double price = new Double(getPriceConfirm());
            final Date gtcDate = getGtcDate();

            if (price <= 0) {
                EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Price Must be greater than 0", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialogInterface, int which) {

                    }
                });

                confirmSellButton.setEnabled(true);
                return;
            }

            if (lot <= 0) {
                EQDialogs.alertdialog(BottomSell.this, "Failed Send Order", "Lot Must be greater than 0", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialogInterface, int which) {

                    }
                });
                confirmSellButton.setEnabled(true);
                return;
            }


            String          side  = entryType.equals("BUY") ? "1" : "2";


            Mapping         checkedSession = getCheckedSession();


            String          boardCode = getBoardWarrant();


            StringBuffer    sb = new StringBuffer();

            Vector<Order> listVOrder = new Vector(1);

            // orders above 50000 lots are split into chunks of at most 50000 lots
            double a_lot = (double)lot;
            double a_f_lot = 50000.00;
            if (a_lot > a_f_lot) {

                Vector<Order> listSplit = new Vector<Order>(1);

                int a_cntr=0;
                double sisa_lot= 0.00;
                boolean a_cek = false;
                while(a_cek == false){
                    ++a_cntr;
                    sisa_lot += a_f_lot;
                    if(sisa_lot >= a_lot){
                        a_cek = true;
                        a_f_lot = a_f_lot - (sisa_lot - a_lot);
                    }

                    Order order = genOrder(a_f_lot, a_cntr, 1, accountselected.getTradingId().toString(),stockselected.getSecurities(), checkedSession.getCode(), boardCode, side, price,"",gtcDate);
                    listVOrder.addElement(order);
                    EQLog.msg("gen order multi "+order.getId() + " " +order.getPrice()+" " +order.getLot() + " "+order.getBOS()+" "+order.getInvType() + " "+order.getOrderType());
                }

                for(Message i_msg : TradingEngine.getInstance().createOrderMulti(listVOrder,stockselected.getSecurities())){
                    sb.append(i_msg.toString().replace("\01","|"));
                    sb.append("\n");
                }

                EQLog.msg("send otomatic split order 50000 "+a_cntr + " "+listVOrder.size());
            }else{
                Order order = genOrder(lot, 1, 1,  accountselected.getTradingId().toString(),stockselected.getSecurities(), checkedSession.getCode(), boardCode, side, price,"",gtcDate);
                EQLog.msg("gen order single "+order.getId() + " " +order.getPrice()+" " +order.getLot() + " "+order.getBOS()+" "+order.getInvType() + " "+order.getOrderType());
                sb.append(TradingEngine.getInstance().createOrder(order).toString().replace("\01","|"));
                listVOrder.add(order);
            }

            LogManager.i(this,"add.order."+listVOrder.size());

            for(Order order : listVOrder){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(order,false);
                vAdded.add(order);
                LogManager.i(this,"add.order.id="+order.getId());
            }


            EQStringTCPTransaction trx = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
            trx.setData(sb.toString());
            trx.setNetworkClient(new NetworkClient() {
                @Override
                public void onStarted(NetworkProcessor processor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
                }

                @Override
                public void onEnded(NetworkProcessor processor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }

                @Override
                public void onExceptionThrown(final NetworkProcessor processor, final TransactionException te) {
                    te.printStackTrace();

                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showError(processor, te);
                        }
                    });
                }

                @Override
                public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                    EQStringTCPTransaction etransaction = (EQStringTCPTransaction) transaction;

                    if (etransaction.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {

                        handlerRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuccess(getString(R.string.order_success));
                                clearField();
                                cancelSellButton.callOnClick();

                            }
                        });

                    }

                }

            });

            TradingEngine.getInstance().performTransaction(trx);

        } catch (Exception e) {
            e.printStackTrace();
            for(Order order : vAdded){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).remove(order);
            }
            showError("Order could not be sent");
        }

        confirmSellButton.setEnabled(true);
    }


    public void showSuccess(String msg) {
        EQDialogs.alertdialog(BottomSell.this, "Success Send Order", msg, "OK", false, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialogInterface, int which) {

            }
        });
    }

    /**
     * Picks the order-type mapping at index 1 of DATA_ORDERTYPE for stocks ending in "-R", and
     * index 0 otherwise. Its code is passed to genOrder, which looks the mapping up again with
     * getDataByField on that code.
     */
    public Mapping getCheckedSession() {
        Mapping mapping;

        if (stockselected.getSecurities().endsWith("-R")) {
            mapping = ((Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByIndex(1));
        } else {
            mapping = ((Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByIndex(0));
        }

        return mapping;
    }


    /**
     * Builds one limit order, with lot in lots and volume = lot × TradingSetting.LOTSIZE. Callers
     * pass accountselected's trading id, and every other account field also comes from
     * accountselected.
     */
    protected Order genOrder(double lot,double counter,double splitTo,String accountId,String stock,String invtype,String board,String side,Double price,String groupId,Date gtc_date) {


        EQLog.msg("gen order "+accountId +":acc:" + accountselected + ":" + TradingEngine.getInstance().username.toUpperCase());

        Order order = new Order();
        order.setOrderIDContra("");

        // Callers here pass an empty groupId, so the id comes from OrderIDGenerator.gen with the
        // trading id. The same id is reused as the market reference below.
        if(!groupId.isEmpty()){
            order.setId(OrderIDGenerator.genWithGroup(groupId));
        }else{
            order.setId(OrderIDGenerator.gen(accountselected.getTradingId()));
        }
        order.setOrderDate(OrderIDGenerator.getTime());
        order.setExchange("IDX");
        order.setBoard(board);
        order.setBroker(OrderIDGenerator.getBrokerCode());
        // A margin account ("MR") on side "1" is sent as "M"; a sell keeps side "2".
        if(accountselected.getAccType().equals("MR") && side.equals("1")){
            order.setBOS("M");
        }else {
            order.setBOS(side);
        }
        order.setOrdType(OrderIDGenerator.getLimitOrder());

        // A null date means a day order: flag "0" and no GTC date.
        if(gtc_date == null){
            order.setIsGtc("0");
            order.setGtcDate(null);
        }else{
            order.setIsGtc("1");
            order.setGtcDate(gtc_date);
        }

        // invtype is the mapping code from getCheckedSession; the mapping's description becomes
        // the order type.
        Mapping checkedInvType = (Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByField(invtype, 0);

        EQLog.msg("ordtype:"+checkedInvType.getCode()+":"+checkedInvType.getDesc()+":"+checkedInvType.getName()+":"+order.getIsGtc()+":"+order.getGtcDate());

        order.setOrderType(checkedInvType.getDesc());
        order.setStock(stock);
        order.setIsAdvertising("0");
        order.setTradingId(accountId);
        order.setInvType(checkedInvType.getDesc());
        order.setInvType(accountselected.getInvType());
        order.setContraBroker("");
        order.setContraUser("");
        order.setPrice(price);
        order.setLot(new Double(lot));
        order.setVolume(TradingSetting.LOTSIZE * lot);
        order.setClientIDName(accountselected.getName());
        order.setIsBasketOrder("0");
        // New orders start with lowercase status "o", no fills, and balances equal to the full lot
        // and volume. The same-price check counts "o" as open.
        order.setStatus("o");
        order.setMarketOrderId("");
        order.setDoneVol(new Double(0));
        order.setDoneLot(new Double(0));
        order.setCounter(new Double(counter));
        order.setSplitTo(new Double(splitTo));
        order.setComplianceId(accountselected.getComlianceId());
        order.setAccId(accountselected.getAccId());
        order.setBalVol(new Double(order.getVolume()));
        order.setBalLot(new Double(order.getLot()));
        order.setTradeNo("0");
        order.setUser(TradingEngine.getInstance().username.toUpperCase());
        order.setIsFloor("0");
        order.setMarketRef(order.getId());
        // buildAmount runs last, after price, lot and volume are set.
        order.buildAmount();


        return order;
    }

    /**
     * Resets lot and amount to "0" and turns GTC off, keeping the price and stock. calculate then
     * rewrites the amount from price × 0 lots.
     */
    private void clearField(){

        inputLot.setText("0");
        inputLot.setText("0");
        inputAmount.setText("0");
        cbIsGtc.setChecked(false);
        inputDateAdv.setText("");

        calculate();
    }

    /**
     * A tapped quote price replaces the price field; the amount is not recalculated until the next
     * edit.
     */
    @Override
    public void onQuoteClick(String type, Double value) {
        inputPrice.setText(formatter2.format(value));
    }

    /**
     * Default client callbacks for requests that pass this activity, all run on the UI thread.
     * Progress is shown on start and hidden on end; on error it is hidden and a toast is shown.
     */
    @Override
    public void onStarted(NetworkProcessor processor) {
        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });

    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(final NetworkProcessor processor, final TransactionException te) {

        te.printStackTrace();

        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showError(processor, te);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {

        EQStringTCPTransaction etransaction = (EQStringTCPTransaction) transaction;

        try {
            LogManager.i(this,"trx.recv.type = " + etransaction.getTypedata() + ":data="+etransaction.getData());


            if (etransaction.getTypedata().equals(TradingEngine.TR_ORDERPAD)) {

                SimpleDateFormat sdfactdate = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");

                JSONObject json;
                String jsonAccount;
                json = new JSONObject(etransaction.getData());
                jsonAccount = json.getString("account");
                accountselected = new Account(jsonAccount.split("\\|"), sdfactdate);
                TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected, false);
                tradinglimittl = json.getDouble("cactl");

                final String portfolioReceived = json.getString("portfolio");


                TradingEngine.getInstance().onTRPortfolio(portfolioReceived);


                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadForm(tradinglimittl);

                        calculate();
                    }
                });


            }
            else if (etransaction.getTypedata().equals(FeedEngine.TR_QUOTE_STOCKSUMM)) {

                // Summary text "empty" means there is none. Otherwise it goes through
                // StockSummParser.renderSS and then the same listener as pushed summaries, which
                // checks stock and board.
                JSONObject json = new JSONObject(etransaction.getData());

                final String stocksumm = json.get("stocksumm").toString();



                if (!stocksumm.equals("empty")) {

                    StockSummary stockSummary = new StockSummary(stocksumm);
                    StockSummParser.renderSS(stockSummary);
                    stockSummReceiverListener.newMessage(stockSummary);
                }

                String quoteReceived = json.getString("quote");

                // Quote text may be "empty" or "null"; both are skipped, and the quote list keeps
                // its rows.
                if (!quoteReceived.equals("empty") && !quoteReceived.equals("null")) {

                    Vector<QuoteView> quoteViews = QuoteParser.processQuote(quoteReceived);

                    quoteSimpleAdapter.newMessage(quoteViews);

                }

                String board = getBoardWarrant();
                // Sent after each summary reply with "|1"; onStop sends the same key with "|0".
                // onStart only requests the summary when a stock is selected, so stockselected is
                // set here.
                performReal("FRQuoteStocksumm", stockselected.getSecurities() + "#"+board+"|1");
            }
            else if(etransaction.getTypedata().equals(TradingEngine.TR_CACTL)){
                JSONObject json = new JSONObject(etransaction.getData());
                tradinglimittl = json.getDouble("cactl");
                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadForm(tradinglimittl);
                        calculate();
                    }
                });
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes the lot with grouping, e.g. 1200 as "1,200"; getLot strips the comma back out.
     */
    public void setLot(Double lot){
        inputLot.setText(formatter2.format(lot));
    }

    /**
     * Unlike getPrice and getLot, this parses decimals and throws on text it cannot parse. Empty
     * text counts as 0.
     */
    public double getAmount() {
        String textValue = inputAmount.getText().toString();
        if (textValue.isEmpty())
            textValue = "0";

        return Double.parseDouble(textValue.replace(",", ""));

    }

    /**
     * Feed push handler; only onTransactionReceived acts. By type prefix, "RT5S" carries a stock
     * summary, "RT1" carries quote rows for the code before "#" in the second "|" field, and
     * "RTKill" closes the screen. Registered in onStart and removed in onStop.
     */
    private EQSSLTCPProcessor.Listener listenerEQTCP = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onNeedHandShake(EQSSLTCPProcessor processor, final DataInputStream is, final DataOutputStream os) throws Exception {

        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor processor, final DataInputStream is, final DataOutputStream os) {
        }

        @Override
        public void onConnected(EQSSLTCPProcessor processor) {



        }

        @Override
        public void onDisconnected(EQSSLTCPProcessor processor) {

        }


        @Override
        public void setActualServerAddress(EQSSLTCPProcessor processor, String ip) {

        }

        @Override
        public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction transaction) {
            final EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
            LogManager.i(this,"rcv.real="+trx.getTypedata()+":"+trx.getData());
            if(trx.getTypedata().startsWith("RT5S")){
                StockSummary stockSummary = new StockSummary(trx.getData());
                StockSummParser.renderSS(stockSummary);
                stockSummReceiverListener.newMessage(stockSummary);
            }else if(trx.getTypedata().startsWith("RT1")){
                // E.g. the type "RT1|XXXX#RG" gives "XXXX#RG" and the code "XXXX"; rows for other
                // codes are dropped. The board part is not compared.
                String codeplusboard = trx.getTypedata().split("\\|")[1];
                if(stockselected != null && codeplusboard.split("#")[0].contentEquals(stockselected.getSecurities())){
                    quoteSimpleAdapter.newMessage(QuoteParser.processQuote(trx.getData()));
                }
            }else if(trx.getTypedata().startsWith("RTKill")){
                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }


    };

    /**
     * Only tradingNotActive reacts. It shows the application's trading-not-active dialog and
     * finishes this screen when that dialog's button is pressed.
     */
    private onTradingStateConnectionListener tradingStateListener  =new onTradingStateConnectionListener() {
        @Override
        public void tradingNotActive() {

            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TradingApplication.getInstance().isTradingNotActiveAndShow(new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    },BottomSell.this);
                }
            });

        }

        @Override
        public void tradingConnected() {

        }

        @Override
        public void tradingKilled() {

        }


        @Override
        public void tradingActive() {

        }

        @Override
        public void tradingDisconnect() {

        }

        @Override
        public void tradingReconnect(String message) {

        }

        @Override
        public void tradingReconnectOK() {

        }

        @Override
        public void tradingReconnectCount(int count) {

        }
    };


    /**
     * Applies summaries to the header only when code and board match the selected stock. It is
     * called for replies and pushes from network threads, so the labels are set on the UI thread.
     */
    private onStockSummReceiverListener stockSummReceiverListener = new onStockSummReceiverListener() {
        @Override
        public void newMessage(final StockSummary ss) {

            if (stockselected == null) {
                LogManager.i(this,"stockselected null");
                return;
            }

            String board = getBoardWarrant();
            if (ss.getCode().equals(stockselected.getSecurities()) && ss.getBoard().equals(board)) {
                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lbllast.setText(ss.getFormattedClosing());
                        lblchg.setText(ss.getFormattedChange());
                        lblpercent.setText(ss.getFormattedPercent());


                        lbllast.setTextColor(ss.getColorLast());
                        lblchg.setTextColor(ss.getColorChg());
                        lblpercent.setTextColor(ss.getColorChg());
                    }
                });

            }

        }

        @Override
        public void newMessage(Vector<StockSummary> summaries) {
            for (StockSummary stocksumm : summaries) {
                newMessage(stocksumm);
            }

        }
    };

    /**
     * Sends a feed request of the given type and body without setting a NetworkClient.
     */
    public void performReal(String type, String data) {
        EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(type);
        trx.setData(data);
        FeedEngine.getInstance().performTransaction(trx);
    }

    protected ProgressDialog progressDialog;

    /**
     * Keeps at most one progress dialog: a start while one is open does nothing. hideProgress
     * dismisses it and clears the field, so the next start builds a new one.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BottomSell.this);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = null;
    }

    /**
     * Shows the transaction error's message as a toast.
     */
    public void showError(final NetworkProcessor processor, TransactionException te) {
        Toast.makeText(BottomSell.this, te.getMessage(), 2000).show();
    }

    /**
     * Posts the runnable through the handler from onCreate. Network callbacks use it for every
     * dialog and for most label updates.
     */
    public void handlerRunOnUiThread(final Runnable runnable) {
        this.handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }


    /**
     * ButterKnife binds this method to the bell icon's click.
     */
    @OnClick(R.id.iconBell)
    public void onClickBell(){
        LogManager.i(this, "bell clicked");
        showConfirmNotasiDialog();
    }

    /**
     * Builds one "(id) detail" paragraph for each non-empty remark id of the selected stock,
     * separated by blank lines, with the detail from StockParser.remarksDetail. Nothing happens
     * without a selected stock.
     */
    public void showConfirmNotasiDialog(){
        if(stockselected != null){
            String[] remarks = StockParser.getRemarkArrayByCode(stockselected.getSecurities());
            StringBuffer strbuff = new StringBuffer();
            for(String identifier : remarks){
                if(!identifier.isEmpty()){
                    strbuff.append("("+identifier+") "+StockParser.remarksDetail.get(identifier));
                    strbuff.append("\n\n");
                }
            }

            UtilsUI.showMessageDialog(strbuff.toString(),"Close",BottomSell.this);

        }
    }

    /**
     * Switches to the in-screen confirm table and fills it. From there, confirmSellButton sends
     * through sendOrder and cancelSellButton returns to the form.
     */
    public void showConfirmStd(){
        container_sell_form.setVisibility(View.GONE);
        container_sell_table.setVisibility(View.VISIBLE);

        loadConfirm();
    }


    /**
     * Captures price, lot, amount after sell fee, and GTC date now, and passes them to
     * OrderPadConfirm. YES sends these captured values through sendOrderFromConfirm, even if the
     * fields changed meanwhile. Needs both account and stock to be set.
     */
    public void showConfirmPopup(){
        final Double price = new Double(getPrice());
        final Double lot = new Double(getLot());
        double amount = price*lot* TradingSetting.LOTSIZE;
        final Double amountWithFee = getAmountWithFee("SELL",amount);

        final Date gtcDate =  getGtcDate();

        OrderPadConfirm confirm = new OrderPadConfirm(BottomSell.this,R.style.ProgressDialog,accountselected.getTradingId(),"SELL",stockselected.getSecurities(),price,lot,amountWithFee,gtcDate == null?"-":dateFormat.format(gtcDate),new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialogInterface, int which) {
                if(which==UtilsUI.DialogResponse.C_YES_DLG){
                    // send order
                    sendOrderFromConfirm(lot,price,gtcDate);
                }
            }
        });
        confirm.show();

    }

    /**
     * Builds a plain multi-line summary of one order, one "label : value" per line, with price,
     * lot and amount as whole numbers and the stock taken from stockselected.
     */
    public String genConfirm(String idTrd,String bos,double price,double lot,double amount,String gtcDate){

        StringBuffer sb = new StringBuffer();
        sb.append("Account         : ");
        sb.append(idTrd);
        sb.append("\n");

        sb.append("Side         : ");
        sb.append(bos);
        sb.append("\n");

        sb.append("Stock         : ");
        sb.append(stockselected.getSecurities());
        sb.append("\n");


        sb.append("Price         : ");
        sb.append(formatter.format(price));
        sb.append("\n");


        sb.append("Lot           : ");
        sb.append(formatter.format(lot));
        sb.append("\n");


        sb.append("Amount        : ");
        sb.append(formatter.format(amount));
        sb.append("\n");

        sb.append("Gtc Date        : ");
        sb.append(gtcDate);
        sb.append("\n");





        return sb.toString();
    }
}
