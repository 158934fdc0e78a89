package com.dorravik.tradesmart.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.EQDialogs;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingSetting;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.trading.model.Stock;
import com.brarizo.etop.mobile.utils.EQLog;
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
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.activities.AdvancedTrailingStopConfirm;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

import quickfix.Message;

public class FragmentAdvancedTrailingStopForm extends BaseFragment implements NetworkClient, onAccountListener {

    public static String DATA_ACCOUNT_CACHE = "advance.account";
    public static String UI_SELECTED_CHOICE = "data.advance.trailingstop.choice";

    private Unbinder unbinder;

    private View view;

    private AdvanceOrderList orderlist = null;
    private Order orderReguler;

    private WithdrawalDisclaimer withdrawalConfirm;
    private AdvancedTrailingStopConfirm confirmOrder;

    @BindView(R.id.input_lot)
    EditText input_lot;
    @BindView(R.id.input_price)
    EditText input_price;
    @BindView(R.id.input_amount)
    EditText input_amount;

    @BindView(R.id.fieldTrailingStopLot)
    EditText fieldTrailingStopLot;
    @BindView(R.id.fieldTrailingStopPoint)
    EditText fieldTrailingStopPoint;
    @BindView(R.id.fieldTrailingPrice)
    EditText fieldTrailingPrice;
    @BindView(R.id.fieldTargetPrice)
    EditText fieldTargetPrice;
    @BindView(R.id.fieldTrailingStopPrice)
    EditText fieldTrailingStopPrice;

    @BindView(R.id.fieldValidUntil)
    EditText fieldValidUntil;

    @BindView(R.id.btnDropDownType)
    Spinner btnDropdownCondition;

    @BindView(R.id.lblFieldPrice)
    SFUIRegular lblFieldPrice;
    @BindView(R.id.lblFieldQtyLot)
    SFUIRegular lblFieldQtyLot;
    @BindView(R.id.lblFieldAmount)
    SFUIRegular lblFieldAmount;

    @BindView(R.id.btnSubmit)
    LinearLayout btnSubmit;

    Stock stockselected;

    private NumberFormat numberFormat = Utils.getDecimalFormat("#,##0");

