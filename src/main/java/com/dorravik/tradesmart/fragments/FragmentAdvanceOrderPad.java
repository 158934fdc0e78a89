/*
 * Builds and sends a conditional limit order. The user picks an account and a stock, enters price,
 * lot and a target price with an equation and a stock-summary condition, and sets optional GTC and
 * expiry dates. onResume restores the cached account and the stored stock code, asks the feed
 * engine for a stock summary and the trading engine for order-pad data, and wires all input
 * listeners; replies arrive in onTransactionReceived and live updates in onRealTransaction.
 * Sending runs isValidEntry, then a disclaimer dialog, then genOrder into the shared orderlist
 * field, then a confirm dialog whose YES button submits the entry-order transaction; that
 * transaction's reply stores the same orderlist. The account and portfolio listeners added in
 * onResume are removed again in onStop.
 */
package com.dorravik.tradesmart.fragments;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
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
import com.dorravik.tradesmart.activities.AdvancedOrderConditionalPriceConfirm;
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

/**
 * Every transaction the fragment starts names it as NetworkClient, so all feed and trading replies
 * come back through onStarted, onExceptionThrown and onTransactionReceived. Account updates arrive
 * through the onAccountListener methods.
 */
public class FragmentAdvanceOrderPad extends BaseFragment implements NetworkClient, onAccountListener {

    /**
     * onResume uses this key to look up the default account, and showIdentityDialog stores the
     * chosen trading id under it, so a chosen account is restored on the next resume.
     */
    public static String DATA_ACCOUNT_CACHE = "advance.account";
    /**
     * Null until an account is found. It is replaced wholesale by newMessage(Account) when the
     * trading id matches, by the order-pad reply, and by a choice in showIdentityDialog.
     */
    private Account accountselected;
    /**
     * Resolved in onResume from the code stored under BottomBuy.UI_STOCK_SELECTED. It stays null
     * when that code is empty or missing from DATA_STOCK, and isValidEntry refuses to send an
     * order while it is null.
     */
    Stock stockselected;

    private Unbinder unbinder;
    private View view;

    @BindView(R.id.ivSearch)
    ImageView ivSearch;

    @BindView(R.id.container_identity)
    RelativeLayout container_identity;

    @BindView(R.id.lblname)
    SFUIRegular lblname;

    @BindView(R.id.lbltradinggid)
    SFUIRegular lbltradinggid;

    @BindView(R.id.lblnob)
    SFUIRegular lblnob;

    @BindView(R.id.lblval)
    SFUIRegular lblval;

    @BindView(R.id.input_lot)
    EditText inputLot;

    @BindView(R.id.input_price)
    EditText inputPrice;

    @BindView(R.id.input_amount)
    EditText inputAmount;

    @BindView(R.id.stockName)
    SFUIRegular stockName;

    @BindView(R.id.stockCode)
    SFUISemiBold stockCode;

    @BindView(R.id.lbllast)
    SFUIRegular lbllast;

    @BindView(R.id.lblchg)
    SFUIRegular lblchg;

    @BindView(R.id.lblpercent)
    SFUIRegular lblpercent;

    @BindView(R.id.icon_up)
    ImageView iconUp;

    @BindView(R.id.icon_bottom)
    ImageView iconBottom;

    @BindView(R.id.btnSellBottom)
    LinearLayout btnSellBottom;
    @BindView(R.id.btnBuyBottom)
    LinearLayout btnBuyBottom;


    /**
     * Both callbacks go to updatePorto, which ignores every portfolio row except the one for the
     * selected account and stock. The listener is added in onResume and removed in onStop.
     */
    private onPortfolioListener portoListener = new onPortfolioListener() {
        @Override
        public void newMessage(Portfolio message) {
            updatePorto(message);
        }

        @Override
        public void newMessage(Vector<Portfolio> message) {
            updatePorto(message);
        }
    };


    @BindView(R.id.icon_up_adv)
    ImageView iconUpAdv;

    @BindView(R.id.icon_bottom_adv)
    ImageView iconBottomAdv;
    /**
     * Shows the available portfolio volume for the selected account and stock. It is set back to
     * "0" whenever the account changes so that no earlier value shows before a matching portfolio
     * message arrives.
     */
    @BindView(R.id.input_available_lot)
    EditText inputavailporto;

    @BindView(R.id.input_date_adv)
    EditText inputDateAdv;

    @BindView(R.id.input_price_adv)
    EditText inputPriceAdv;

    @BindView(R.id.cbIsGtc)
    CheckBox cbIsGtc;

    @BindView(R.id.btnDropdownEquation)
    Spinner btnDropdownEquation;
    @BindView(R.id.btnDropdownCondition)
    Spinner btnDropdownCondition;

