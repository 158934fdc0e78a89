package com.dorravik.tradesmart.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class BottomBuy extends AppCompatActivity implements View.OnClickListener, onStockSummReceiverListener, onClickQuote, NetworkClient {


    private QuoteRecyclerFilter quoteRecyclerFilter;
    private Unbinder unbinder;
 public   static  String UI_STOCK_SELECTED = "BUY_STOCK_SELECTED";
    private  BrariZoHandlerThreadUI handler;
    private LinearLayout btnBuyBottom;
    private RelativeLayout bottomSheetButtonClose;
    private LinearLayout btnBottomSheetClose;
    private LinearLayout confirmBuyButton;
    private LinearLayout cancelBuyButton;
    private LinearLayout container_buy_form;
    private LinearLayout container_buy_table;
    private RelativeLayout container_identity;
    private ImageView ivSearch;
    private RecyclerView list_bottomsheet;
    private QuoteSimpleAdapter quoteSimpleAdapter;
    private QuoteView quoteView;

    @BindView(R.id.input_lot)
    EditText inputLot;
    @BindView(R.id.btnMaxBuy)
    SFUIRegular btnMaxBuy;
    @BindView(R.id.btnMaxCash)
    SFUIRegular btnMaxCash;
    @BindView(R.id.input_amount)
    EditText inputAmount;
    @BindView(R.id.input_price)
    EditText inputPrice;
    @BindView(R.id.input_gtc)
    EditText inputDateAdv;
    @BindView(R.id.cbIsGtc)
    CheckBox cbIsGtc;


    @BindView(R.id.lblFormTitle)
    SFUIRegular lblFormTitle;
    @BindView(R.id.stockCode)
    SFUISemiBold stockCode;
    @BindView(R.id.stockName)
    SFUIRegular stockName;
    @BindView(R.id.lbllast)
    SFUIRegular lbllast;
    @BindView(R.id.lblchg)
    SFUIRegular lblchg;
    @BindView(R.id.lblpercent)
    SFUIRegular lblpercent;
    @BindView(R.id.lblval)
    SFUIRegular lblval;

    @BindView(R.id.lblname)
    SFUIRegular lblname;
    @BindView(R.id.lbltradinggid)
    SFUIRegular lbltradingid;
    @BindView(R.id.lblnob)
    SFUIRegular lblnob;
    @BindView(R.id.lblfa)
    SFUIRegular lblfa;
    @BindView(R.id.lblpriceconfirm)
    SFUIRegular lblpriceconfirm;
    @BindView(R.id.lblamountconfirm)
    SFUIRegular lblamountconfirm;
    @BindView(R.id.lblstockconfirm)
    SFUIRegular lblstockconfirm;
    @BindView(R.id.lbllotconfirm)
    SFUIRegular lbllotconfirm;
    @BindView(R.id.viewBQHeader)
    LinearLayout viewBQHeader;
    @BindView(R.id.lbgtcdate)
    SFUIRegular lbgtcdate;

    @BindView(R.id.moreInfo)
    SFUIRegular moreinfo;
    private List<BottomSheetModel> bottomList = new ArrayList<>();

    public String UI_ACCOUNT_SELECTED = TabbedPortfolio.DATA_ACCOUNT_CACHE;
    private Stock stockselected;
    private Account accountselected;
    int colplus, colminus, colzero;
    private String entryType = "BUY";

    private Double tradinglimittl;
    Boolean isLoadingTL = false;
    Boolean isLoadingPortfolio = true;

    NumberFormat formatter = Utils.getDecimalFormat( "#,##0");
    NumberFormat formatter2 = Utils.getDecimalFormat( "#,##0");
    NumberFormat decDownRounding = Utils.getDecimalFormat( "#,##0");


    protected ProgressDialog progressDialog;

    @BindView(R.id.iconBell)
    ImageView iconBell;
    private EQSSLTCPProcessor.Listener listenerEQTCP = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onTransactionReceived(EQSSLTCPProcessor eqTCP, Transaction trx) {
            EQStringTCPTransaction transaction= (EQStringTCPTransaction) trx;
            LogManager.i(this,"rcv.real="+transaction.getTypedata()+":"+transaction.getData());
            if (transaction.getTypedata().startsWith("RT5S")){
                StockSummary ss=new StockSummary(transaction.getData());
                StockSummParser.renderSS(ss);
                newMessage(ss);
            }else if (transaction.getTypedata().startsWith("RT1")){

                String scode = transaction.getTypedata().split("\\|")[1].split("#")[0];
                if (stockselected != null && scode.contentEquals(stockselected.getSecurities())) {
                    quoteSimpleAdapter.newMessage(QuoteParser.processQuote(transaction.getData()));
                }
            }else if (transaction.getTypedata().startsWith("RTKill")){
             handlerRunOnUiThread(new Runnable() {
                 @Override
                 public void run() {

                     finish();
                 }
             });
            }
        }

        @Override
        public void setActualServerAddress(EQSSLTCPProcessor p, String actAddress) {

        }



        @Override
        public void onConnected(EQSSLTCPProcessor p) {

        }

        @Override
        public void onDisconnected(EQSSLTCPProcessor p) {

        }

        @Override
        public void onNeedHandShake(EQSSLTCPProcessor p, DataInputStream in, DataOutputStream out) throws Exception {

        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor p, DataInputStream in, DataOutputStream out) {

        }

    };
    private onTradingStateConnectionListener tradingStateListener=new onTradingStateConnectionListener() {
        @Override
        public void tradingReconnectCount(int count) {

        }

        @Override
        public void tradingReconnect(String reason) {

        }

        @Override
        public void tradingConnected() {

        }

        @Override
        public void tradingDisconnect() {

        }

        @Override
        public void tradingReconnectOK() {

        }

        @Override
        public void tradingActive() {

        }

        @Override
        public void tradingNotActive() {
           handlerRunOnUiThread(new Runnable() {
               @Override
               public void run() {
                   TradingApplication.getInstance().isTradingNotActiveAndShow(
                           new UtilsUI.DialogResponse() {
                               @Override
                               public void performClick(DialogInterface dialog, int which) {
                                   finish();
                               }
                           },BottomBuy.this
                   );
               }
           });

        }

        @Override
        public void tradingKilled() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler=new BrariZoHandlerThreadUI();
        setContentView(R.layout.activity_buy);

        handler=new BrariZoHandlerThreadUI();
        unbinder = ButterKnife.bind(this,this);

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
        setUpView();


    }



    private void setUpView() {

        decDownRounding.setRoundingMode(RoundingMode.DOWN);

        btnBuyBottom = (LinearLayout) findViewById(R.id.btnBuyBottom);
        container_identity = (RelativeLayout) findViewById(R.id.container_identity);
        container_buy_form = (LinearLayout) findViewById(R.id.container_buy_form);
        container_buy_table = (LinearLayout) findViewById(R.id.container_buy_table);


        container_buy_table.setVisibility(View.GONE);

        btnBuyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                UtilsUI.hideKeyboard(BottomBuy.this);

                if (stockselected!=null&&accountselected!=null){

                    EQStringTCPTransaction transactionCACTL = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CACTL);
                    transactionCACTL.setData(accountselected.getCustId()+ "|"+accountselected.getTradingId()+"|"+stockselected.getSecurities());
                    transactionCACTL.setNetworkClient(new NetworkClient() {
                        @Override
                        public void onStarted(NetworkProcessor networkProcessor) {
                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });

                        }

                        @Override
                        public void onEnded(NetworkProcessor networkProcessor) {
                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });

                        }

                        @Override
                        public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException t) {

                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    showError(networkProcessor,t);
                                }
                            });
                        }

                        @Override
                        public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                            EQStringTCPTransaction trx=(EQStringTCPTransaction)transaction;
                            if (trx.getTypedata().equals(TradingEngine.TR_CACTL)){
                                try{
                                    JSONObject jData=new JSONObject(trx.getData());
                                    tradinglimittl=jData.getDouble("cactl");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                handlerRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        loadForm(tradinglimittl);
                                        if (isValidEntry()){
                                            showConfirmPopup();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    TradingEngine.getInstance().performTransaction(transactionCACTL);

                }else if (stockselected==null){
                    showError("please selected stock");
                }else if (accountselected==null){
                    showError("please selected account");
                }

            }
        });

        bottomSheetButtonClose = (RelativeLayout) findViewById(R.id.bottomSheetButtonClose);
        bottomSheetButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnBottomSheetClose = (LinearLayout) findViewById(R.id.btnBottomSheetClose);
        btnBottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelBuyButton = (LinearLayout) findViewById(R.id.cancelBuyButton);
        cancelBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_buy_form.setVisibility(View.VISIBLE);
                container_buy_table.setVisibility(View.GONE);
                showBestQuote(true);
            }
        });

        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdentityDialog();
            }
        });

        confirmBuyButton = (LinearLayout) findViewById(R.id.confirmBuyButton);
        confirmBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                try {

                    container_buy_form.setVisibility(View.VISIBLE);
                    container_buy_table.setVisibility(View.GONE);



                    sendOrder();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogManager.i(BottomBuy.this, "gen order " + TradingEngine.getInstance().username.toUpperCase());
            }
        });

        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelBuyButton.callOnClick();




                Intent intent = new Intent(BottomBuy.this, AddStock.class);
                intent.putExtra("title", "Add Stock");
                intent.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
                intent.putExtra(AddStock.UI_SYNC_ORDERPAD,"true");
                startActivity(intent);
            }
        });

        list_bottomsheet = (RecyclerView) findViewById(R.id.list_bottomsheet);
        quoteRecyclerFilter=new QuoteRecyclerFilter();
        quoteSimpleAdapter = new QuoteSimpleAdapter(BottomBuy.this,quoteRecyclerFilter,this);

        LinearLayoutManager layoutManagerList = new LinearLayoutManager(BottomBuy.this);
        list_bottomsheet.setLayoutManager(layoutManagerList);
        list_bottomsheet.setItemAnimator(new DefaultItemAnimator());
        list_bottomsheet.setAdapter(quoteSimpleAdapter);




        iconUp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                double price= OrderIDGenerator.getPriceUp(getPrice());
                EQLog.msg("price " + price + " " + getPrice());
                inputPrice.setText(formatter2.format(price));
                calculate();


            }
        });

        iconBottom.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {


                double price= OrderIDGenerator.getPriceDown(getPrice());
                EQLog.msg("price bottom " + price + " " + getPrice());
                inputPrice.setText(formatter2.format(price));
                calculate();

            }
        });

        inputPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPrice.selectAll();
            }
        });

        inputLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLot.selectAll();
            }
        });

        inputPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    calculate();
                    return false;
                }
                return false;
            }
        });

        inputLot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputLot.setText("");
                } else {
                    if (inputLot.getText().toString().isEmpty()) {
                        inputLot.setText("0");
                        calculate();
                    }
                }
            }
        });

        inputPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputPrice.setText("");
                } else {
                    if (inputPrice.getText().toString().isEmpty()) {
                        inputPrice.setText("0");
                        calculate();
                    }
                }
            }
        });

        inputAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputAmount.setText("");
                } else {
                    if (inputAmount.getText().toString().isEmpty()) {
                        inputAmount.setText("0");

                    }
                    calculate();
                }
            }
        });

        inputLot.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    calculate();
                    return false;
                }
                return false;
            }
        });


        inputPrice.setOnEditorActionListener(new DoneOnEditorActionListener());
        inputLot.setOnEditorActionListener(new DoneOnEditorActionListener());
        inputAmount.setOnEditorActionListener(new DoneOnEditorActionListener());
        inputAmount.setEnabled(true);

        btnMaxCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double tl = Double.valueOf(0);
                Double price = getPrice();
                if (price>0&&accountselected!=null){
                    tl=accountselected.getNetAC()-accountselected.getBid();

                    Double fee=price*accountselected.getFeeBuy()/100;

                    Double pricefee=price+fee;
                    Double val_rtd=tl/pricefee;
                    Double lot=val_rtd/Utils.defaultLotSize;
                    EQLog.msg("max cash click_tl:"+tl+":"+pricefee);


                    try{
                        lot=decDownRounding.parse(decDownRounding.format(lot)).doubleValue();
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    if (lot<=0){
                        inputLot.setText("0");
                    }else{
                        inputLot.setText(formatter.format(lot));
                    }

                    calculate();
                }else{
                    String msg= price<=0?"Price must be greater than 0" : accountselected == null ?"Please selected Account" : "";
                    EQDialogs.alertdialog(BottomBuy.this,msg,"","OK",false,new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });

        btnMaxBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateMaxByLimit();
            }
        });

        inputDateAdv.setEnabled(false);
        cbIsGtc.setChecked(false);

        cbIsGtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbIsGtc.isChecked()){
                    inputDateAdv.setEnabled(true);
                    Calendar c = Calendar.getInstance();
                    c.setTime(OrderIDGenerator.getTimeServer());
                    c.add(Calendar.DATE, 90);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    inputDateAdv.setText(sdf.format(c.getTime()));

                }else{
                    inputDateAdv.setEnabled(false);

                }
            }
        });

        inputDateAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });



        populateBottomList();
    }


    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private void showDatePickerDialog() {

        int year, month, day;
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker =  new DatePickerDialog(BottomBuy.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        inputDateAdv.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                    }
                }, year, month, day);




        Date gtcDate= getGtcDate();

        if (gtcDate!=null){
            Calendar cgtcdate=Calendar.getInstance();
            cgtcdate.setTime(gtcDate);
            picker.updateDate(cgtcdate.get(Calendar.YEAR),cgtcdate.get(Calendar.MONTH),cgtcdate.get(Calendar.DAY_OF_MONTH));
        }
        picker.show();

    }




    public void calculateMaxByLimit(){
        Double tl = Double.valueOf(0);
        Double price = getPrice();
        if (price>0&&accountselected!=null&&stockselected!=null){

            EQStringTCPTransaction transactionCACTL = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CACTL);
            transactionCACTL.setNetworkClient(this);
            transactionCACTL.setData(accountselected.getCustId()+ "|"+accountselected.getTradingId()+"|"+stockselected.getSecurities());
            TradingEngine.getInstance().performTransaction(transactionCACTL);

        }else{
            String msg= price<=0?"Price must be greater than 0" : accountselected == null ?"Please selected Account" : stockselected == null ?"Please selected Stock" : "";
            EQDialogs.alertdialog(BottomBuy.this,msg,"","OK",false,new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    public void showConfirmPopup(){

        final double price = new Double(getPrice());
        final double lot = new Double(getLot());
        double amount = price * lot * TradingSetting.LOTSIZE;
        amount = getAmountWithFee("BUY", amount);
        Date gtcdate = getGtcDate();
        String sgtc = "";
        if (gtcdate != null){
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sgtc = sdf.format(gtcdate);
        }
        String account = accountselected.getTradingId() ;
        final Date finalgtcDate = gtcdate;

        OrderPadConfirm of=new OrderPadConfirm(BottomBuy.this, R.style.ProgressDialog,account,"BUY",
                stockselected.getSecurities(),price, lot,amount,sgtc, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {
                if (which==UtilsUI.DialogResponse.C_YES_DLG){
                    sendOrderFromConfirm(lot, price, finalgtcDate);
                }
            }
        });
        of.show();

    }

    private void loadConfirm() {
        showBestQuote(false);
        final double price = getPrice();
        final double lot = getLot();
        double amount = price * lot * TradingSetting.LOTSIZE;

        lblstockconfirm.setText(stockselected.getSecurities());
        lblpriceconfirm.setText(formatter.format(price));
        lbllotconfirm.setText(formatter.format(lot));
        lblamountconfirm.setText(formatter.format(getAmountWithFee("BUY",amount)));

        Date gtcdate = getGtcDate();

        if (gtcdate != null){
            lbgtcdate.setText(dateFormat.format(gtcdate));
        }else{
            lbgtcdate.setText("-");
        }

    }

    public String genConfirm(String account, String side,
                              double price, double lot, double amount,
                             String gtcdate) {

        StringBuffer sb = new StringBuffer();

        sb.append("Account         : " ).append(account).append("\n");
        sb.append("Side         : " ).append(side).append("\n");
        sb.append("Stock         : " ).append(stockselected.getSecurities()).append("\n");
        sb.append("Price         : " ).append(formatter.format(price)).append("\n");
        sb.append("Lot           : " ).append(formatter.format(lot)).append("\n");
        sb.append("Amount        : " ).append(formatter.format(amount)).append("\n");


        sb.append("Gtc Date        : " ).append(gtcdate).append("\n");


        return sb.toString();
    }

    public void showConfirmStd(){
        container_buy_form.setVisibility(View.GONE);
        container_buy_table.setVisibility(View.VISIBLE);
        loadConfirm();
    }


    public void calculateMaxByLimit2(){
        Double tl = Double.valueOf(0);
        Double price = getPrice();
        if (price>0&&accountselected!=null&&stockselected!=null){

            getTradingLimitPortfolio(false);

            tl=tradinglimittl;
            if (tl==null){
                tl=Double.valueOf(0);
            }
            Double fee=price*(accountselected.getFeeBuy()/100);

            Double pricefee=price+fee;
            EQLog.msg("max buy click_tl:"+tl+":"+pricefee);

            Double val_rtd=tl/pricefee;
            Double lot=val_rtd/Utils.defaultLotSize;

            try{
                lot=decDownRounding.parse(decDownRounding.format(lot)).doubleValue();
            }catch (ParseException e){
                e.printStackTrace();
            }
            if (lot<=0){
                inputLot.setText("0");
            }else{
                inputLot.setText(formatter.format(lot));
            }

            calculate();

        }else{
            String msg= price<=0?"Price must be greater than 0" : accountselected == null ?"Please selected Account" : stockselected == null ?"Please selected Stock" : "";
            EQDialogs.alertdialog(BottomBuy.this,msg,"","OK",false,new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    public void renderMaxLimit(){


            Double price = getPrice();
            Double fee=price*(accountselected.getFeeBuy()/100);

            Double pricefee=price+fee;
            EQLog.msg("max buy click_tl:"+tradinglimittl+":"+pricefee);

            Double val_rtd=tradinglimittl/pricefee;
            Double lot=val_rtd/Utils.defaultLotSize;

            try{
                lot=decDownRounding.parse(decDownRounding.format(lot)).doubleValue();
            }catch (ParseException e){
                e.printStackTrace();
            }
            if (lot<=0){
                inputLot.setText("0");
            }else{
                inputLot.setText(formatter.format(lot));
            }

    }

    private void calculate() {
        double lot = getLot();
        double price = getPrice();
        double value=price*lot*Utils.defaultLotSize;
        double volume=lot*Utils.defaultLotSize;
        double fee=0,totalvalue=0;
        if (accountselected!=null){
            fee=accountselected.getFeeBuy()*value/100;
            if (entryType.equals("BUY")){
                totalvalue=value+fee;
            }else{
                totalvalue=value-fee;
            }

            volume=volume+volume*accountselected.getFeeBuy()/100;

        }

        inputAmount.setText(formatter2.format(getAmountWithFee("BUY",value)));

    }



    private boolean isOrderPriceIsMoreThanExistingOrderPrice() {

        boolean isValid=false;

        double price=getPrice();

        String cliendId=accountselected.getTradingId();
        String stock=stockselected.getSecurities();
        String orderType=getBoardWarrant();


        String bos="2";
        if (entryType.equals("BUY")){
            bos="2";
        }else {
            bos="1";
        }
        EQLog.msg("cek isOrderPriceIsMoreThanExistingOrderPrice " + price+ " " + cliendId + " " + stock);

        double orderPrice = 0;


        Vector vOrder;

        // field indexes: trading id / compliance id, stock, board, bos
        if (accountselected.getFlagict().toLowerCase().contentEquals("c")) {

            vOrder=TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(
                    new Object[]
                            {
                                    cliendId.toUpperCase(),
                                    stock,
                                    orderType,
                                    bos
                            },
                    new int[]
                            {
                                    10,
                                    8,
                                    3,
                                    5
                            }
            );
        }else{
            vOrder=TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(
                    new Object[]
                            {
                                    accountselected.getComlianceId(),
                                    stock,
                                    orderType,
                                    bos
                            },
                    new int[]
                            {
                                    56,
                                    8,
                                    3,
                                    5
                            }
            );
        }
        boolean isFound=false;

        if (vOrder!=null&&vOrder.size()>0){
            Iterator<Order> ito=vOrder.iterator();
            while (ito.hasNext()){
                Order order = ito.next();
                if (entryType.equals("BUY") && (order.getStatus().equals("O") || order.getStatus().equals("P") || order.getStatus().equals("o")) && (price >= order.getPrice())){
                    isFound=true;
                    orderPrice=order.getPrice();
                    EQLog.msg("cek "+order.getStock()+"#"+order.getBoard()+" bos:"+order.getBOS()+" clientid: "+order.getTradingId()+" orderstatus "+order.getStatus()+ " order price "+ order.getPrice() + " price input " + price + " entrytype "+entryType);
                    break;

                }else if (entryType.equals("SELL") && (order.getStatus().equals("O") || order.getStatus().equals("P")|| order.getStatus().equals("o")) && (price <= order.getPrice())){
                    isFound=true;
                    orderPrice=order.getPrice();
                    EQLog.msg("cek "+order.getStock()+"#"+order.getBoard()+" bos:"+order.getBOS()+" clientid: "+order.getTradingId()+" orderstatus "+order.getStatus()+ " order price "+ order.getPrice() + " price input " + price + " entrytype "+entryType);
                    break;

                }
            }

            EQLog.msg("price found " + orderPrice + " isvalid " + isFound);
        }

        if (isFound){
            showError("[02043] Check Open Buy/Sell Order With Same Price");
            isValid=true;
        }

        return isValid;
    }

    private synchronized void sendOrder() {

        confirmBuyButton.setEnabled(false);
        final Vector<Order> vAdded=new Vector<>();
        try{

            Double lot = new Double (getLotConfirm());
            Double price = new Double(getPriceConfirm());
            Date gtcDate=getGtcDate();

            if (price<=0){
                EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Price Must be greater than 0",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(DialogInterface dialog,int which) {
                            }
                        });
                confirmBuyButton.setEnabled(true);
                return;
            }
            if (lot<=0){
                EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Lot Must be greater than 0",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(DialogInterface dialog,int which) {
                            }
                        });
                confirmBuyButton.setEnabled(true);
                return;
            }


            String BOS = entryType.equals("BUY")?"1":"2";
            Mapping selectedMapping = getCheckedSession();
            String orderType=getBoardWarrant();

            if(stockselected.getSecurities().endsWith("-R")){
                orderType="TN";
            }

            StringBuffer sbmulti=new StringBuffer();
            double accum = 0;
            double subval=0;
            boolean isfinish=false;
            double splittedTo=1;
            Vector<Order> vOrder=new Vector<>((int )splittedTo);
            int counter=0;
            //kalo order lebih dari 50.000
            if (lot>50000){
                vOrder = new Vector<>((int) splittedTo);
                int i = 0;
                while (!isfinish){

                    accum = accum + 50000;
                    if (accum>=lot){
                        isfinish=true;
                        subval=50000 - (accum-lot);
                        accum=subval;
                    }else{
                        subval=50000;
                    }
                    i++;

                        Order order = genOrder(subval, new Double(i), 1, accountselected.getTradingId().toString(), stockselected.getSecurities(),
                                selectedMapping.getCode(), orderType,
                                BOS,price,"", gtcDate);

                        vOrder.addElement(order);
                        EQLog.msg("gen order multi " + order.getId() + " " + order.getPrice() + " " + order.getLot() + " " + order.getBOS() + " " + order.getInvType() + " " + order.getOrderType());

                }

                Iterator<quickfix.Message> itMulti = TradingEngine.getInstance()
                        .createOrderMulti(vOrder, stockselected.getSecurities()).iterator();
                quickfix.Message message;
                while (itMulti.hasNext()) {
                    message = itMulti.next();
                    sbmulti.append(message.toString().replace("\u0001", "|"));
                    sbmulti.append("\n");

                }
                EQLog.msg("send otomatic split order 50000 " + i + " " + vOrder.size());
            }else{

                subval = lot;
                        counter=1;

                        Order order = genOrder(subval, new Double(counter), 1, accountselected.getTradingId().toString(), stockselected.getSecurities(),
                                selectedMapping.getCode(), orderType,
                                BOS,price,"", gtcDate);

                        EQLog.msg("gen order single " + order.getId() + " " + order.getPrice() + " " + order.getLot() + " " + order.getBOS() + " " + order.getInvType() + " " + order.getOrderType());

                     sbmulti.append(TradingEngine.getInstance().createOrder(order).toString().replace("\u0001", "|"));

                        vOrder.add(order);

            }

            LogManager.i(BottomBuy.this,"add.order."+vOrder.size());
            for (Order order:vOrder){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(order,false);
                vAdded.add(order);
                LogManager.i(BottomBuy.this,"add.order.id="+order.getId());
            }
            EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);

            transaction.setData(sbmulti.toString());
            transaction.setNetworkClient(new NetworkClient() {
                @Override
                public void onStarted(NetworkProcessor networkProcessor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });

                }

                @Override
                public void onEnded(NetworkProcessor networkProcessor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });

                }

                @Override
                public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException t) {
                    t.printStackTrace();
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showError(networkProcessor,t);
                        }
                    });
                }

                @Override
                public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {

                    EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
                    if (trx.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {
                        handlerRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuccess(getString(R.string.order_success));
                                clearField();
                                cancelBuyButton.callOnClick();
                            }
                        });

                    }


                }
            });
            TradingEngine.getInstance().performTransaction(transaction);

        }catch (Exception e){
            e.printStackTrace();
            for (Order order:vAdded){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).remove(order);
            }
            showError("Order could not be sent");
        }
        confirmBuyButton.setEnabled(true);
    }

    private synchronized void sendOrderFromConfirm(Double lot , final double price, Date gtcDate) {

        final Vector<Order> vAdded=new Vector<>();
        try{




            String BOS = entryType.equals("BUY")?"1":"2";
            Mapping selectedMapping = getCheckedSession();
            String orderType=getBoardWarrant();

            if(stockselected.getSecurities().endsWith("-R")){
                orderType="TN";
            }

            StringBuffer sbmulti=new StringBuffer();
            double accum = 0;
            double subval=0;
            boolean isfinish=false;
            double splittedTo=1;
            Vector<Order> vOrder=new Vector<>((int )splittedTo);
            int counter=0;
            //kalo order lebih dari 50.000
            if (lot>50000){
                vOrder = new Vector<>((int) splittedTo);
                int i = 0;
                while (!isfinish){

                    accum = accum + 50000;
                    if (accum>=lot){
                        isfinish=true;
                        subval=50000 - (accum-lot);
                        accum=subval;
                    }else{
                        subval=50000;
                    }
                    i++;

                    Order order = genOrder(subval, new Double(i), 1, accountselected.getTradingId().toString(), stockselected.getSecurities(),
                            selectedMapping.getCode(), orderType,
                            BOS,price,"", gtcDate);

                    vOrder.addElement(order);
                    EQLog.msg("gen order multi " + order.getId() + " " + order.getPrice() + " " + order.getLot() + " " + order.getBOS() + " " + order.getInvType() + " " + order.getOrderType());

                }

                Iterator<quickfix.Message> itMulti = TradingEngine.getInstance()
                        .createOrderMulti(vOrder, stockselected.getSecurities()).iterator();
                quickfix.Message message;
                while (itMulti.hasNext()) {
                    message = itMulti.next();
                    sbmulti.append(message.toString().replace("\u0001", "|"));
                    sbmulti.append("\n");

                }
                EQLog.msg("send otomatic split order 50000 " + i + " " + vOrder.size());
            }else{

                subval = lot;
                counter=1;

                Order order = genOrder(subval, new Double(counter), 1, accountselected.getTradingId().toString(), stockselected.getSecurities(),
                        selectedMapping.getCode(), orderType,
                        BOS,price,"", gtcDate);

                EQLog.msg("gen order single " + order.getId() + " " + order.getPrice() + " " + order.getLot() + " " + order.getBOS() + " " + order.getInvType() + " " + order.getOrderType());

                sbmulti.append(TradingEngine.getInstance().createOrder(order).toString().replace("\u0001", "|"));

                vOrder.add(order);

            }

            LogManager.i(BottomBuy.this,"add.order."+vOrder.size());
            for (Order order:vOrder){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(order,false);
                vAdded.add(order);
                LogManager.i(BottomBuy.this,"add.order.id="+order.getId());
            }
            EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);

            transaction.setData(sbmulti.toString());
            transaction.setNetworkClient(new NetworkClient() {
                @Override
                public void onStarted(NetworkProcessor networkProcessor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });

                }

                @Override
                public void onEnded(NetworkProcessor networkProcessor) {
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });

                }

                @Override
                public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException t) {
                    t.printStackTrace();
                    handlerRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showError(networkProcessor,t);
                        }
                    });
                }

                @Override
                public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {

                    EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
                    if (trx.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {
                        handlerRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuccess(getString(R.string.order_success));
                                clearField();
                            }
                        });

                    }


                }
            });
            TradingEngine.getInstance().performTransaction(transaction);

        }catch (Exception e){
            e.printStackTrace();
            for (Order order:vAdded){
                TradingStore.instance.getModel(TradingStore.DATA_ORDER).remove(order);
            }
            showError("Order could not be sent");
        }
    }


    public double getLotConfirm(){
        double val = 0;
        try {
            String sval= lbllotconfirm.getText().toString();
            val = Integer.parseInt(sval.replace(",", ""));
        }catch (Exception e){
            e.printStackTrace();
        }


        return val;
    }
    public double getPriceConfirm(){
        double val = 0;
        try {
            String sval= lblpriceconfirm.getText().toString();
            val = Integer.parseInt(sval.replace(",", ""));
        }catch (Exception e){
            e.printStackTrace();
        }


        return val;
    }


    public void showBestQuote(boolean val){
        viewBQHeader.setVisibility(val ? View.VISIBLE : View.GONE);
        list_bottomsheet.setVisibility(val ? View.VISIBLE : View.GONE);
    }


    public Mapping getCheckedSession(){
        if(stockselected.getSecurities().endsWith("-R")){
            return  (Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByIndex(1);
        }else{
            return  (Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByIndex(0);
        }
    }

    public void handlerRunOnUiThread(final Runnable run){
        handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                run.run();
            }
        });
    }


    protected Order genOrder(double qty, double counter ,double split,String custId, String scode, String cmodeCode, String board, String code, Double dval, String invtype, Date gtcDate) {
        EQLog.msg("gen order " + custId + ":acc:" + accountselected + ":" + TradingEngine.getInstance().username.toUpperCase());
        Order order = new Order();

        order.setOrderIDContra("");
        if (!invtype.isEmpty()){
            order.setId(OrderIDGenerator.genWithGroup(invtype));
        }else{
            order.setId(OrderIDGenerator.gen(accountselected.getTradingId()));
        }
        order.setOrderDate(OrderIDGenerator.getTime());

        order.setExchange("IDX");
        order.setBoard(board);
        order.setBroker(OrderIDGenerator.getBrokerCode());
        if (accountselected.getAccType().equals("MR") && code.equals("1")){
            order.setBOS("M");
        }else{
            order.setBOS(code);
        }
        order.setOrdType(OrderIDGenerator.getLimitOrder());
        //gtc

        if (gtcDate==null){
            order.setIsGtc("0");
            order.setGtcDate(null);
        }else{
            order.setIsGtc("1");
            order.setGtcDate(gtcDate);
        }

        Mapping mordertype = ((Mapping) TradingStore.instance.getModel(TradingStore.DATA_ORDERTYPE).getDataByField(cmodeCode, 0));

        EQLog.msg(
                "ordtype:" + mordertype.getCode() + ":" + mordertype.getDesc() + ":" + mordertype.getName() + ":" + order.getIsGtc() + ":" + order.getGtcDate() + ":" + board
        );
        order.setOrderType(mordertype.getDesc());

        order.setStock(scode);
        order.setIsAdvertising("0");
        order.setTradingId(custId);
        order.setInvType(mordertype.getDesc());


        Account macc = accountselected;
        order.setInvType(macc.getInvType());
        order.setContraBroker("");
        order.setContraUser("");
        order.setPrice(dval);
        order.setLot(new Double(qty));
        order.setVolume(TradingSetting.LOTSIZE * qty);
        order.setClientIDName(accountselected.getName());
        order.setIsBasketOrder("0");
        order.setStatus("o");


        order.setMarketOrderId("");
        order.setDoneVol(new Double(0));
        order.setDoneLot(new Double(0));

        order.setCounter(new Double(counter));
        order.setSplitTo(new Double(split));
        order.setComplianceId(accountselected.getComlianceId());
        order.setAccId(macc.getAccId());


        order.setBalVol(new Double(order.getVolume()));
        order.setBalLot(new Double(order.getLot()));
        order.setTradeNo("0");
        order.setUser(TradingEngine.getInstance().username.toUpperCase());



        order.setIsFloor("0");
        order.setMarketRef(order.getId());

        order.buildAmount();

        return order;
    }

    private void clearField() {
        inputPrice.setText("0");
        inputLot.setText("0");
        inputAmount.setText("0");
        cbIsGtc.setChecked(false);
        inputDateAdv.setText("");
        calculate();
    }



    public boolean isValidEntry() {

        if (stockselected == null) {
            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Please Enter Valid Stock",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog,int which) {
                        }
                    });
            return false;
        }
        if (accountselected == null) {
            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Please Enter Valid Client",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog,int which) {
                        }
                    });
            return false;
        }

        if (cbIsGtc.isChecked()){
            Date gtcDate= getGtcDate();
            if (gtcDate==null){
                EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Please Input Valid GTC Date",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(DialogInterface dialog,int which) {
                            }
                        });
                return false;
            }else{
                try{
                    Calendar c = Calendar.getInstance();
                    c.setTime(OrderIDGenerator.getTime());
                    c.add(Calendar.DATE, 91);
                    Date datemax=dateFormat.parse(dateFormat.format(c.getTime()));
                    //  welnefen  kalo gtc date lebih sama atau lebih besar dari +90 hari

                    LogManager.i(BottomBuy.this,"compare "+gtcDate+":"+datemax+":"+gtcDate.compareTo(datemax));
                    if (gtcDate.compareTo(datemax)>=0) {

                            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Please Input Valid GTC Date (Maximum 90 Days)",
                                    "OK", false, new UtilsUI.DialogResponse() {
                                        @Override
                                        public void performClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            return false;
                    }else if (gtcDate.compareTo(OrderIDGenerator.getTime())<0){
                            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Please Input Valid GTC Date, must be more than today",
                                    "OK", false, new UtilsUI.DialogResponse() {
                                        @Override
                                        public void performClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            return false;
                    }



                }catch (Exception e){
                    e.printStackTrace();
                    cbIsGtc.setChecked(false);
                }
            }
        }

        double price = getPrice();
        double lot = getLot();

        if (price<=0){
            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Price Must be greater than 0",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog,int which) {
                        }
                    });
            return false;
        }
        if (lot<=0){
            EQDialogs.alertdialog(BottomBuy.this,"Failed Send Order","Lot Must be greater than 0",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog,int which) {
                        }
                    });
            return false;
        }

        calculate();


        if (!isCekAccountWelnefenAllowed()) {
            return false;
        }
        if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimit()){
            return false;
        }


        if (isOrderPriceIsMoreThanExistingOrderPrice()){
            return false;
        }

        if (!isCekFundingAvailableAndAvailableLimit()){
            return false;
        }

        if (!isValidQuotePrice()){
            return false;
        }



        return true;
    }

    private boolean isCekFundingAvailableAndAvailableLimit() {

        if (accountselected!=null){

            Double price = getPrice();


            Double lot = getLot();

            Double value=price*lot* TradingSetting.LOTSIZE;
            Double volumeOrder=lot* TradingSetting.LOTSIZE;

            double fee = entryType.equals("BUY") ? accountselected.getFeeBuy() : accountselected.getFeeSell();

            double valueFee = fee * value / 100;

            double valuefinal = 0;
            if (entryType.equals("BUY")){
                valuefinal = value + valueFee;
            }else{
                valuefinal = value - valueFee;
            }

            if (entryType.equals("BUY")){
                Double cactl=accountselected.getCreditLimit()+accountselected.getNetAC()-accountselected.getBid();
                EQLog.msg("isCekFundingAvailableAndAvailableLimit creditlimit="+accountselected.getCreditLimit()+",trdinglimit="+tradinglimittl+" "+cactl+" value " + valuefinal);

                if (valuefinal<=tradinglimittl){
                    return true;
                }
                if (accountselected.getAccType().equals("SL")){
                    showError(TradingSetting.popup_sl_error_margin);
                }else{
                    showError("[02040] Funding / Available Limit Not Enough");
                }
                return false;

            }else{

                EQLog.msg("validate for sell entry");
                Portfolio pf=(Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(
                        new String[]{accountselected.getTradingId(),stockselected.getSecurities()});

                if (pf!=null){

                    EQLog.msg("cek current portfolio " + pf.getAvailableVolume() + "#" + pf.getStock() + " qtycurrent " +  volumeOrder+" cek account:"+
                            accountselected.getFlagShortSell()+":"+accountselected.getOverAllow());
                    if (volumeOrder<=pf.getAvailableVolume()){
                        return true;
                    }

                    if (!accountselected.getOverAllow().isEmpty()&&accountselected.getOverAllow().equals("T")){
                        return true;
                    }else if (accountselected.getFlagShortSell().equals("1")){
                        return true;
                    }else{
                        if (accountselected.getAccType().equals("SL")){
                            showError(TradingSetting.popup_sl_error_short_selling);
                        }else{
                            showError("[02041] Balance insufficient for order");
                        }
                        return false;
                    }


                }else{
                    Double cactl=tradinglimittl;
                    EQLog.msg("account flag sell " + accountselected.getFlagict() + " " + accountselected.getFlagShortSell() + " " + accountselected.getCurrTL() + " " + cactl);
                    if (!accountselected.getFlagict().equals("C")||!accountselected.getFlagShortSell().equals("1")){
                        showError("[02041] Balance insufficient for order");
                        return false;
                    }else{
                        if (valuefinal>cactl){
                            showError("[02041] Balance insufficient for order");
                            return false;
                        }
                    }

                }

            }




            return true;




        }else{
            showError("please enter valid Client");
            return false;
        }
    }



    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimit() {

        EQLog.msg("isQtyOrderIsMoreThanQtyLimitAndUserValueLimit " + TradingSetting.userQtyLimit + " " + TradingSetting.userValueLimit);
        if (TradingSetting.userQtyLimit == -1 && TradingSetting.userValueLimit == -1)
            return false;
        Double lot = getLot();
        Double price = getPrice();
        Double qty= lot* TradingSetting.LOTSIZE;
        Double value = qty* price;

        EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|" + lot + " price|" + price + " qty|" + qty + " value|" + value);
        EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| " + TradingSetting.userQtyLimit + " valueLimit| " + TradingSetting.userValueLimit);

        if ((TradingSetting.userQtyLimit != -1 && qty > TradingSetting.userQtyLimit) || (TradingSetting.userValueLimit != -1 && value > TradingSetting.userValueLimit)) {
            if(TradingSetting.userQtyLimit != -1 && qty > TradingSetting.userQtyLimit) {
                showError("[02044] Order Is Over Maximum Volume Per Order\t");
                return true;
            } else if(TradingSetting.userValueLimit != -1 && value > TradingSetting.userValueLimit) {
                showError("[02045] Order Is Over Maximum Value Per Order\t");
                return true;
            }
        }

        return false;
    }



    private boolean isValidQuotePrice() {

        Quote quoteRef = null;
        String title="Sell Price ";
        if (entryType.equals("BUY")){
            title="Buy Price ";
            if (quoteSimpleAdapter.getItemCount() > 0)
                quoteRef = quoteSimpleAdapter.getItem(0).getVoffer();
        }else{
            if (quoteSimpleAdapter.getItemCount() > 0)
                quoteRef = quoteSimpleAdapter.getItem(0).getVbid();
        }
        Double price = getPrice();
        if (quoteRef != null && quoteRef.getPrice()>0 && price != null){
            EQLog.msg("cek quote price for "+entryType+" quote price " + quoteRef.getPrice() + " price current "+ price);

            if(entryType.equals("BUY")) {
                if (price > quoteRef.getPrice()) {

                    showConfirm(title+" ("+price+") > ("+quoteRef.getPrice()+")", new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {
                            EQLog.msg("confirm order "+which);
                            if (which==UtilsUI.DialogResponse.C_YES_DLG){
                                showConfirmPopup();
                            }
                        }
                    });
                    EQLog.msg("nConfirm");
                    return false;
                }
            }else{
                if (price < quoteRef.getPrice()){
                    showConfirm(title+" ("+price+") < ("+quoteRef.getPrice()+")", new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {
                            EQLog.msg("confirm order "+which);
                            if (which==UtilsUI.DialogResponse.C_YES_DLG){
                                showConfirmPopup();
                            }
                        }
                    });
                    EQLog.msg("nConfirm");
                    return false;
                }
            }

        }else{
            EQLog.msg("quote null " + quoteSimpleAdapter.getItemCount());
        }
        return true;
    }

    public double getAmountWithFee(String side, double value){

        if (accountselected!=null){
            double fee = (side.equals("BUY" )? accountselected.getFeeBuy() : accountselected.getFeeSell());
            double valueFee = fee * value / 100;

            if (entryType.equals("BUY")){
                value = value + valueFee;
            }else{
                value = value - valueFee;
            }
        }

        return value;
    }

    public Date getGtcDate(){
        Date gtcDate=null;
        if (cbIsGtc.isChecked()){

            String dategtc = inputDateAdv.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try{
                gtcDate=sdf.parse(dategtc);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return gtcDate;
    }

    public double getPrice(){
        double val = 0;
        String price = inputPrice.getText().toString();
        price = (price.isEmpty() ? "0" :  price);

        val = Integer.parseInt(price.replace(",", ""));

        return val;
    }
    public double getLot(){
        double val = 0;
        String lot = inputLot.getText().toString();
        lot = (lot.isEmpty() ? "0" :  lot);
        val = Integer.parseInt(lot.replace(",", ""));
        return val;
    }

    private void populateBottomList() {
        BottomSheetModel row = null;
        row = new BottomSheetModel("1,453", "2,180", "2,190", "1");bottomList.add(row);
        row = new BottomSheetModel("-", "-", "-", "-");bottomList.add(row);
        row = new BottomSheetModel("-", "-", "-", "-");bottomList.add(row);
    }



    private void showIdentityDialog() {

        final Vector vData=TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] accounts=new String[vData.size()];
        for (int i=0;i<vData.size();i++){
            accounts[i]=((Account)vData.get(i)).getTradingId()+" "+((Account)vData.get(i)).getName();
        }
        new MaterialDialog.Builder(BottomBuy.this)
                .title("CHOOSE IDENTIFICATION")
                .titleColor(ContextCompat.getColor(BottomBuy.this, R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(accounts)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int pos, CharSequence text) {
                        EQLog.msg("selection " + text + " " + vData.get(pos));

                        accountselected = ((Account) vData.get(pos));
                        com.brarizo.data.Utils.putString(UI_ACCOUNT_SELECTED, accountselected.getTradingId());

                        EQStringTCPTransaction transactionOrderPad = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);

                        transactionOrderPad.setNetworkClient(BottomBuy.this);
                        transactionOrderPad.setData(accountselected.getTradingId()+"|1|"+(stockselected!=null?stockselected.getSecurities():"empty"));
                        TradingEngine.getInstance().performTransaction(transactionOrderPad);

                    }
                })
                .positiveText("OK").buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(BottomBuy.this, R.color.colorGreen))
                .show();

    }

    protected void handleIdleTimeout(){
        LogManager.i(this,"handleIdleTimeout,check context="+this+",isFinished="+isFinishing());

        DataCache.getInstance(this).put("IS_PIN_INSERT",Boolean.FALSE);

        finish();
    }


    @Override
    public void onUserInteraction() {
        LogManager.i(this, "user interaction");
        try {
            long time=System.currentTimeMillis();
            long last= AccountDetail.getTimeBeforeIdle(this);
            long diff=time-last;

            LogManager.i(this,"onUserInteraction "+diff+",idleTimeOut="+ MainPage.idleTime);
            if ((last!=-1)){
                if ((diff)>= MainPage.idleTime){
                    handleIdleTimeout();
                }else {
                    AccountDetail.setTimeBeforeIdle(this,System.currentTimeMillis());
                }
            }

        }catch (Exception e ){
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        String stock=com.brarizo.data.Utils.getString(UI_STOCK_SELECTED,"");
        EQLog.msg("BottomBuy onStart:"+stock);
        FeedEngine.getInstance().checkKilled();

        onUserInteraction();
        double val=getPrice();

        if (!stock.isEmpty()){
            stockselected = (Stock)  TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[]{stock});
            if (stockselected != null){
                String board = getBoardWarrant();
                StockSummary stockSummary =  (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities() + "#" +board);

                if(stockSummary != null){
                    inputPrice.setText(formatter2.format(stockSummary.getBestBid()));
                }
            }else{
                LogManager.i(BottomBuy.this,"cek DATA_STOCK "+ TradingStore.instance.getModel(TradingStore.DATA_STOCK).size()+":"+stock);
            }
        }

        if (stockselected != null && stockselected.isAkselerasi()){
            lblFormTitle.setText("BUY ORDER (PAPAN AKSELERASI)");
        }else{
            lblFormTitle.setText("BUY ORDER");
        }

        iconBell.setVisibility(View.GONE);
        if (!stock.isEmpty() && !StockParser.getRemarkByCode(stock).isEmpty()){
            iconBell.setVisibility(View.VISIBLE);
        }

        String accsavedata=com.brarizo.data.Utils.getString(UI_ACCOUNT_SELECTED,"");
        if (accsavedata.isEmpty()){
            getDefaultAccount();
        }else{
            accountselected=(Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{accsavedata});
            if (accountselected==null){
                getDefaultAccount();
            }
        }

        loadForm();

        if (stockselected != null){
            String board = getBoardWarrant();
            quoteRecyclerFilter.setFilterStock(stockselected.getSecurities(),board);
        }

        TradingApplication.getInstance().addUIListener(onTradingStateConnectionListener.class, tradingStateListener);
        FeedEngine.getInstance().addListener(listenerEQTCP);
        if (stockselected!=null){

            String board=getBoardWarrant();

            EQStringTCPTransaction transaction=FeedEngine.getInstance().createTransaction(FeedEngine.TR_QUOTE_STOCKSUMM);
            transaction.setNetworkClient(this);
            transaction.setData(stockselected.getSecurities() + "#" + board);
            FeedEngine.getInstance().performTransaction(transaction);
        }

        if (accountselected!=null){
            EQStringTCPTransaction transactionOrderPad = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);

            transactionOrderPad.setNetworkClient(this);
            transactionOrderPad.setData(accountselected.getTradingId()+"|1|"+(stockselected!=null?stockselected.getSecurities():"empty"));
            TradingEngine.getInstance().performTransaction(transactionOrderPad);
        }

    }

    private String getBoardWarrant() {

        String changedCode = "RG";

        if (stockselected != null && stockselected.getSecurities().endsWith("-R"))
            changedCode = "TN";
        return changedCode;
    }

    protected void onStart456() {
        super.onStart();
        String stock=com.brarizo.data.Utils.getString(UI_STOCK_SELECTED,"");
        EQLog.msg("BottomBuy onStart:"+stock);

        if (!stock.isEmpty()){
            stockselected = (Stock)  TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[]{stock});
            if (stockselected != null){
                String board = getBoardWarrant();
                StockSummary stockSummary =  (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities() + "#" +board);

                if(stockSummary != null){
                    inputPrice.setText(formatter2.format(stockSummary.getBestBid()));
                }
            }else{
                LogManager.i(BottomBuy.this,"cek DATA_STOCK "+ TradingStore.instance.getModel(TradingStore.DATA_STOCK).size());
            }
        }

        String accsavedata=com.brarizo.data.Utils.getString(UI_ACCOUNT_SELECTED,"");
        if (accsavedata.isEmpty()){
            getDefaultAccount();
        }else{
            accountselected=(Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{accsavedata});
            if (accountselected==null){
                getDefaultAccount();
            }
        }

        loadForm();

        if (stockselected != null){
            String board = getBoardWarrant();
            quoteRecyclerFilter.setFilterStock(stockselected.getSecurities(),board);
        }
    }

    private void loadForm() {
        if (stockselected!=null){
            String welnefenLQ45 = StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities());
            stockCode.setText(stockselected.getSecurities());
            stockName.setText(stockselected.getName());
            moreinfo.setText(welnefenLQ45);
            lblval.setText(StockParser.getStockValPercent(stockselected.getSecurities())+"%");
            String board = getBoardWarrant();
            StockSummary stockSummary =  (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities() + "#" +board);
            if (stockSummary!=null){
                lbllast.setText(stockSummary.getFormattedClosing());
                lblchg.setText(stockSummary.getFormattedRealChange());
                lblpercent.setText(stockSummary.getFormattedPercent());
            }else{
                lbllast.setText("0");
                lblchg.setText("0");
                lblpercent.setText("0");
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

        if (accountselected!=null){
            lblname.setText(accountselected.getName());
            lbltradingid.setText(accountselected.getTradingId());
        }



    }

    private void loadForm(final Double cactl) {
        if (accountselected!=null){
            lblname.setText(accountselected.getName());
            lbltradingid.setText(accountselected.getTradingId());
        }

        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                lblnob.setText("[ NOB: "+formatter.format(accountselected.getNetAC())+" ]");
                lblfa.setText("[ FA : "+formatter.format(cactl)+" ]");
                if (accountselected.getNetAC()<0){
                    lblnob.setTextColor(colminus);
                }else if (accountselected.getNetAC()>0){
                    lblnob.setTextColor(colplus);
                }else{
                    lblnob.setTextColor(Color.BLACK);
                }
                if (cactl<0){
                    lblfa.setTextColor(colminus);
                }else if (cactl>0){
                    lblfa.setTextColor(colplus);
                }else{
                    lblfa.setTextColor(Color.BLACK);
                }
            }
        });


    }


    private synchronized  void getTradingLimitPortfolio(final boolean isSync){

        EQLog.msg("getTradingLimitPortfolio "+isLoadingTL);

        if (isSync){

            if (!isLoadingTL){
                isLoadingTL=true;
                if (stockselected==null || accountselected==null){
                    isLoadingTL=false;
                    return;
                }
                final String scust =accountselected.getCustId();
                final String saccid = accountselected.getTradingId();
                final String secid=stockselected.getSecurities();
                Thread t=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EQLog.msg("trying to loading tl "+scust+"#"+saccid+"#"+secid);
                            Double tl=0.0d;
                            try{
                                tl = TradingConnection.instance.refreshTradingLimitByPortfolio(scust,saccid,secid);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            tradinglimittl=tl;

                            handlerRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblnob.setText("[ NOB: "+formatter.format(accountselected.getNetAC())+" ]");
                                    lblfa.setText("[ FA : "+formatter.format(tradinglimittl)+" ]");

                                    if (accountselected.getNetAC()<0){
                                        lblnob.setTextColor(colminus);
                                    }else if (accountselected.getNetAC()>0){
                                        lblnob.setTextColor(colplus);
                                    }else{
                                        lblnob.setTextColor(Color.BLACK);
                                    }
                                    if (tradinglimittl<0){
                                        lblfa.setTextColor(colminus);
                                    }else if (tradinglimittl>0){
                                        lblfa.setTextColor(colplus);
                                    }else{
                                        lblfa.setTextColor(Color.BLACK);
                                    }

                                }
                            });

                            EQLog.msg("done loading tl "+scust+"#"+saccid+"#"+secid+":"+tradinglimittl);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        isLoadingTL=false;
                        synchronized (isLoadingTL){
                            try{isLoadingTL.notifyAll();}catch (Exception e){e.printStackTrace();}
                        }


                    }
                });
                t.start();

            }else{
                EQLog.msg("please wait still loading tl");
            }

        }else{
            if (stockselected==null || accountselected==null)return;
            final String scust =accountselected.getCustId();
            final String saccid = accountselected.getTradingId();
            final String secid=stockselected.getSecurities();

            EQLog.msg("loading tl sync");

            Double tl=0.0d;
            try{
                tl = TradingConnection.instance.refreshTradingLimitByPortfolio(scust,saccid,secid);
            }catch (Exception e){
                e.printStackTrace();
            }

            tradinglimittl=tl;

            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblnob.setText("[ NOB: "+formatter.format(accountselected.getNetAC())+" ]");
                    lblfa.setText("[ FA : "+formatter.format(tradinglimittl)+" ]");

                    if (accountselected.getNetAC()<0){
                        lblnob.setTextColor(colminus);
                    }else if (accountselected.getNetAC()>0){
                        lblnob.setTextColor(colplus);
                    }else{
                        lblnob.setTextColor(Color.BLACK);
                    }
                    if (tradinglimittl<0){
                        lblfa.setTextColor(colminus);
                    }else if (tradinglimittl>0){
                        lblfa.setTextColor(colplus);
                    }else{
                        lblfa.setTextColor(Color.BLACK);
                    }

                }
            });
            EQLog.msg("done loading tl "+scust+"#"+saccid+"#"+secid+":"+tradinglimittl);
        }

    }


    private boolean isCekAccountWelnefenAllowed() {

        if (entryType.equals("BUY")){
            EQLog.msg("account type " + accountselected.getStatus() + " " + accountselected.getBlock());
            if (!accountselected.getStatus().equals("SB")){

            }else{
                showError("[02046] Your Account is SUSPEND BUY\n- Check Account Status");
                return false;
            }

            if (accountselected!=null&&accountselected.getAccType().equals("SL")){
                if (stockselected!=null){
                    String remarks=StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities());
                    EQLog.msg("entryType " + entryType + " is " + remarks);
                    if (!remarks.isEmpty()&&remarks.contains("S")){
                        return remarks.contains("S");
                    }else{
                        showError(TradingSetting.popup_sl_error_not_welnefen);
                        return false;
                    }
                }
            }else{
                if (accountselected!=null){
                    int stockIdx=-1;
                    stockIdx = TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).getIndexByKey(
                            new Object[]{accountselected.getAccType(),stockselected.getSecurities()});
                    if (stockIdx<0){
                        showError("invalid stock for this account type");
                        return false;
                    }
                }

            }
        }
        else{
            EQLog.msg("account type " + accountselected.getAccType());
            if (accountselected!=null&&accountselected.getAccType().equals("SL")){
                if (stockselected!=null){
                    Portfolio pf=(Portfolio)TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(
                            new String[]{accountselected.getTradingId(),stockselected.getSecurities()});

                    if (pf==null){
                        showError(TradingSetting.popup_sl_error_short_selling);
                        return false;
                    }

                }
            }

        }



        return true;

    }
    public void showError(String msg) {
        EQDialogs.alertdialog(BottomBuy.this, "Failed Send Order", msg, "OK", false, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {
            }
        });
    }

    public void showSuccess(String msg) {
        EQDialogs.alertdialog(BottomBuy.this, "Success Send Order", msg, "OK", false, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {

            }
        });
    }

    public void showConfirm(String msg, UtilsUI.DialogResponse response){
        EQDialogs.alertdialog(BottomBuy.this, "Confirm Send Order", msg, "OK", true, response);
    }

    public void getDefaultAccount(){

        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()>0){
            accountselected=(Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        EQLog.msg("BottomBuy onStop " + stockselected);
        boolean isLastQuote = (Boolean) DataCache.getInstance(this).get("IS_LAST_QUOTE", new Boolean(false));
        LogManager.i(this,"onstop islastquote = "+isLastQuote);
        if(!isLastQuote) {
            if (stockselected != null) {
                String board = getBoardWarrant();
                performReal("FRQuoteStocksumm", stockselected.getSecurities() + "#" + board + "|0");
            }
        } else {
            DataCache.getInstance(this).put("IS_LAST_QUOTE",new Boolean(false));
        }

        TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, tradingStateListener);
        FeedEngine.getInstance().removeListener(listenerEQTCP);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == android.R.id.home) {
            finish();
        }


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        LogManager.i(this,"ondestroy bottom buy");

        unbinder.unbind();

        com.brarizo.data.Utils.putBoolean("IS_BUYOR_SELL_ACTIVE",Boolean.FALSE);
    }


    @Override
    public void newMessage(final StockSummary ss) {

        if (stockselected != null){

            String board = getBoardWarrant();

            if (ss.getCode().equals(stockselected.getSecurities())&& ss.getBoard().equals(board)){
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

    }

    @Override
    public void newMessage(Vector<StockSummary> vq) {

        Iterator<StockSummary> ito = vq.iterator();
        StockSummary ss;
        while (ito.hasNext()) {
            ss = ito.next();
            newMessage(ss);
        }

    }

    @Override
    public void onQuoteClick(String type, Double price) {
        inputPrice.setText(formatter2.format(price));
        calculate();
    }

    @Override
    public void onStarted(final NetworkProcessor networkProcessor) {
            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });

    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
            handlerRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });

    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException t) {
        t.printStackTrace();
        handlerRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showError(networkProcessor,t);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trx=(EQStringTCPTransaction)transaction;
        try{
            LogManager.i(BottomBuy.this,"trx.recv.type = " + trx.getTypedata() + ":data=" + trx.getData());
            if (trx.getTypedata().equals(TradingEngine.TR_ORDERPAD)){
                SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                JSONObject jdata=new JSONObject(trx.getData());
                accountselected=new Account(jdata.getString("account").split("\\|"),format);
                TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected,false);
                tradinglimittl=jdata.getDouble("cactl");
                String portfolio=jdata.getString("portfolio");
                TradingEngine.getInstance().onTRPortfolio(portfolio);

                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadForm(tradinglimittl);
                        calculate();
                    }
                });

            }else if (trx.getTypedata().equals(FeedEngine.TR_QUOTE_STOCKSUMM)){

                JSONObject jData = new JSONObject(trx.getData());

                String stocksumm = jData.get("stocksumm").toString();
                if(!stocksumm.equals("empty")) {
                    StockSummary ss = new StockSummary(stocksumm);
                    StockSummParser.renderSS(ss);
                    newMessage(ss);
                }

                final String quote=jData.getString("quote");
                if(!quote.equals("empty") && !quote.equals("null")) {
                    String scode = quote.split("\\|")[4];
                    if (scode.contentEquals(stockselected.getSecurities())) {
                        final Vector<QuoteView> vQ = QuoteParser.processQuote(quote);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                quoteSimpleAdapter.clear();
                                quoteSimpleAdapter.newMessage(vQ);
                            }
                        });

                    }
                }

                String board = getBoardWarrant();

                performReal("FRQuoteStocksumm", stockselected.getSecurities() + "#" + board + "|1");
            }else if(trx.getTypedata().equals(TradingEngine.TR_CACTL)){
                JSONObject jData = new JSONObject(trx.getData());
                tradinglimittl=jData.getDouble("cactl");
                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadForm(tradinglimittl);
                        renderMaxLimit();
                        calculate();
                    }
                });

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void performReal(String tr,String data){
        EQStringTCPTransaction transaction=FeedEngine.getInstance().createTransaction(tr);
        transaction.setData(data);
        FeedEngine.getInstance().performTransaction(transaction);
    }
    public void showProgress(){


        if (progressDialog==null){
            progressDialog = new ProgressDialog(BottomBuy.this);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.aux_progress_spinner);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }
    public void hideProgress() {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }

        progressDialog=null;
    }
    public void showError(NetworkProcessor networkProcessor, TransactionException t) {
        Toast.makeText(BottomBuy.this, t.getMessage(), 2000).show();
    }


    @OnClick(R.id.iconBell)
    public void onClickBell(){

        LogManager.i(this,"bell clicked");
        showConfirmNotasiDialog();
    }

    public void showConfirmNotasiDialog(){
        if (stockselected!=null){
            String[] remarks = StockParser.getRemarkArrayByCode(stockselected.getSecurities());


            StringBuffer sb = new StringBuffer();
            for (String r:remarks){
                if (!r.isEmpty()){
                    sb.append("("+r+") " + StockParser.remarksDetail.get(r));
                    sb.append("\n\n");
                }
            }
            UtilsUI.showMessageDialog(sb.toString(),"Close",BottomBuy.this);

        }
    }

    @BindView(R.id.icon_bottom)
    ImageView iconBottom;

    @BindView(R.id.icon_up)
    ImageView iconUp;



    public void setLot(Double lot) {
        inputLot.setText(formatter2.format(lot));
    }


    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (v == inputAmount) {
                    Double amount = getAmount();
                    Double price = getPrice();
                    Double lot = Double.valueOf(0);
                    if (price>0&&amount!=null&&amount>0){
                        lot = amount / price;
                        lot  = Math.floor(lot / Utils.defaultLotSize);
                        setLot(lot);
                    }
                }
                calculate();
                return true;
            }
            return false;
        }
    }
    public double getAmount(){
        double val = 0;
        String amount = inputAmount.getText().toString();
        amount = (amount.isEmpty() ? "0" :  amount);
        val = Double.parseDouble(amount.replace(",", ""));
        return val;
    }
}