    @BindView(R.id.container_identity)
    RelativeLayout container_identity;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.icon_up)
    ImageView icon_up;
    @BindView(R.id.icon_down)
    ImageView icon_down;

    @BindView(R.id.choiceBuyOrder)
    RadioButton choiceBuyOrder;
    @BindView(R.id.choicePortfolio)
    RadioButton choicePortfolio;

    private Account accountselected;

    @BindView(R.id.stockCode)
    SFUISemiBold stockCode;
    @BindView(R.id.stockName)
    SFUIRegular stockName;

    @BindView(R.id.lbltradinggid)
    SFUIRegular lbltradinggid;
    @BindView(R.id.lblname)
    SFUIRegular lblname;
    @BindView(R.id.lbllast)
    SFUIRegular lbllast;
    @BindView(R.id.lblchg)
    SFUIRegular lblchg;
    @BindView(R.id.lblpercent)
    SFUIRegular lblpercent;
    @BindView(R.id.lblval)
    SFUIRegular lblval;
    @BindView(R.id.lblnob)
    SFUIRegular lblnob;

    private Portfolio portfolioSelected;

    NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    NumberFormat formatter2 = Utils.getDecimalFormat("#,##0");
    NumberFormat decDownRounding = Utils.getDecimalFormat("#,##0");

    @BindView(R.id.choiceGroup)
    RadioGroup choiceGroup;

    private Double tradinglimittl = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_advance_trailingstop_orderpad, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        showProgress = true;

        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);

        accountselected = TradingEngine.getInstance().getDefaultAccount(DATA_ACCOUNT_CACHE);

        if (accountselected != null) {
            renderAccount();
        }

        //get account detail
        if (accountselected != null) {
            EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            tr.setNetworkClient(this);
            tr.setData(accountselected.getTradingId());
            TradingEngine.getInstance().performTransaction(tr);
        }
        String stockCode = com.brarizo.data.Utils.getString(BottomBuy.UI_STOCK_SELECTED, "");

        String choice = com.brarizo.data.Utils.getString(UI_SELECTED_CHOICE, "1");
        if (choice.contentEquals("1")) {
            setCheckedChoice(0);
            choiceBuyOrder.setChecked(true);
            choicePortfolio.setChecked(false);
        } else {
            setCheckedChoice(1);
            choiceBuyOrder.setChecked(false);
            choicePortfolio.setChecked(true);
        }

        LogManager.i(this, "cek stock --- " + stockCode);

        if (!stockCode.isEmpty()) {
            stockselected = (Stock) TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[]{stockCode});
            if (stockselected != null) {
                StockSummary ssStock = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities() + "#RG");
                if (ssStock != null) {
                    renderSS(ssStock);
                }
                renderStock();
                renderDropDown();


            } else {
                LogManager.i(this, "cek DATA_STOCK " + TradingStore.instance.getModel(TradingStore.DATA_STOCK).size());
            }
            if (stockselected != null) {
                //top ask&bid ss
                EQStringTCPTransaction tr = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
                tr.setNetworkClient(this);
                tr.setData(stockselected.getSecurities() + "#RG");
                FeedEngine.getInstance().performTransaction(tr);

            }

        }


        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent searchstock = new Intent(getContext(), AddStock.class);
                searchstock.putExtra("title", "Add Stock");
                searchstock.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, BottomBuy.UI_STOCK_SELECTED);
                searchstock.putExtra(AddStock.UI_SYNC_ORDERPAD, "true");
                startActivity(searchstock);

            }
        });

        icon_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    double point = getTrailingStopPoint();
                    point = point + 1;
                    setTrailingPoint(point);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        icon_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double point = getTrailingStopPoint();
                point = point - 1;
                if (point < 0) {
                    point = 0;
                }
                setTrailingPoint(point);
            }
        });

        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isValidEntry()) { //checked valid entry

                    LogManager.i(this, "choiceBuyOrder:" + choiceBuyOrder.isSelected());

                    if (choiceBuyOrder.isChecked()) {
                        EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CACTL);
                        tradinglimittl = 0D;
                        tr.setData(accountselected.getTradingId() + "|" + accountselected.getCustId() + "|" + stockselected.getSecurities());
                        tr.setNetworkClient(new NetworkClient() {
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
                            public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                                handlerRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        showError(networkProcessor, e);
                                    }
                                });
                            }

                            @Override
                            public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                                EQStringTCPTransaction trans = (EQStringTCPTransaction) transaction;
                                if (trans.getTypedata().equals(TradingEngine.TR_CACTL)) {
                                    try {
                                        JSONObject obj = new JSONObject(trans.getData());
                                        tradinglimittl = obj.getDouble("cactl");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handlerRunOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (isValidEntryBuy()) { //checked for buy

                                                double trailingStopLossPrice = FragmentAdvancedTrailingStopForm.this.getTrailingStopPrice();
                                                double trailingStopLossLot = FragmentAdvancedTrailingStopForm.this.getTrailingStopLot();
                                                double trailingStopPoint = FragmentAdvancedTrailingStopForm.this.getTrailingStopPoint();

                                                double price = FragmentAdvancedTrailingStopForm.this.getPrice();
                                                double lot = FragmentAdvancedTrailingStopForm.this.getLot();

                                                showConfirmWithdrawal(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View view) {

                                                        String tradingID = accountselected.getAccId();
                                                        String stock = stockselected.getSecurities();
                                                        final Double buyprice = getPrice();
                                                        final Double buylot = getLot();

                                                        final Double trailprice = FragmentAdvancedTrailingStopForm.this.getTrailingStopPrice();

                                                        double trailpoint = FragmentAdvancedTrailingStopForm.this.getTrailingStopPoint();
                                                        Double targetprice = FragmentAdvancedTrailingStopForm.this.getTrailingStopTargetPriceBottom();

                                                        final Double traillot = FragmentAdvancedTrailingStopForm.this.getTrailingStopLot();
                                                        String validDate = fieldValidUntil.getText().toString();
                                                        confirmOrder = new AdvancedTrailingStopConfirm(getContext(), R.style.ProgressDialog, tradingID, stock, buyprice, buylot, trailprice, trailpoint, targetprice, traillot, validDate, "BUY", new UtilsUI.DialogResponse() {
                                                            @Override
                                                            public void performClick(DialogInterface dialogInterface, int which) {
                                                                if (which == UtilsUI.DialogResponse.C_YES_DLG) {

                                                                    orderReguler = genOrder(buylot, 1, 1, accountselected.getAccId(), "0", "RG", "1", buyprice);

                                                                    orderlist = genOrder(orderReguler.getId(), traillot, "0", "RG", trailprice, trailpoint, AdvanceOrderList.TARGET_TYPE_TRAILING_STOP_BUY_FIRST);

                                                                    Message transInput = TradingEngine.getInstance().createAdvanceOrderListTrailingStopBuyFirst(orderReguler, orderlist);
                                                                    reset();

                                                                    EQStringTCPTransaction transEntry = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
                                                                    transEntry.setData(transInput.toString().replace("\u0001", "|"));
                                                                    transEntry.setNetworkClient(FragmentAdvancedTrailingStopForm.this);
                                                                    TradingEngine.getInstance().performTransaction(transEntry);

                                                                    dialogInterface.dismiss();
                                                                }
                                                            }
                                                        });

                                                        confirmOrder.show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        TradingEngine.getInstance().performTransaction(tr);
                    } else {

                        EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
                        tr.setNetworkClient(new NetworkClient() {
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

                            }

                            @Override
                            public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                                e.printStackTrace();
                                handlerRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        showError(networkProcessor, e);
                                    }
                                });
                            }

                            @Override
                            public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                                handlerRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                    }
                                });
                                EQStringTCPTransaction trans = (EQStringTCPTransaction) transaction;
                                if (trans.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
                                    FragmentAdvancedTrailingStopForm.this.onTRPortfolio(trans.getData());

                                    handlerRunOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            final double trailingStopLossPrice = FragmentAdvancedTrailingStopForm.this.getTrailingStopPrice();
                                            final double trailingStopLossLot = FragmentAdvancedTrailingStopForm.this.getTrailingStopLot();
                                            final double trailingStopPoint = FragmentAdvancedTrailingStopForm.this.getTrailingStopPoint();

                                            if (!choiceBuyOrder.isChecked()) {
                                                if (isValidEntrySell()) { //check for SELL order

                                                    showConfirmWithdrawal(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View view) {

                                                            String tradingID = accountselected.getAccId();
                                                            String stock = stockselected.getSecurities();
                                                            final Double buyprice = getPrice();
                                                            final Double buylot = getLot();

                                                            final Double trailprice = FragmentAdvancedTrailingStopForm.this.getTrailingStopPrice();

                                                            double trailpoint = FragmentAdvancedTrailingStopForm.this.getTrailingStopPoint();
                                                            Double targetprice = FragmentAdvancedTrailingStopForm.this.getTrailingStopTargetPriceBottom();

                                                            final Double traillot = FragmentAdvancedTrailingStopForm.this.getTrailingStopLot();
                                                            String validDate = fieldValidUntil.getText().toString();

                                                            AdvancedTrailingStopConfirm dialogConfirm = new AdvancedTrailingStopConfirm(getContext(), R.style.ProgressDialog, tradingID, stock, buylot, buyprice, trailprice, trailpoint, targetprice, traillot, validDate, "SELL", new UtilsUI.DialogResponse() {
                                                                @Override
                                                                public void performClick(DialogInterface dialogInterface, int which) {
                                                                    if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                                                        orderlist = genOrder(null, trailingStopLossLot, "0", "RG", trailingStopLossPrice, trailingStopPoint, AdvanceOrderList.TARGET_TYPE_TRAILING_STOP);

                                                                        Message transInput = TradingEngine.getInstance().createAdvanceOrderList(orderlist);
                                                                        reset();

                                                                        EQStringTCPTransaction transEntry = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
                                                                        transEntry.setData(transInput.toString().replace("\u0001", "|"));
                                                                        transEntry.setNetworkClient(FragmentAdvancedTrailingStopForm.this);
                                                                        TradingEngine.getInstance().performTransaction(transEntry);

                                                                        dialogInterface.dismiss();
                                                                    }
                                                                }
                                                            });

                                                            dialogConfirm.show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        });
                        tr.setData(accountselected.getTradingId());
                        TradingEngine.getInstance().performTransaction(tr);

                    }
                }
            }
        });


        fieldValidUntil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });


        fieldTrailingStopPoint.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus == true) {
                        fieldTrailingStopPoint.setText("");
                    } else {
                        if (fieldTrailingStopPoint.getText().toString().isEmpty()) {
                            fieldTrailingStopPoint.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fieldTrailingPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus == true) {
                        fieldTrailingPrice.setText("");
                    } else {
                        if (fieldTrailingPrice.getText().toString().isEmpty()) {
                            fieldTrailingPrice.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        fieldTrailingStopLot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus == true) {
                        fieldTrailingStopLot.setText("");
                    } else {
                        if (fieldTrailingStopLot.getText().toString().isEmpty()) {
                            fieldTrailingStopLot.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnDropdownCondition.setAdapter(getAdapterCondition());
        btnDropdownCondition.setSelection(0); //default
        btnDropdownCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                renderDropDown();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        input_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    LogManager.i(this, "input_price focus lost ");
                    if (hasFocus == true) {
                        input_price.setText("");
                        //focus

                    } else {
                        //lost focus

                        if (input_price.getText().toString().isEmpty()) {
                            input_price.setText("0");
                        }

                        calculateBuy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        input_lot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    LogManager.i(this, "focus lost ");
                    if (hasFocus) {
                        input_lot.setText("");
                    } else {
                        if (input_lot.getText().toString().isEmpty()) {
                            input_lot.setText("0");
                        }
                        calculateBuy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        input_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    LogManager.i(this, "input_amount focus lost ");
                    if (hasFocus) {
                        input_amount.setText("");
                    } else {
                        if (input_amount.getText().toString().isEmpty()) {
                            input_amount.setText("0");
                        }
                        calculateBuy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        choiceBuyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckedChoice(0);
            }
        });

        choicePortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckedChoice(1);
            }
        });

        //default 90 days auto add valid until
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Date now = OrderIDGenerator.getTime();
        c.setTime(now);

        c.add(Calendar.DAY_OF_MONTH, 90);
        Date datenew = c.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        fieldValidUntil.setText(dateFormatter.format(datenew));

        input_lot.setOnEditorActionListener(new DoneOnEditorActionListener());
        input_price.setOnEditorActionListener(new DoneOnEditorActionListener());
        input_amount.setOnEditorActionListener(new DoneOnEditorActionListener());
        fieldTrailingStopLot.setOnEditorActionListener(new DoneOnEditorActionListener());
        fieldTrailingStopPoint.setOnEditorActionListener(new DoneOnEditorActionListener());
        fieldTrailingPrice.setOnEditorActionListener(new DoneOnEditorActionListener());
    }

    public boolean isValidEntrySell() {

        if (!isCekAccountWelnefenAllowed("SELL")) {
            return false;
        }

        if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimitTrailingSell()) {
            return false;
        }

        if (!isCekFundingAvailableAndAvailableLimitTraingSell("SELL")) {
            return false;
        }

        return true;
    }

    public boolean isValidEntryBuy() {

        if (!isCekAccountWelnefenAllowed("BUY")) {
            return false;
        }

        if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimit()) {
            return false;
        }
        if (isOrderPriceIsMoreThanExistingOrderPrice("BUY")) {
            return false;
        }

        if (!isCekFundingAvailableAndAvailableLimit("BUY")) {
            return false;
        }

        return true;
    }

    public void showConfirmWithdrawal(View.OnClickListener listener)
    {
        withdrawalConfirm = new WithdrawalDisclaimer(getContext(), R.style.ProgressDialog);
        withdrawalConfirm.setCanceledOnTouchOutside(true);
        withdrawalConfirm.show();
        withdrawalConfirm.setContent(getDisclaimerContent());
        withdrawalConfirm.onClickOK = listener;
        Log.i(getClass().toString(), "showDisclaimer");
    }

    public String getDisclaimerContent() {
        String disclaimer = "";
        try {
            InputStream is = getContext().getAssets().open("data/disclaimer_ao.txt");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            disclaimer = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return disclaimer;
    }


    public String getTargetPriceCondition() {
        double trailingStopLossPrice = getTrailingStopPrice();
        double trailingStopLossLot = getTrailingStopLot(); //cek max
        double trailingStopPoint = getTrailingStopPoint();

        Double targetprice = AdvanceOrderList.CalcTrailingStopLossStep(new Double(trailingStopLossPrice), new Double(trailingStopPoint).intValue());

        return "last price <= " + targetprice + " or last price > " + trailingStopLossPrice;
    }

    private boolean isCekFundingAvailableAndAvailableLimitTraingSell(String entryType) {
        Double price = 0D;
        Double qty = 0D;
        Double value = 0D;
        Double qtycurrent = 0D;
        if (accountselected != null) {
            price = getTrailingStopPrice(); //default
            qty = getTrailingStopLot();//default
            value = (price * qty * TradingSetting.LOTSIZE);
            qtycurrent = (qty * TradingSetting.LOTSIZE);

            double feeamount = entryType.equals("BUY") ? (value * accountselected.getFeeBuy() / 100) : (value * accountselected.getFeeSell() / 100);

            if (entryType.equals("BUY")) {
                value = value + feeamount;
            } else {
                value = value - feeamount;
            }

            //price * qty //+ fee buy
            if (entryType.equals("BUY")) {
                Double avaiableLimitOLT = accountselected.getCreditLimit() + accountselected.getNetAC() - accountselected.getBid();

                EQLog.msg("isCekFundingAvailableAndAvailableLimit creditlimit=" + accountselected.getCreditLimit() + ",trdinglimit=" + tradinglimittl + " " + avaiableLimitOLT + " value " + value);
                if (value <= tradinglimittl) {
                    return true;
                }

                if (accountselected.getAccType().equals("SL")) {
                    showError(TradingSetting.popup_sl_error_margin); //margin
                } else {
                    showError("[02040] Funding / Available Limit Not Enough");
                }
                return false;
            } else {

                EQLog.msg("validate for sell entry");
                Portfolio portfolioItem = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), stockselected.getSecurities()});
                if (portfolioItem != null) {
                    EQLog.msg("cek current portfolio " + portfolioItem.getAvailableVolume() + "#" + portfolioItem.getStock() + " qtycurrent " + qtycurrent + " cek account:" + accountselected.getFlagShortSell() + ":" + accountselected.getOverAllow());
                    if (qtycurrent <= portfolioItem.getAvailableVolume()) {
                        return true;
                    } else { //over selling
                        if (!accountselected.getOverAllow().isEmpty() && accountselected.getOverAllow().equals("T")) {
                            return true;
                        } else {
                            if (accountselected.getFlagShortSell().equals("1")) { //short sell

                                return true;
                            } else {

                                if (accountselected.getAccType().equals("SL")) {
                                    showError(TradingSetting.popup_sl_error_short_selling); //short selling
                                } else {
                                    showError("[02041] Balance insufficient for order");
                                }

                                return false;
                            }
                        }
                    }
                } else { //no portfolio item check funding

                    EQLog.msg("account flag sell " + accountselected.getFlagict() + " " + accountselected.getFlagShortSell() + " " + accountselected.getCurrTL() + " " + tradinglimittl);
                    if (accountselected.getFlagict().toUpperCase().equals("C")) { //tunai only
                        if (accountselected.getFlagShortSell().equals("1")) {
                            if (value <= tradinglimittl) {
                                return true;
                            } else {
                                showError("[02041] Balance insufficient for order");
                                return false;
                            }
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
    }

    private boolean isCekFundingAvailableAndAvailableLimit(String entryType) {
        Double price = 0D;
        Double qty = 0D;
        Double value = 0D;
        Double qtycurrent = 0D;
        if (accountselected != null) {
            price = getPrice();
            qty = getLot();
            value = (price * qty * TradingSetting.LOTSIZE);
            qtycurrent = (qty * TradingSetting.LOTSIZE);

            double feeamount = entryType.equals("BUY") ? (value * accountselected.getFeeBuy() / 100) : (value * accountselected.getFeeSell() / 100);

            if (entryType.equals("BUY")) {
                value = value + feeamount;
            } else {
                value = value - feeamount;
            }

            //price * qty //+ fee buy
            if (entryType.equals("BUY")) {
                Double avaiableLimitOLT = accountselected.getCreditLimit() + accountselected.getNetAC() - accountselected.getBid();

                EQLog.msg("isCekFundingAvailableAndAvailableLimit creditlimit=" + accountselected.getCreditLimit() + ",trdinglimit=" + tradinglimittl + " " + avaiableLimitOLT + " value " + value);
                if (value <= tradinglimittl) {
                    return true;
                }

                if (accountselected.getAccType().equals("SL")) {
                    showError(TradingSetting.popup_sl_error_margin); //margin
                } else {
                    showError("[02040] Funding / Available Limit Not Enough");
                }
                return false;
            } else {

                EQLog.msg("validate for sell entry");
                Portfolio portfolioItem = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), stockselected.getSecurities()});
                if (portfolioItem != null) {
                    EQLog.msg("cek current portfolio " + portfolioItem.getAvailableVolume() + "#" + portfolioItem.getStock() + " qtycurrent " + qtycurrent + " cek account:" + accountselected.getFlagShortSell() + ":" + accountselected.getOverAllow());
                    if (qtycurrent <= portfolioItem.getAvailableVolume()) {
                        return true;
                    } else { //over selling
                        if (!accountselected.getOverAllow().isEmpty() && accountselected.getOverAllow().equals("T")) {
                            return true;
                        } else {
                            if (accountselected.getFlagShortSell().equals("1")) { //short sell

                                return true;
                            } else {

                                if (accountselected.getAccType().equals("SL")) {
                                    showError(TradingSetting.popup_sl_error_short_selling); //short selling
                                } else {
                                    showError("[02041] Balance insufficient for order");
                                }

                                return false;
                            }
                        }
                    }
                } else { //no portfolio item check funding

                    EQLog.msg("account flag sell " + accountselected.getFlagict() + " " + accountselected.getFlagShortSell() + " " + accountselected.getCurrTL() + " " + tradinglimittl);
                    if (accountselected.getFlagict().equals("C")) { //tunai only
                        if (accountselected.getFlagShortSell().equals("1")) {
                            if (value <= tradinglimittl) {
                                return true;
                            } else {
                                showError("[02041] Balance insufficient for order");
                                return false;
                            }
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

    }


    public void renderDropDown() {
        int selected = btnDropdownCondition.getSelectedItemPosition();

        if (stockselected != null) {
            if (selected == 0) { //last price
                setLastPriceTrailingStop();
            } else {
                //get avg price from account portfolio
                if (accountselected != null) {
                    Portfolio portfolioItem = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{accountselected.getTradingId(), stockselected.getSecurities()});
                    if (portfolioItem != null) {
                        setPrice(portfolioItem.getAvgPrice());
                    }
                }
            }
        } else {
            setPrice(0D);
        }
    }

    public void setLastPriceTrailingStop() {
        if (stockselected != null) {
            final StockSummary ss = StockSummParser.getStockSumm(stockselected.getSecurities(), "RG");
            if (ss != null) {

                setTrailingPrice(ss.getBestOffer());
                if (choiceBuyOrder.isChecked()) {
                    setPrice(ss.getBestBid());
                }
            }
        }
    }


    private boolean isOrderPriceIsMoreThanExistingOrderPrice(String entryType) {
        Boolean isValid = false;
        Double price = getPrice();

        String tradingID = accountselected.getTradingId();
        String stockCode = stockselected.getSecurities();

        Double tmpprice = 0D;

        String bos = entryType.equals("BUY") ? "2" : "1";
        EQLog.msg("cek isOrderPriceIsMoreThanExistingOrderPrice " + price + " " + tradingID + " " + stockCode);
        Vector orderLists = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getListDataByField(new Object[]{tradingID.toUpperCase(), stockCode, "RG", bos}, new int[]{Order.C_TRADINGID, Order.C_SECID, Order.C_BRDID, Order.C_BUYORSELL});
        if (orderLists != null && orderLists.size() > 0) {
            for (int i = 0; i < orderLists.size(); i++) {
                Order orderBuyItem = (Order) orderLists.get(i);

                if (entryType.equals("BUY") && (orderBuyItem.getStatus().equals("O") || orderBuyItem.getStatus().equals("P") || orderBuyItem.getStatus().equals("o"))) { //check for buy
                    if (price >= orderBuyItem.getPrice()) {
                        isValid = true;
                        tmpprice = orderBuyItem.getPrice();
                        EQLog.msg("cek " + orderBuyItem.getStock() + "#" + orderBuyItem.getBoard() + " bos:" + orderBuyItem.getBOS() + " clientid: " + orderBuyItem.getTradingId() + " orderstatus " + orderBuyItem.getStatus() + " order price " + orderBuyItem.getPrice() + " price input " + price + " entrytype " + entryType);
                        break;
                    }
                } else if (entryType.equals("SELL") && (orderBuyItem.getStatus().equals("O") || orderBuyItem.getStatus().equals("P") || orderBuyItem.getStatus().equals("o"))) {
                    if (price <= orderBuyItem.getPrice()) {
                        isValid = true;
                        tmpprice = orderBuyItem.getPrice();
                        EQLog.msg("cek " + orderBuyItem.getStock() + "#" + orderBuyItem.getBoard() + " bos:" + orderBuyItem.getBOS() + " clientid: " + orderBuyItem.getTradingId() + " orderstatus " + orderBuyItem.getStatus() + " order price " + orderBuyItem.getPrice() + " price input " + price + " entrytype " + entryType);
                        break;
                    }
                }

            }
            EQLog.msg("price found " + tmpprice + " isvalid " + isValid);

        }
        if (isValid) {
            showError("[02043] Check Open Buy/Sell Order With Same Price");
        }
        return isValid;
    }

    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimit() {
        EQLog.msg("isQtyOrderIsMoreThanQtyLimitAndUserValueLimit " + TradingSetting.userQtyLimit + " " + TradingSetting.userValueLimit);
        if (TradingSetting.userQtyLimit == -1 && TradingSetting.userValueLimit == -1) {
            return false;
        }
        Double lot = getLot();
        Double price = getPrice();
        Double qty = lot * TradingSetting.LOTSIZE;
        Double value = qty * price;
        EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|" + lot + " price|" + price + " qty|" + qty + " value|" + value);

        EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| " + TradingSetting.userQtyLimit + " valueLimit| " + TradingSetting.userValueLimit);
        if ((TradingSetting.userQtyLimit == -1 || qty <= TradingSetting.userQtyLimit) && (TradingSetting.userValueLimit == -1 || value <= TradingSetting.userValueLimit)) {
            return false;
        } else {
            if (TradingSetting.userQtyLimit != -1 && qty > TradingSetting.userQtyLimit) {
                showError("[02044] Order Is Over Maximum Volume Per Order\t");
            } else if (TradingSetting.userValueLimit != -1 && value > TradingSetting.userValueLimit) {
                showError("[02045] Order Is Over Maximum Value Per Order\t");
            }
            return true;
        }
    }

    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimitTrailingSell() {
        EQLog.msg("isQtyOrderIsMoreThanQtyLimitAndUserValueLimit " + TradingSetting.userQtyLimit + " " + TradingSetting.userValueLimit);
        if (TradingSetting.userQtyLimit == -1 && TradingSetting.userValueLimit == -1) {
            return false;
        }
        Double lot = getTrailingStopLot();
        Double price = getTrailingStopPrice();
        Double qty = lot * TradingSetting.LOTSIZE;
        Double value = qty * price;
        EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|" + lot + " price|" + price + " qty|" + qty + " value|" + value);

        EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| " + TradingSetting.userQtyLimit + " valueLimit| " + TradingSetting.userValueLimit);
        if ((TradingSetting.userQtyLimit == -1 || qty <= TradingSetting.userQtyLimit) && (TradingSetting.userValueLimit == -1 || value <= TradingSetting.userValueLimit)) {
            return false;
        } else {
            if (TradingSetting.userQtyLimit != -1 && qty > TradingSetting.userQtyLimit) {
                showError("[02044] Order Is Over Maximum Volume Per Order\t");
            } else if (TradingSetting.userValueLimit != -1 && value > TradingSetting.userValueLimit) {
                showError("[02045] Order Is Over Maximum Value Per Order\t");
            }
            return true;
        }
    }

    private boolean isCekAccountWelnefenAllowed(String entryType) {
        if (entryType.equals("BUY")) {

            //check account status
            LogManager.i(this, "cek account type " + accountselected.getStatus() + " " + accountselected.getBlock());
            if (!accountselected.getBlock().equals("A") || accountselected.getStatus().equals("SB")) {
                showError("[02046] Your Account is SUSPEND BUY\n- Check Account Status");
                return false;
            } else if (accountselected != null && accountselected.getAccType().equals("SL")) { //welnefen account only
                if (stockselected != null) {
                    String isWelnefenAndLQ45 = StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities());
                    EQLog.msg("entryType " + entryType + " is " + isWelnefenAndLQ45);
                    if (!isWelnefenAndLQ45.isEmpty() && isWelnefenAndLQ45.contains("S")) {
                        return isWelnefenAndLQ45.contains("S");

                    } else {
                        showError(TradingSetting.popup_sl_error_not_welnefen); //not welnefen
                        return false;
                    }
                }
            } else if (accountselected != null) {
                int idx = TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).getIndexByKey(new Object[]{accountselected.getAccType(), stockselected.getSecurities()});
                if (idx >= 0) {

                } else {
                    showError("invalid stock for this account type");
                    return false;
                }
            }
        } else {
            EQLog.msg("account type " + accountselected.getAccType());

            if (!accountselected.getBlock().equals("A")) {
                showError("[0207] Your Account is SUSPEND SELL\n- Check Account Status");
                return false;
            } else if (accountselected != null && accountselected.getAccType().equals("SL")) {
                if (stockselected != null) {

                    Portfolio portfolioItem = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[]{accountselected.getTradingId(), stockselected.getSecurities()});
                    if (portfolioItem != null) {

                    } else { //no portfolio item available
                        showError(TradingSetting.popup_sl_error_short_selling); //short selling
                        return false;
                    }
                }
            }
        }
        return true;
    }


    protected Order genOrder(double orderLot, double counter, double total, String clientId, String price, String board, String bos, Double tmpprice) {

        EQLog.msg("gen order " + clientId + ":acc:" + accountselected + ":" + TradingEngine.getInstance().username.toUpperCase());

        Order order = new Order();
        order.setOrderIDContra("");
        order.setId(OrderIDGenerator.gen(accountselected.getTradingId()));
        order.setOrderDate(OrderIDGenerator.getTime());
        order.setExchange("IDX");
        order.setBoard(board);
        order.setBroker(OrderIDGenerator.getBrokerCode());
        if (accountselected.getAccType().equals("MR") && bos.equals("1")) {
            order.setBOS("M"); //margin
        } else {
            order.setBOS(bos);
        }
        order.setOrdType(OrderIDGenerator.getLimitOrder()); //default
        //expire date
        Date vDate = getGTCDate();
        order.setIsGtc("1"); //default yes
        order.setGtcDate(vDate);
        order.setOrderType("0"); //default limit
        order.setStock(stockselected.getSecurities());
        order.setIsAdvertising("0"); //default no
        order.setTradingId(clientId);
        order.setInvType(accountselected.getInvType());
        order.setContraBroker("");
        order.setContraUser("");
        order.setPrice(tmpprice); //override for trailing stop
        order.setLot(new Double(orderLot));
        order.setVolume(TradingSetting.LOTSIZE * orderLot);
        order.setClientIDName(accountselected.getName());
        order.setIsBasketOrder("0"); //default no
        order.setStatus("o");
        order.setMarketOrderId("");
        order.setDoneVol(new Double(0));
        order.setDoneLot(new Double(0));
        order.setCounter(new Double(counter));
        order.setSplitTo(new Double(total));
        order.setComplianceId(accountselected.getComlianceId());
        order.setAccId(accountselected.getAccId());
        order.setBalVol(new Double(order.getVolume()));
        order.setBalLot(new Double(order.getLot()));
        order.setTradeNo("0");
        order.setUser(TradingEngine.getInstance().username.toUpperCase());
        order.setIsFloor("0");
        order.setMarketRef(order.getId());
        order.buildAmount();

        return order;
    }

    public String genConfirm(AdvanceOrderList orderlist) {
        double trailingStopLossLot = getTrailingStopLot();
        double trailingStopLossPrice = getTrailingStopPrice();

        double lotssize = 100;
        double amount = trailingStopLossLot * trailingStopLossPrice * lotssize;

        StringBuffer sb = new StringBuffer();

        sb.append("Account ID      : ");
        sb.append(accountselected.getTradingId()).append("\n");
        sb.append("Stock           : ");
        sb.append(stockselected.getSecurities()).append("\n");

        if (choiceBuyOrder.isChecked()) {

            sb.append("\n");
            sb.append("BUY ORDER").append("\n");

            sb.append("Price           : ");
            sb.append(numberFormat.format(getPrice())).append("\n");
            sb.append("Lot             : ");
            sb.append(numberFormat.format(getLot())).append("\n");
            sb.append("Amount          : ");
            sb.append(numberFormat.format(getAmount())).append("\n");

            sb.append("\n");
            sb.append("SELL ORDER").append("\n");

        }

        sb.append("Price           : ");
        sb.append(numberFormat.format(getTrailingStopPrice())).append("\n");
        sb.append("Lot             : ");
        sb.append(numberFormat.format(getTrailingStopLot())).append("\n");
        sb.append("Amount          : ");
        sb.append(numberFormat.format(amount)).append("\n");
        sb.append("Trailing Point  : ");
        sb.append(numberFormat.format(getTrailingStopPoint())).append("\n");
        sb.append("Target Price  : ");
        sb.append(fieldTargetPrice.getText().toString()).append("\n");

        return sb.toString();
    }


    public void handlerRunOnUiThread(final Runnable run) {
        handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                run.run();
            }
        });
    }

    public void reset() {

        fieldTrailingStopLot.setText("0");
        fieldTrailingPrice.setText("0");
        fieldTrailingStopPoint.setText("0");
        calculate();
        //default 90 days auto add valid until
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Date now = OrderIDGenerator.getTime();
        c.setTime(now);

        c.add(Calendar.DAY_OF_MONTH, 90);
        Date datenew = c.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        fieldValidUntil.setText(dateFormatter.format(datenew));

        btnDropdownCondition.setSelection(0); //default

    }

    private AdvanceOrderList genOrder(String orderID, double fieldQty, String orderType, String board, Double price, Double point, String triggerType) {
        String tpcondition = "";

        final AdvanceOrderList advOrder = new AdvanceOrderList();
        advOrder.setId(OrderIDGenerator.gen(accountselected.getTradingId()));
        advOrder.setEntryDate(OrderIDGenerator.getTime());
        advOrder.setExchange("IDX");
        advOrder.setBoard(board);
        advOrder.setBrokerId(OrderIDGenerator.getBrokerCode());
        Date validOrder = getGTCDate();
        if (validOrder == null) {
            advOrder.setGtc(null);
        } else {
            advOrder.setGtc(validOrder);
        }

        advOrder.setExpiredDate(validOrder);
        advOrder.setTargetBuyOrSell("2");
        advOrder.setOrdType(OrderIDGenerator.getLimitOrder());
        advOrder.setOrderType(orderType);
        advOrder.setStock(stockselected.getSecurities());
        advOrder.setAccId(accountselected.getAccId()); //default customerid
        advOrder.setInvType(accountselected.getInvType());
        advOrder.setPrice(price);
        advOrder.setLot(new Double(fieldQty));
        advOrder.setVolume(new Double(fieldQty * 100)); //default
        advOrder.setStatusId("o"); //default
        advOrder.setComplianceId(accountselected.getComlianceId());
        advOrder.setAccId(accountselected.getAccId());
        advOrder.setExpiredDate(getGTCDate());
        advOrder.setTargetPrice(0D);
        advOrder.setTargetCondition(tpcondition);
        advOrder.setTargetStockSumm("");
        advOrder.setTargetType(triggerType);
        advOrder.setTrailingstoppoint(point); //trailing stop
        advOrder.setBegprice(price);
        if (orderID != null) {
            advOrder.setOrderidbuy(orderID);
        }
        advOrder.setIsActive("0"); // default
        advOrder.CalcTrailingStopLossStep();

        return advOrder;
    }

    public void calculate()
    {
    }

    public void calculateBuy() {
        double price_ = getPrice();
        double qty_ = getLot();
        Double amount = price_ * qty_ * Utils.defaultLotSize;
        Double lot = qty_ * Utils.defaultLotSize;
        LogManager.i(this, "getLot " + qty_ + " price = " + price_);

        if (accountselected != null) {
            double feebuy = accountselected.getFeeBuy();
            Double feeamount = amount * feebuy / 100;
            Double feetotal = amount + feeamount;

            amount = getAmountWithFee("BUY", amount);
        }

        input_amount.setText(formatter2.format(amount));
    }

    public double getAmountWithFee(String bos, double amount) {
        if (accountselected != null) {
            double feebuy = accountselected.getFeeBuy();
            Double feeamount = amount * feebuy / 100;
            Double feetotal = amount + feeamount;

            amount = feetotal;
        }

        return amount;
    }


    public Date getDateMax() {
        Calendar c = Calendar.getInstance();
        Date now = OrderIDGenerator.getTime();
        c.setTime(now);

        c.add(Calendar.DAY_OF_MONTH, 90);
        return c.getTime();
    }

    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                fieldValidUntil.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            }
        }, mYear, mMonth, mDay);

        Date gtcDate = getGTCDate();
        if (gtcDate != null) {
            //set to receive gtc
            Calendar c1 = Calendar.getInstance();
            c1.setTime(gtcDate);
            datePickerDialog.updateDate(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }


    private void setCheckedChoice(int ordinal) {
        Double ecvalue = 0D;
        setPrice(ecvalue);
        setLot(ecvalue);
        setAmount(ecvalue);
        if (ordinal == 0) { //buy
            lblFieldPrice.setText("PRICE");
            lblFieldQtyLot.setText("VOL (LOTS)");
            lblFieldAmount.setText("AMOUNT (IDR)");

            input_price.setEnabled(true);
            input_amount.setEnabled(true);
            input_lot.setEnabled(true);
            setLastPriceTrailingStop();

        } else if (ordinal == 1) { //sell

            lblFieldPrice.setText("QUANTITY (LOTS)");
            lblFieldQtyLot.setText("MARKET PRICE");
            lblFieldAmount.setText("AMOUNT (IDR)");

            input_price.setEnabled(false);
            input_amount.setEnabled(false);
            input_lot.setEnabled(false);
            if (stockselected != null) {
                StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(stockselected.getSecurities() + "#RG");
                if (ss != null) {
                    setLot(ss.getClosing());
                } else {
                    setLot(ecvalue);
                }
            } else {
                setLot(ecvalue);
            }

            if (portfolioSelected != null) {
                setPrice(portfolioSelected.getAvailbaleLot());
                setAmount(portfolioSelected.getValueLastPrice());
            }
        }
    }

    public boolean isValidEntry() {

        if (accountselected == null) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Account",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });


            return false;
        }
        if (stockselected == null) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Stock",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });

            return false;
        }

        Date validDate = getGTCDate();
        Date maxDate = getDateMax();
        if (validDate.after(maxDate)) {

            EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid valid date, cannot more than 90 days",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });


            return false;
        } else {

            Date currentDate = OrderIDGenerator.getTime();
            if (getZeroTimeDate(validDate).compareTo(getZeroTimeDate(currentDate)) < 0) {
                EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid valid date, valid date must be more than current date",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(android.content.DialogInterface dialog, int which) {

                            }
                        });

                return false;
            } else {

            }


        }

        if (choiceBuyOrder.isChecked()) {
            if (getPrice() <= 0) {
                EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Buy Price",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(android.content.DialogInterface dialog, int which) {

                            }
                        });

                return false;
            }

            if (getLot() <= 0) {

                EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Buy Lot",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(android.content.DialogInterface dialog, int which) {

                            }
                        });

                return false;
            }
        }

        if (getTrailingStopPoint() <= 0) {

            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Trailing Stop Point must be more than 0",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });

            return false;
        }

        if (getTrailingStopPrice() <= 0) {

            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Trailing Stop Price must be more than 0",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });

            return false;
        }

        if (getTrailingStopLot() <= 0) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Trailing Stop Lot must be more than 0",
                    "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(android.content.DialogInterface dialog, int which) {

                        }
                    });

            return false;
        }

        if (choiceBuyOrder.isChecked()) {
            double lot = getLot();
            double tslot = getTrailingStopLot();
            if (tslot > lot) {

                EQDialogs.alertdialog(getContext(), "Failed Send Order", "Trailing Stop Lot must be less than Lot Buy Order",
                        "OK", false, new UtilsUI.DialogResponse() {
                            @Override
                            public void performClick(android.content.DialogInterface dialog, int which) {

                            }
                        });

                return false;
            }
        }

        return true;
    }

    private static Date getZeroTimeDate(Date date) {
        Date res = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        res = calendar.getTime();
        return res;
    }

    public double getTrailingStopPoint() {
        String text_ = fieldTrailingStopPoint.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");
        return Integer.parseInt(text_);
    }

    public double getPrice() {
        String text_ = input_price.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");
        return Integer.parseInt(text_);
    }

    public double getAmount() {
        String text_ = input_amount.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");
        return Long.parseLong(text_);
    }

    public double getLot() {
        String text_ = input_lot.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");
        return Integer.parseInt(text_);
    }

    public double getTrailingStopLot() {
        String text_ = fieldTrailingStopLot.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");
        return Integer.parseInt(text_);
    }

    public double getTrailingStopPrice() {
        String text_ = fieldTrailingPrice.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");

        return Integer.parseInt(text_);
    }

    public double getTrailingStopTargetPriceBottom() {
        String text_ = fieldTrailingStopPrice.getText().toString();
        if (text_.isEmpty()) {
            text_ = "0";
        }
        text_ = text_.replace(",", "");

        return Integer.parseInt(text_);
    }

    public ArrayAdapter<String> getAdapterCondition() {
        List<String> data = new ArrayList<>();
        data.add("Last Price");
        data.add("Cost");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_advance_orderpad, data);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return dataAdapter;
    }

    public Date getGTCDate() {
        String text_ = fieldValidUntil.getText().toString();
        if (text_ == null) {
            return null;
        }
        if (text_.isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
            return dateFormatter.parse(text_);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public void renderStock() {
        if (stockselected != null) {
            stockCode.setText(stockselected.getSecurities());
            stockName.setText(stockselected.getName());
        }
    }

    public void renderAccount() { //need account object
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                lbltradinggid.setText(accountselected.getTradingId());
                lblname.setText(accountselected.getName());
                lblnob.setText("NOB : " + numberFormat.format(accountselected.getNetAC()));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stockselected != null) { //unregister
            performReal("FR5S", "0!" + stockselected.getSecurities() + "#" + "RG");
        }
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);

        boolean isbuychoice = isChoiceFromBuy();
        String choice = isbuychoice ? "1" : "2";
        com.brarizo.data.Utils.putString(UI_SELECTED_CHOICE, choice);
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {

    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                FragmentAdvancedTrailingStopForm.this.showError(networkProcessor, e);
            }
        });

    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, final Transaction transaction) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });

        EQStringTCPTransaction trans = (EQStringTCPTransaction) transaction;
        if (trans.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            accountselected = TradingEngine.getInstance().onTRAccount(trans.getData());

            EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            tr.setNetworkClient(this);
            tr.setData(accountselected.getTradingId());
            TradingEngine.getInstance().performTransaction(tr);

        } else if (trans.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
            StockSummary ss = new StockSummary(((EQStringTCPTransaction) transaction).getData());
            StockSummParser.renderSS(ss);
            StockSummParser.update(ss);

            renderSS(ss); //set price
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    setLastPriceTrailingStop();
                }
            });

            performReal("FR5S", "1!" + stockselected.getSecurities() + "#" + "RG");

        } else if (trans.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {
            TradingStore.instance.getModel(TradingStore.DATA_ADVANCE_ORDERLIST).add(orderlist,false);
            if (orderlist.getTargetType().equals(AdvanceOrderList.TARGET_TYPE_TRAILING_STOP_BUY_FIRST)) {
                if (orderReguler != null) {
                    TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(orderReguler, false);
                }
            }
        } else if (trans.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
            if (!trans.getData().contentEquals("empty")) {
                onTRPortfolio(trans.getData());
                if (portfolioSelected != null && portfolioSelected.getStock().contentEquals(stockselected.getSecurities())) {
                    final Portfolio selected = portfolioSelected;
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            setTrailingLot(selected.getAvailbaleLot());
                        }
                    });
                }
            }
        }
    }

    public void onTRPortfolio(final String transdata) {
        try {
            String[] lines = transdata.split("\n");
            Stock stock;
            Portfolio portfolio = new Portfolio();
            portfolio.setPLPercent(0D);
            portfolio.setPLValue(0D);
            portfolio.setMarketValRA(0D);
            portfolio.setValueLastPrice(0D);
            portfolio.setGrossValue(0D);
            LogManager.i(this, "onTRPortfolio.length=" + lines.length);
            for (int i = 0; i < lines.length; i++) {
                String[] data = lines[i].split("\\|");
                stock = new Stock();
                stock.setSecurities(data[1]);
                stock = (Stock) TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{data[1]});
                double lotsize = new Double(stock != null ? stock.getLotSize() : Utils.defaultLotSize);
                Portfolio item = new Portfolio(data, lotsize);

                item.calculate();

                if (stockselected != null && item.getStock().equals(stockselected.getSecurities())) {
                    portfolioSelected = item;
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (choicePortfolio.isChecked()) {
                                FragmentAdvancedTrailingStopForm.this.setPrice(FragmentAdvancedTrailingStopForm.this.portfolioSelected.getAvailbaleLot());
                            }
                        }
                    });

                }
                TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(item, false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    public void setPrice(Double price) {
        input_price.setText(numberFormat.format(price));
    }

    public void setTrailingLot(Double price) {
        LogManager.i(this, "setTrailingLot = " + price);
        fieldTrailingStopLot.setText(numberFormat.format(price));

    }

    public void setTrailingPoint(Double point) {
        fieldTrailingStopPoint.setText(numberFormat.format(point));
    }

    public void setTrailingPrice(Double price) {
        fieldTrailingPrice.setText(numberFormat.format(price));
    }

    @Override
    public void newMessage(Vector<Account> accounts) {

    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction transaction) {
        LogManager.i(this, "onRealTransaction:" + transaction.getData());
        if (transaction.getTypedata().startsWith("RT5S")) {
            StockSummary model = new StockSummary(transaction.getData());
            StockSummParser.renderSS(model);
            renderSS(model);
        }
    }

    @Override
    public void newMessage(Account account) {
        if (accountselected != null && accountselected.getTradingId().equals(account.getTradingId())) {
            accountselected = account;
            renderAccount();
        }
    }

    public boolean isChoiceFromBuy() {
        LogManager.i(this, "isChoiceFromBuy = " + choiceGroup.getCheckedRadioButtonId() + ":" + R.id.choiceBuyOrder + ":" + R.id.choicePortfolio);
        return (choiceGroup.getCheckedRadioButtonId() == R.id.choiceBuyOrder);
    }


    public void renderSS(final StockSummary model) {

        if (stockselected != null) {

            if (model.getCode().equals(stockselected.getSecurities()) && model.getBoard().equals("RG")) {

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        lbllast.setText(model.getFormattedClosing());
                        lblchg.setText(model.getFormattedChange());
                        lblpercent.setText(model.getFormattedPercent());

                        lbllast.setTextColor(model.getColorLast());
                        lblchg.setTextColor(model.getColorChg());
                        lblpercent.setTextColor(model.getColorChg());

                        // PORTFOLIO SELECTED
                        if (portfolioSelected != null) {
                            if (portfolioSelected.getStock().equals(model.getCode())) {
                                if (model.getTradedFrequency() > 0) {
                                    portfolioSelected.setLastPrice(model.getClosing());
                                } else {
                                    portfolioSelected.setLastPrice(model.getPrevious());
                                }
                                portfolioSelected.calculate();

                                if (choicePortfolio.isChecked()) {
                                    setLot(model.getClosing());
                                    setAmount(portfolioSelected.getValueLastPrice());
                                }
                            }
                        }
                    }

                });


            }
        }
    }

    public void setLot(Double price) {
        input_lot.setText(numberFormat.format(price));
    }
    public void setAmount(Double price) {
        input_amount.setText(numberFormat.format(price));
    }

    @Override
    public String getUiName() {
        return "ui.advance.trailingstop.orderpad";
    }

    public void showError(String message) {
        EQDialogs.alertdialog(getContext(), "Failed Send Order", message,
                "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(android.content.DialogInterface dialog, int which) {

                    }
                });
    }


    public void calcTargetPrice() {
        fieldTargetPrice.setText(getTargetPriceCondition());

        try {
            double trailingStopLossPrice = getTrailingStopPrice();
            double trailingStopPoint = getTrailingStopPoint();
            double targetprice = AdvanceOrderList.CalcTrailingStopLossStep(new Double(trailingStopLossPrice), new Double(trailingStopPoint).intValue());
            fieldTrailingStopPrice.setText(formatter.format(targetprice));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showIdentityDialog() {

        final Vector vacc = (Vector) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] sitems = new String[vacc.size()];
        for (int i = 0; i < vacc.size(); i++) {
            sitems[i] = ((Account) vacc.get(i)).getTradingId() + " " + ((Account) vacc.get(i)).getName();
        }

        new MaterialDialog.Builder(getContext())
                .title("CHOOSE IDENTIFICATION")
                .titleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(sitems)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        EQLog.msg("selection " + text + " " + vacc.get(which));
                        accountselected = (Account) vacc.get(which);
                        com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, FragmentAdvancedTrailingStopForm.this.accountselected.getTradingId());
                        renderAccount();

                        EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);

                        tr.setData(accountselected.getAccId());
                        tr.setNetworkClient(FragmentAdvancedTrailingStopForm.this);
                        TradingEngine.getInstance().performTransaction(tr);

                    }

                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.colorGreen))
                .show();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (withdrawalConfirm != null) {
            try {
                withdrawalConfirm.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            withdrawalConfirm = null;
        }

        if (confirmOrder != null) {
            try {
                confirmOrder.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirmOrder = null;
        }
    }

    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);

                handled = true;

                if (v == input_amount) {

                    Double amount = getAmount();
                    Double price = getPrice();
                    Double lot = Double.valueOf(0);
                    if (price > 0 && amount != null && amount > 0) {
                        lot = Math.floor(amount / price / Utils.defaultLotSize);
                        setLot(lot);
                    }
                } else if (v == fieldTrailingPrice) {

                    setTrailingPrice(getTrailingStopPrice());

                    calcTargetPrice();
                } else if (v == fieldTrailingStopLot) {
                    if (isChoiceFromBuy()) {
                        double lot = getLot();
                        double tlot = getTrailingStopLot();
                        LogManager.i(FragmentAdvancedTrailingStopForm.this, "isChoiceFromBuy " + lot + ":" + tlot);
                        if (tlot > lot) {
                            setTrailingLot(lot);
                            UtilsUI.showMessageDialog("Sell Cannot more than Buy Lot Order", getActivity(), true);
                        } else {
                            setTrailingLot(tlot);
                        }
                    }
                    calcTargetPrice();
                } else if (v == fieldTrailingStopPoint) {
                    setTrailingPoint(getTrailingStopPoint());
                    calcTargetPrice();
                } else if (v == input_price) {

                    setPrice(getPrice());
                } else if (v == input_lot) {
                    setLot(getLot());
                    if (isChoiceFromBuy()) {
                        setTrailingLot(getLot());
                    }
                }

                if (isChoiceFromBuy()) {
                    calculateBuy();
                }
            }
            return handled;
        }
    }

}