    /**
     * Both keep their initial "1" in the code shown; the codes placed in the order are read from
     * the spinners by getSelectedTargetEquation and getSelectedTargetStocksumm.
     */
    private String selectedEquation = "1";
    private String selectedCondition = "1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_advance_orderpad, container, false);
        // Binds every @BindView field to the inflated layout. The fields are valid only until
        // unbind in onDestroyView, and onResume uses them right away.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields no longer point at live views, so nothing may touch
        // them once the view is destroyed.
        unbinder.unbind();
    }

    @BindView(R.id.input_exp_date)
    EditText input_exp_date;

    /**
     * All four formats group thousands with commas and show no decimals, so 1250000.0 prints as
     * "1,250,000". The getters strip the commas again before parsing.
     */
    private NumberFormat numberFormat = Utils.getDecimalFormat("#,##0");
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    NumberFormat formatter2 = Utils.getDecimalFormat("#,##0");
    NumberFormat decDownRounding = Utils.getDecimalFormat("#,##0");
    /**
     * Kept as fields so that showConfirmWithdrawal can close the previous disclaimer and onPause
     * can close whichever dialog is open.
     */
    private WithdrawalDisclaimer withdrawalDisclaimer = null;
    private AdvancedOrderConditionalPriceConfirm confirmOrder =null;

    @Override
    public void onResume() {
        super.onResume();
        showProgress = true;
        // Each registration here is matched by a removal in onStop.
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, portoListener);
        accountselected = TradingEngine.getInstance().getDefaultAccount(DATA_ACCOUNT_CACHE);
        // renderAccount posts to the UI thread and does nothing while the account is null.
        renderAccount();

        inputavailporto.setText("0");

        EQStringTCPTransaction tr;
        // This is the same key that the search button passes to AddStock as its target, so a stock
        // picked there is read back here on the next resume. An empty result skips all stock work.
        String stockselecteds = com.brarizo.data.Utils.getString(BottomBuy.UI_STOCK_SELECTED, "");
        LogManager.i(this,"cek stock --- "+stockselecteds);
        if (!(stockselecteds.isEmpty()))
        {
            stockselected = (Stock)TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new Object[] {stockselecteds});
            if (stockselected!=null) {
                // A cached summary under the security code plus "#RG" is drawn at once, before the
                // fresh summary requested below comes back.
                StockSummary ssmdl = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData( stockselected.getSecurities() + "#RG");
                if (ssmdl!=null) {
                    renderSS(ssmdl);
                }
                renderStock();
            } else {
                LogManager.i(this,"cek DATA_STOCK "+TradingStore.instance.getModel(TradingStore.DATA_STOCK).size());
            }

            if (stockselected!=null) {
                // The reply is handled in onTransactionReceived under TR_STOCK_SUMM, which also
                // sends the "1!" FR5S request for the same key.
                tr = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
                tr.setNetworkClient(this);
                tr.setData(stockselected.getSecurities() + "#RG");
                FeedEngine.getInstance().performTransaction(tr);
            }
        }
        if (accountselected!=null) {
            inputavailporto.setText("0");

            tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);
            // The payload is trading id, "1" and the security code joined by pipes, or the literal
            // "empty" when there is no stock; for example "12345|1|XYZ".
            tr.setData(accountselected.getTradingId()+"|1|"+ (stockselected !=null?stockselected.getSecurities():"empty"));
            tr.setNetworkClient(this);
            TradingEngine.getInstance().performTransaction(tr);
        }
        // All listeners are set again on every resume. setOnClickListener and its siblings replace
        // the earlier listener, so they do not pile up.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), AddStock.class);
                i.putExtra("title", "Add Stock");
                // Tells AddStock which key to write the picked stock under, the same key onResume
                // reads.
                i.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, BottomBuy.UI_STOCK_SELECTED);
                i.putExtra(AddStock.UI_SYNC_ORDERPAD, "true");
                startActivity(i);
            }
        });

        iconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the current price through OrderIDGenerator.getPriceUp. getPrice throws
                // NumberFormatException on text that is not a whole number.
                double price = OrderIDGenerator.getPriceUp(getPrice());
                EQLog.msg("price " + price + " " + getPrice());

                inputPrice.setText(formatter2.format(price));
                // Recomputes the amount so that it follows the new price.
                calculate();
            }
        });
        iconBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price = OrderIDGenerator.getPriceDown(getPrice());
                EQLog.msg("price bottom " + price + " " + getPrice());
                inputPrice.setText(formatter2.format(price));
                calculate();
            }
        });

        iconUpAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the target price moves here. calculate uses just the order price and lot,
                // so the amount does not change.
                double price = OrderIDGenerator.getPriceUp(getTargetPrice());
                EQLog.msg("price " + price + " " + getPrice());

                inputPriceAdv.setText(formatter2.format(price));
                calculate();
            }
        });
        iconBottomAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price = OrderIDGenerator.getPriceDown(getTargetPrice());
                EQLog.msg("price bottom " + price + " " + getPrice());
                inputPriceAdv.setText(formatter2.format(price));
                calculate();
            }
        });
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });
        btnBuyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buy is sent as "1". sendOrder treats "1" as BUY and any other code as SELL.
                sendOrder("1");
            }
        });
        btnSellBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOrder("2");
            }
        });

        // Clicks only reach this field while it is enabled, which happens only while GTC is
        // checked.
        inputDateAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        input_exp_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateExpiredPickerDialog();
            }
        });
        // Gaining focus clears the field for fresh input. Losing focus with an empty field writes
        // "0" and recalculates; non-empty text is left as typed and is recalculated by the editor
        // action instead.
        inputLot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any exception, such as a parse error inside calculate, is printed and dropped so
                // the focus change still completes.
                try {
                    if (hasFocus) {
                        inputLot.setText("");
                    } else {
                        if (inputLot.getText().toString().isEmpty()) {
                            inputLot.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty amount becomes "0", but calculate then overwrites it with price × lot × lot
        // size, so the amount always ends up derived from the other two fields.
        inputAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        inputAmount.setText("");
                    } else {
                        if (inputAmount.getText().toString().isEmpty()) {
                            inputAmount.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the NEXT and DONE keyboard actions recalculate. Returning false leaves the event
        // unconsumed, so the keyboard's normal move-next or close behaviour still happens.
        inputLot.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_DONE) {
                    calculate();
                }
                return false;
            }
        });
        inputPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        inputPrice.setText("");
                    } else {
                        if (inputPrice.getText().toString().isEmpty()) {
                            inputPrice.setText("0");
                            calculate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        inputPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_DONE) {
                    calculate();
                }
                return false;
            }
        });
        inputAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_DONE) {

                    // Lot is derived only when both the price and the typed amount are positive.
                    // Otherwise the lot is left as it was, and calculate below still rewrites the
                    // amount.
                    Double price = getPrice();
                    Double lot = 0.0;
                    Double value = getAmount();
                    // derive the lot count from the entered amount
                    if (price > 0 && value != null && value > 0) {
                        // With a lot size of 100 and a price of 500, an amount of 1,020,000 gives
                        // 1,020,000 / 500 / 100 = 20.4, which floors to 20 lots. calculate then
                        // rewrites the amount to 20 × 500 × 100 = 1,000,000, snapping it to whole
                        // lots.
                        lot = value / price / Utils.defaultLotSize.intValue();
                        lot = Math.floor(lot);
                        setLot(lot);
                    }
                    calculate();
                }
                return false;
            }
        });
        // Losing focus either turns an empty field into "0" or rewrites the number with thousands
        // separators ("1500" becomes "1,500"). No recalculation happens because the target price
        // is not part of the amount.
        inputPriceAdv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        inputPriceAdv.setText("");
                    } else {
                        if (inputPriceAdv.getText() != null && inputPriceAdv.getText().toString().isEmpty()) {
                            inputPriceAdv.setText("0");
                        } else if (inputPriceAdv != null) {
                            inputPriceAdv.setText(formatter2.format(getTargetPrice()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The spinner item text is what getSelectedTargetEquation and getSelectedTargetStocksumm
        // compare against, so the adapter strings and those mappings must stay in step.
        btnDropdownEquation.setAdapter(getAdapterEquation());
        btnDropdownCondition.setAdapter(getAdapterCondition());

        // GTC starts unchecked on every resume, with its date field disabled and so unclickable.
        cbIsGtc.setChecked(false);
        inputDateAdv.setEnabled(false);
        cbIsGtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking GTC fills both the GTC and expiry fields with the same 90-day date,
                // which meets the rule in isValidEntry that the two must fall on the same day.
                // Unchecking clears only the GTC date and leaves the expiry as it is.
                if (cbIsGtc.isChecked()) {
                    inputDateAdv.setEnabled(true);
                    inputDateAdv.setText(getGtcDateMax());
                    input_exp_date.setText(getGtcDateMax());
                } else {
                    inputDateAdv.setEnabled(false);
                    inputDateAdv.setText("");
                }
            }
        });


        // A default expiry is written only when the field is empty, so a date the user picked
        // survives a later resume.
        if (input_exp_date.getText().toString().isEmpty()){
            input_exp_date.setText(getGtcDateMax());
        }
    }

    public void setLot(Double data) {
        inputLot.setText(numberFormat.format(data));
    }

    public void setAmount(Double data) {
        inputAmount.setText(numberFormat.format(data));
    }

    /**
     * The fee is a percentage of the amount, added for "BUY" and subtracted for any other action.
     * For example, a buy fee of 0.15 on 1,000,000 gives 1,001,500, and a sell fee of 0.25 gives
     * 997,500. With no account the amount comes back unchanged.
     */
    public double getAmountWithFee(String action, double amount) {
        if (null != accountselected) {
            double fee = ((action.equals("BUY") ? accountselected.getFeeBuy() : accountselected.getFeeSell()) * amount) / 100;
            if (action.equals("BUY")) {
                amount += fee;
            } else {
                amount -= fee;
            }
        }
        return amount;
    }

    /**
     * Any earlier disclaimer is closed first, and a failure while closing it is only printed. The
     * new dialog runs onclick when OK is pressed, which is how sendOrder moves on to building the
     * order.
     */
    public void showConfirmWithdrawal(View.OnClickListener onclick) {
        if (withdrawalDisclaimer != null) {
            try {
                withdrawalDisclaimer.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        withdrawalDisclaimer = new WithdrawalDisclaimer(getContext(), R.style.ProgressDialog);
        withdrawalDisclaimer.setCanceledOnTouchOutside(true);
        withdrawalDisclaimer.show();
        String content = getDisclaimerContent();
        withdrawalDisclaimer.setContent(content);
        withdrawalDisclaimer.onClickOK = onclick;
        Log.i(getClass().toString(), "showDisclaimer");
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. The bytes are decoded
     * with the platform default charset. Any IOException yields an empty string.
     */
    public String getDisclaimerContent() {
        try {
            InputStream is = getContext().getAssets().open("data/disclaimer_ao.txt");
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The position of each label matters: getSelectedTargetStocksumm maps "Last Price" to "1",
     * "Best Bid Price" to "2" and anything else to "3".
     */
    public ArrayAdapter<String> getAdapterCondition() {
        List<String> categories = new ArrayList<String>();
        categories.add("Last Price");
        categories.add("Best Bid Price");
        categories.add("Best Offer Price");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_advance_orderpad, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return dataAdapter;
    }

    /**
     * getSelectedTargetEquation maps "=" to "1", ">=" to "2" and anything else to "3".
     */
    public ArrayAdapter<String> getAdapterEquation() {
        List<String> categories = new ArrayList<String>();
        categories.add("=");
        categories.add(">=");
        categories.add("<=");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_advance_orderpad, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return dataAdapter;
    }

    public String getGtcDateMax() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Counts 90 days from OrderIDGenerator.getTime() rather than from the device clock, and
        // returns the result as dd/MM/yyyy text.
        c.setTime(OrderIDGenerator.getTime());
        c.add(Calendar.DATE, 90);
        Date date = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    /**
     * The picker opens on today and then jumps to the current expiry. getExpiredDate falls back to
     * 30 days ahead when the field will not parse.
     */
    private void showDateExpiredPickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added. The text is not
                        // zero-padded (day 5 of month index 2 gives "5/3/…"), and the dd/MM/yyyy
                        // parser still reads it.
                        input_exp_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        // While GTC is on, the GTC date follows the expiry so that the same-day
                        // check in isValidEntry keeps passing.
                        if (cbIsGtc.isChecked()) {
                            inputDateAdv.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        }
                    }
                }
                , year, month, day);

        Date expiredDate = this.getExpiredDate();
        if (expiredDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(expiredDate);
            dpd.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dpd.show();
    }

    /**
     * Closes and drops both dialogs so that none stays attached after the fragment pauses.
     * sendOrder creates new ones on the next attempt.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (withdrawalDisclaimer!=null) {
            try {
                withdrawalDisclaimer.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            withdrawalDisclaimer = null;
        }
        if (confirmOrder!=null) {
            try {
                confirmOrder.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirmOrder = null;
        }
    }

    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Picking a GTC date writes the expiry as well, so the two always match
                        // after a pick.
                        inputDateAdv.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        input_exp_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }
                , year, month, day);
        // An empty or unparsable GTC field gives null, and the picker then stays on today.
        Date gtcDate = this.getGTCDate();
        if (gtcDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(gtcDate);
            dpd.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dpd.show();
    }

    /**
     * Zeroing the price and lot before calculate makes the amount "0". The GTC checkbox and the
     * expiry field are not touched.
     */
    public void reset() {
        inputPrice.setText("0");
        inputLot.setText("0");
        inputPriceAdv.setText("0");
        calculate();
        inputDateAdv.setText("");
        btnDropdownCondition.setSelection(0);
        btnDropdownEquation.setSelection(0);
    }

    public double getAmount() {
        String price = inputAmount.getText().toString();
        if (price.isEmpty()) price = "0";
        // Commas are stripped and the rest is parsed as a long, so "1,250,000" gives 1250000 and
        // empty gives 0. Text that is not a whole number throws NumberFormatException to the
        // caller.
        return Long.parseLong(price.replace(",", ""));
    }

    /**
     * Parsed as an int after stripping commas, so "1,500" gives 1500. Decimal text or values
     * beyond the int range throw NumberFormatException to the caller.
     */
    public double getPrice() {
        String price = inputPrice.getText().toString();
        if (price.isEmpty()) price = "0";
        return Integer.parseInt(price.replace(",", ""));
    }

    /**
     * Same parsing rules as getPrice, applied to the target price field.
     */
    public double getTargetPrice() {
        String price = inputPriceAdv.getText().toString();
        if (price.isEmpty()) price = "0";
        return Integer.parseInt(price.replace(",", ""));
    }

    /**
     * Same parsing rules as getPrice; this one feeds both calculate and the lot check in
     * isValidEntry.
     */
    public double getLot() {
        String lot = inputLot.getText().toString();
        if (lot.isEmpty()) lot = "0";
        return Integer.parseInt(lot.replace(",", ""));
    }

    public void calculate() {

        double lot = getLot();
        // Amount before fees is price × lot × lot size; for example 500 × 20 × 100 = 1,000,000,
        // shown as "1,000,000".
        double amount = getPrice() * lot * Utils.defaultLotSize.intValue();

        inputAmount.setText(formatter2.format(amount));
    }

    public void handlerRunOnUiThread(final Runnable run)
    {
        // Wraps run in another Runnable and hands it to the inherited handler's runOnUiThread.
        handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                run.run();
            }
        });
    }

    public void sendOrder(final String orderType) {
        String bos="BUY";
        if (orderType.equals("1"))
            bos="BUY";
        else
            bos="SELL";

        // isValidEntry shows its own error dialog for the first rule that fails, so nothing more
        // happens here on failure.
        if (isValidEntry(bos)) {
            showConfirmWithdrawal(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The values are read when the disclaimer's OK is pressed, not when Buy or
                    // Sell was tapped, so edits made while the disclaimer was open are used.
                    double price = getPrice();
                    double lot = getLot();
                    double targetprice = getTargetPrice();
                    String selectedEquation = getSelectedTargetEquation();
                    String selectedCondition = getSelectedTargetStocksumm();

                    LogManager.i(this, "cek ---- " + FragmentAdvanceOrderPad.this.selectedCondition + ":" + FragmentAdvanceOrderPad.this.selectedEquation + ":" + "price = " + price + ":" + "lot = " + lot + ":" + "targetprice = " + selectedEquation);

                    // Order source "0" and board "RG" are fixed here. genOrder reads the expiry
                    // from the field itself, and the result is kept in orderlist for the YES
                    // callback and for the entry-order reply.
                    orderlist = genOrder(lot,"0","RG",orderType,price, cbIsGtc.isChecked(),null, targetprice, selectedEquation, selectedCondition);
                    // Side "M", set by genOrder for margin buys, is shown as BUY just like "1".
                    String action = (orderlist.getTargetBuyOrSell().equals("1") || orderlist.getTargetBuyOrSell().equals("M"))?"BUY":"SELL";
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    double amount = price * lot * Utils.defaultLotSize.intValue();
                    // The confirm dialog shows the amount including fees and "-" for GTC when the
                    // box is unchecked. When it is checked, isValidEntry has already required a
                    // GTC date that parses.
                    confirmOrder = new  AdvancedOrderConditionalPriceConfirm(
                            getContext(),
                            R.style.ProgressDialog,
                            accountselected.getAccId(),
                            stockselected.getSecurities(),
                            action,
                            price,
                            lot,
                            getAmountWithFee(action, amount),
                            cbIsGtc.isChecked() ? sdf.format(getGTCDate()) : "-",
                            sdf.format(getExpiredDate()),
                            orderlist.getTargetStockSummDesc(),
                            orderlist.getTargetConditionDesc(),
                            getTargetPrice(),
                            new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int which) {
                                    // Only the YES button acts; any other button leaves the dialog
                                    // open and sends nothing.
                                    if (which == UtilsUI.DialogResponse.C_YES_DLG) {
                                        // The message is built from orderlist before reset clears
                                        // the inputs, so reset does not change what is sent. The
                                        // quickfix field separators (\001) are swapped for "|" in
                                        // the transaction payload.
                                        Message message = TradingEngine.getInstance().createAdvanceOrderList(orderlist);
                                        FragmentAdvanceOrderPad.this.reset();
                                        EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
                                        tr.setData(message.toString().replace("\001", "|")  );
                                        tr.setNetworkClient(FragmentAdvanceOrderPad.this);
                                        TradingEngine.getInstance().performTransaction(tr);
                                        dialog.dismiss();
                                    }
                                }
                            }
                    );
                    confirmOrder.show();
                }
            });
        }
    }

    /**
     * Builds a multi-line text summary from live field values. The amount here uses a fixed factor
     * of 100, so 20 lots at 500 shows 1,000,000.
     */
    public String genConfirm(AdvanceOrderList data) {
        String action = (data.getTargetBuyOrSell().equals("1") || data.getTargetBuyOrSell().equals("M"))?"BUY":"SELL";

        StringBuffer sb = new StringBuffer();
        double value = (getLot() * getPrice()*100);

        sb.append("Account ID    : ").append(data.getAccId()).append("\n")
                .append("Buy/Sell      : ").append(action).append("\n")
                .append("Stock         : ").append(data.getStock()).append("\n")
                .append("Price         : ").append(numberFormat.format(getPrice())).append("\n")
                .append("Lot           : ").append(numberFormat.format(getLot())).append("\n")
                .append("Amount        : ").append(numberFormat.format(value)).append("\n")
                .append("Condition     : ").append(data.getTargetStockSummDesc()).append("\n")
                .append("Equation      : ").append(data.getTargetConditionDesc()).append("\n")
                .append("Target Price  : ").append(numberFormat.format(getTargetPrice())).append("\n");
        return sb.toString();
    }

    public String getSelectedTargetStocksumm() {
        String data = (String) btnDropdownCondition.getSelectedItem();
        // Matches the label case-insensitively. Any label other than the first two maps to "3", so
        // the result is never empty.
        if (data.toLowerCase().equals("last price")) {
            return "1";
        }
        if (data.toLowerCase().equals("best bid price")) {
            return "2";
        }
        return "3";
    }

    public String getSelectedTargetEquation() {
        String data = (String) btnDropdownEquation.getSelectedItem();
        // Matches the label exactly; any label other than "=" and ">=" maps to "3".
        if (data.equals("=")) {
            return "1";
        }
        if (data.equals(">=")) {
            return "2";
        }
        return "3";
    }

    /**
     * Shared between the confirm callback in sendOrder and the TR_ENTRY_ORDER reply. A later send
     * replaces it, and the reply then stores whichever order is current.
     */
    private AdvanceOrderList orderlist = null;

    private AdvanceOrderList genOrder(double lot,String orderSource, String boardtype, String buyorsell, Double price, boolean isUseGtc, Date expiresDate, Double targetPrice, String targetCondition, String targetStockSumm) {
        AdvanceOrderList env = new AdvanceOrderList();

        // The client order id is generated from the selected account's trading id, so this method
        // needs a non-null account, which isValidEntry ensures.
        String clOrdID = OrderIDGenerator.gen(accountselected.getTradingId());
        env.setId(clOrdID);
        env.setEntryDate(OrderIDGenerator.getTime());
        env.setExchange("IDX");
        env.setBoard(boardtype);
        env.setBrokerId(OrderIDGenerator.getBrokerCode());

        // The GTC date is attached only while the checkbox is on; otherwise it stays null, even if
        // the field still holds text.
        Date gtcDate = isUseGtc?getGTCDate():null;

        if (gtcDate==null)
        {
            env.setGtc(null);
        }
        else
        {
            env.setGtc(gtcDate);
        }

        // margin accounts buy with order side "M"
        if (accountselected.getAccType().equals("MR") && buyorsell.equals("1")) {
            env.setTargetBuyOrSell("M");
        } else {
            env.setTargetBuyOrSell(buyorsell);
        }
        // Every order built here is a limit order, with the target price and condition carried
        // alongside.
        env.setOrdType(OrderIDGenerator.getLimitOrder());

        env.setOrderType(orderSource);

        String stockcode = stockselected.getSecurities();
        env.setStock(stockcode);

        String accountid = accountselected.getAccId();
        env.setAccId(accountid);

        String invType = accountselected.getInvType();
        env.setInvType(invType);

        env.setPrice(price);
        env.setLot(new Double(lot));
        // Volume is lot × 100, so 20 lots gives 2,000.
        env.setVolume(new Double(lot * 100.0));
        env.setStatusId("o");

        String comliance = accountselected.getComlianceId();
        env.setComplianceId(comliance);

        String accountId = accountselected.getAccId();
        env.setAccId(accountId);

        // Taken from the expiry field, or 30 days from now when the field does not parse.
        Date expiredDate = this.getExpiredDate();
        env.setExpiredDate(expiredDate);

        env.setTargetPrice(targetPrice);
        env.setTargetCondition(targetCondition);
        env.setTargetStockSumm(targetStockSumm);
        // Always "1" here, together with the target price, equation code and condition code passed
        // in.
        env.setTargetType("1");

         return env;
    }

    /**
     * A parsed date is at midnight. On any failure, including empty text, the stack trace is
     * printed and now + 30 days is returned with the current time of day, so this never returns
     * null.
     */
    public Date getExpiredDate() {
        String date = input_exp_date.getText().toString();
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            return format.parse(date);
        } catch (Exception e){
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            c.add(Calendar.DATE, 30);
            return c.getTime();
        }
    }

    /**
     * Returns null for empty text or text that will not parse, which isValidEntry reports as an
     * invalid GTC date.
     */
    public Date getGTCDate() {
        String date = inputDateAdv.getText().toString();
        if(date == null) return null;
        if(date.isEmpty()) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            return format.parse(date);
        } catch (Exception e){
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Rules are checked in a fixed order and only the first failure is reported. Failures in the
     * GTC branch return at once; the others set valid to false and fall through to the return.
     */
    public boolean isValidEntry(String entryType) {
        boolean valid = true;
        if (accountselected == null) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Account", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else if (stockselected == null) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Stock", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else if (getSelectedTargetEquation().isEmpty()) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Equation", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else if (getSelectedTargetStocksumm().isEmpty()) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Condition", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else if (getLot() <= 0) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Lot", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;

        } else if (getPrice() <= 0) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Price", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else if (getTargetPrice() <= 0) {
            EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid Cond. Price", "OK", false, new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {

                }
            });
            valid = false;
        } else {
            boolean is_gtc = cbIsGtc.isChecked();
            if (is_gtc) {
                // With GTC on, the date must parse, must not be after getDateMax, and must not
                // fall on a day before today.
                Date gtcDate = this.getGTCDate();

                if (gtcDate == null) {
                    EQDialogs.alertdialog(getContext(), "Failed Send Order", "Please Enter Valid GTC", "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {

                        }
                    });
                    return false;
                } else if (gtcDate.after(getDateMax())) {
                    EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid gtc date, cannot more than 90 days", "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {

                        }
                    });
                    return false;
                } else if (getZeroTimeDate(gtcDate).compareTo(getZeroTimeDate(OrderIDGenerator.getTime())) < 0) {
                    EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid gtc date, gtc date must be more than current date", "OK", false, new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {

                        }
                    });
                    return false;
                }
            }
            // The expiry is checked against the same getDateMax limit used for the GTC date.
            if (getExpiredDate().after(getDateMax())){
                EQDialogs.alertdialog(getContext(), "Failed Send Order", "expired date, cannot more than 120 days", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialog, int which) {

                    }
                });
                valid = false;
            }else if (getZeroTimeDate(getExpiredDate()).compareTo(getZeroTimeDate(OrderIDGenerator.getTime())) < 0){
                EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid expired date, expired date must be more than current date", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialog, int which) {

                    }
                });
                valid = false;
            }else if (is_gtc && ( getZeroTimeDate(getGTCDate()).compareTo(getZeroTimeDate(getExpiredDate())) != 0 ) ) {
                EQDialogs.alertdialog(getContext(), "Failed Send Order", "invalid expired date, expired date must be same with gtc date", "OK", false, new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialog, int which) {

                    }
                });
                valid = false;
            }else if (!isCekAccountWelnefenAllowed(entryType)){
                valid = false;
            }else if (isQtyOrderIsMoreThanQtyLimitAndUserValueLimit(entryType)){
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone, so 14:30 becomes midnight,
     * which makes date comparisons ignore the time of day.
     */
    private static Date getZeroTimeDate(Date date) {
        Date res = date;
        Calendar calendar = Calendar.getInstance();

        calendar.setTime( date );
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        res = calendar.getTime();

        return res;
    }

    private boolean isQtyOrderIsMoreThanQtyLimitAndUserValueLimit(String entryType){
        EQLog.msg("isQtyOrderIsMoreThanQtyLimitAndUserValueLimit "+ TradingSetting.userQtyLimit +" "+TradingSetting.userValueLimit);

        // -1 on a limit means that limit is not set; with both at -1 there is nothing to check
        if(TradingSetting.userQtyLimit.longValue()==-1L && TradingSetting.userValueLimit.longValue()==-1L){
            return false;
        }

        Double lot = getLot();
        Double price = getPrice();
        // With TradingSetting.LOTSIZE at 100, 20 lots at a price of 500 gives a quantity of 2,000
        // and a value of 1,000,000 plus or minus the fee for the side.
        Double qty = lot * TradingSetting.LOTSIZE;
        Double value = getAmountWithFee(entryType, (qty * price));

        EQLog.msg("cek isQtyOrderIsMoreThanQtyLimitAndUserValueLimit lot|"+lot+" price|"+price+" qty|"+qty+" value|"+value);

        EQLog.msg("cek TradingSetting.userQtyLimit isQtyOrderIsMoreThanQtyLimitAndUserValueLimit qtyLimit| "+TradingSetting.userQtyLimit+" valueLimit| "+TradingSetting.userValueLimit);
        // Either limit can trip on its own. When both are exceeded, only the volume error is shown
        // because it is tested first.
        if((TradingSetting.userQtyLimit.longValue()!=-1L && qty > TradingSetting.userQtyLimit.longValue()) || (TradingSetting.userValueLimit.longValue()!=-1L && value > TradingSetting.userValueLimit.longValue()) ){
            if(TradingSetting.userQtyLimit.longValue()!=-1L && qty > TradingSetting.userQtyLimit.longValue()){
                showError("[02044] Order Is Over Maximum Volume Per Order\t");
            } else if(TradingSetting.userValueLimit.longValue()!=-1L && value > TradingSetting.userValueLimit.longValue()){
                showError("[02045] Order Is Over Maximum Value Per Order\t");
            }
            return true;
        }

        return false;
    }

    /**
     * For BUY, the block must be "A" and the status must not be "SB". An "SL" account then needs a
     * stock type code containing "S", and any other account type needs its (account type,
     * security) pair in DATA_ACCSTOCK. For any other side, the block must be "A", and an "SL"
     * account must already hold the stock in DATA_PORTFOLIO. Every failure shows its own message
     * and returns false.
     */
    private boolean isCekAccountWelnefenAllowed(String entryType){
        if (entryType.equals("BUY")) {
            LogManager.i(this,"cek account type " + accountselected.getStatus() + " "+ accountselected.getBlock());

            if (!accountselected.getBlock().equals("A") || accountselected.getStatus().equals("SB")) {
                showError("[02046] Your Account is SUSPEND BUY\n- Check Account Status");
                return false;
            }

            if (accountselected!=null && accountselected.getAccType().equals("SL"))
            {
                if (stockselected != null) {
                    String entryTypeCode = StockParser.getStockTypeWelnefenAndLQ45(stockselected.getSecurities());
                    EQLog.msg("entryType "+entryType+" is "+entryTypeCode);
                    if (!entryTypeCode.isEmpty() && entryTypeCode.contains("S"))
                    {
                        return entryTypeCode.contains("S");
                    }
                    else
                    {
                        showError(TradingSetting.popup_sl_error_not_welnefen);
                        return false;
                    }

                }
            }
            else if (accountselected!=null)
            {
                // The lookup key is the account type plus the security code; a negative index
                // means the pair is missing, and the buy is refused.
                int idx_stock = TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).getIndexByKey(new Object[] {accountselected.getAccType(),stockselected.getSecurities()});
                if (idx_stock<0)
                {
                    showError("invalid stock for this account type");
                    return false;
                }
            }
        } else {

            EQLog.msg("account type "+ accountselected.getAccType());
            if (!accountselected.getBlock().equals("A"))
            {
                showError("[0207] Your Account is SUSPEND SELL\n- Check Account Status");
                return false;
            }

            if (accountselected!=null && accountselected.getAccType().equals("SL")) {

                if (stockselected != null) {
                    // The portfolio is keyed by trading id and security code; with no row, an "SL"
                    // account may not sell.
                    Portfolio pf = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new String[] {accountselected.getTradingId(), stockselected.getSecurities()});

                    if (pf == null) {
                        showError( TradingSetting.popup_sl_error_short_selling);
                        return false;
                    }


                }
            }
        }
        return true;
    }

    /**
     * A single-button alert titled "Failed Send Order" whose button does nothing beyond closing
     * it.
     */
    public void showError(String message) {
        EQDialogs.alertdialog(getContext(), "Failed Send Order", message, "OK", false, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Now plus 90 days, keeping the current time of day. Dates parsed from the fields are at
     * midnight, so a date exactly 90 days ahead is not after this value, while 91 days ahead is.
     */
    public Date getDateMax() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 90);
        return c.getTime();
    }

    private void showIdentityDialog()
    {
        // The list labels are "tradingId name" in store order, and the chosen position indexes the
        // same vector to fetch the Account.
        final Vector vacc = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String [] sitems = new String[vacc.size()];
        for (int i=0;i<vacc.size();i++) {
            sitems[i] = ((Account)vacc.get(i)).getTradingId()+" "+((Account)vacc.get(i)).getName();
        }
        new MaterialDialog.Builder(getContext())
                .title("CHOOSE IDENTIFICATION")
                .titleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(sitems)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        EQLog.msg("selection "+text+" "+vacc.get(position));
                        // A choice saves the trading id under the cache key, redraws the account,
                        // zeroes the available volume and asks for order-pad data for the new
                        // account and the current stock.
                        accountselected = (Account)vacc.get(position);
                        com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE,accountselected.getTradingId());
                        renderAccount();
                        inputavailporto.setText("0");

                        EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ORDERPAD);
                        String stockselecteds = accountselected.getTradingId()+"|1|"+ (stockselected !=null?stockselected.getSecurities():"empty");
                        tr.setData(stockselecteds);
                        tr.setNetworkClient(FragmentAdvanceOrderPad.this);
                        TradingEngine.getInstance().performTransaction(tr);
                    }
                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.colorGreen))
                .show();
    }

    public void renderStock()
    {
        // Sets the views directly, without posting; its caller here is onResume, which already
        // runs on the UI thread.
        if (stockselected!=null) {
            stockCode.setText(stockselected.getSecurities() );
            stockName.setText(stockselected.getName());
        }
    }
    public void renderAccount()
    {
        // Posted to the UI thread because account updates also arrive through listener and network
        // callbacks.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (accountselected == null) return;
                lbltradinggid.setText(accountselected.getTradingId());
                lblname.setText(accountselected.getName());

                lblnob.setText("NOB : "+numberFormat.format(accountselected.getNetAC()));
            }
        });
    }

    public void setConditionButton(LinearLayout view) {
    }

    public void setEquationButton(LinearLayout view) {
    }

    public void renderSS(final StockSummary ss) {

        // Only a summary for the selected stock on board "RG" is drawn; anything else is ignored.
        if (stockselected != null)
            if (ss.getCode().equals(stockselected.getSecurities()) && ss.getBoard().equals("RG")) {

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        lbllast.setText(ss.getFormattedClosing());
                        lblchg.setText(ss.getFormattedChange());
                        lblpercent.setText(ss.getFormattedPercent());

                        // Last price and change take their colours from the summary, and the
                        // percentage shares the change colour.
                        lbllast.setTextColor(ss.getColorLast());
                        lblchg.setTextColor(ss.getColorChg());
                        lblpercent.setTextColor(ss.getColorChg());
                    }
                });

            }

    }
    @Override
    public void onStop() {
        super.onStop();

        if (stockselected!=null) {
            // Sends FR5S with prefix "0!" for the same key that received "1!" after the
            // stock-summary reply.
            performReal("FR5S", "0!" + stockselected.getSecurities() + "#RG");
        }
        // Removes both listeners added in onResume.
        TradingApplication.getInstance().removeUIListener(onAccountListener.class,this);
        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class,this.portoListener);
    }

    @Override
    public String getUiName() {
        return "ui.advance.orderpad";
    }

    @Override
    public void newMessage(Account message) {
        // Only an update for the currently selected trading id replaces the account; other
        // accounts and the null case are ignored.
        if (accountselected!=null) {
            if (accountselected.getTradingId().equals(message.getTradingId())) {
                accountselected = message;
                renderAccount();
            }
        }
    }

    @Override
    public void newMessage(Vector<Account> message) {
    }

    public void updatePorto(Portfolio message)
    {
        EQLog.msg("new.msg.portfolio "+message.getTradingId() + ":"+message.getStock());
        if (stockselected!=null && accountselected!=null) {

            // Only a row matching both the selected trading id and the selected security is shown.
            // Its volume is divided by 100 before formatting, so 2,500 shows as "25".
            if ((message.getTradingId().equals(accountselected.getTradingId())) && (message.getStock().equals(stockselected.getSecurities()))) {
                final String formattedVolume = formatter.format(message.getAvailableVolume() / 100);
                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputavailporto.setText(formattedVolume);
                    }
                });
            }
        }
    }
    public void updatePorto(Vector<Portfolio> selAccPorto) {
        // Each row goes through the same filter, so at most the matching rows update the field.
        for (Portfolio message : selAccPorto) {
            updatePorto(message);
        }
    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        // The progress indicator is shown on the UI thread whenever any transaction starts.
        runOnUIThread(new Runnable() {
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {

    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException transactionException) {
        // Hides progress and shows the inherited error overload that takes the processor and
        // exception, which is separate from showError(String).
        runOnUIThread(new Runnable() {
            public void run() {
                hideProgress();
                showError(networkProcessor, transactionException);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {

        // Progress is hidden first for every reply, before it is sent to the handler for its type.
        runOnUIThread(new Runnable() {
            public void run() {
                hideProgress();
            }
        });
        EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;

        if (tr.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            TradingEngine.getInstance().onTRAccount(tr.getData());
        } else if (tr.getTypedata().equals(TradingEngine.TR_ORDERPAD)) {
            // The "account" value is a pipe-delimited row, split with an escaped pipe and parsed
            // using the yyyyMMdd-HH:mm:ss format. It replaces the selected account and is added to
            // the DATA_ACCOUNT store.
            SimpleDateFormat formatAll = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            try {
                JSONObject obj = new JSONObject(tr.getData());
                String doc = obj.getString("account");
                accountselected = new Account(doc.split("\\|"),formatAll);
                TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(accountselected,false);

                // The value is not kept, but if "cactl" is missing or not numeric a JSONException
                // jumps to the catch block, and the portfolio below is then skipped while the
                // account above has already been replaced.
                obj.getDouble("cactl");

                TradingEngine.getInstance().onTRPortfolio(obj.getString("portfolio"));

                handlerRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tr.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
            // The summary goes to StockSummParser and to renderSS, then FR5S is sent with "1!" for
            // the same key. onResume sends this request only when a stock is selected.
            final StockSummary ss = new StockSummary(tr.getData());
            StockSummParser.renderSS(ss);
            this.renderSS(ss);
            performReal("FR5S","1!"+stockselected.getSecurities() + "#RG");
        } else if (tr.getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {
            // The reply's content is not checked; the order held in orderlist is added to the
            // advance order list store.
            TradingStore.instance.getModel(TradingStore.DATA_ADVANCE_ORDERLIST).add(orderlist,false);
        }

    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction tr) {
        // Only RT5S messages are handled. Each is parsed as a stock summary, and renderSS drops
        // any summary that is not for the selected stock on board "RG".
        if (tr.getTypedata().startsWith("RT5S")) {
            final StockSummary ss = new StockSummary(tr.getData());
            StockSummParser.renderSS(ss);
            this.renderSS(ss);
        }
    }
}
