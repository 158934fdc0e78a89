/*
 * A withdrawal form fragment: it loads the user's trading account, that account's registered bank
 * accounts, a short list of business due dates, the cash on hand for the chosen due date and the
 * transfer fees, then submits a withdrawal request. onCreateView binds the views and initView
 * wires the spinners; onResume calls loadForm, which runs reloadAccountBank and reloadDueDate. A
 * successful due-date load calls reloadCashOnHand, and a successful cash load calls
 * reloadFeeTransfer. Submitting first verifies the PIN over a trading-engine transaction, then
 * shows a disclaimer whose OK button posts the withdrawal over HTTP. Each HTTP call runs on a
 * background callback and updates views only through runOnUIThread.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Ostermiller.util.MD5;
import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.MoneyTrans;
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
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.DialogChgPinTrading;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Also registered as a NetworkClient, but of its callbacks only onTransactionReceived does any
 * work, and only for account transactions.
 */
public class FragmentWithdrawalDueDateForm extends BaseFragment implements NetworkClient {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private View view;
    @BindView(R.id.fieldduedate)
    Spinner fieldduedate;

    @BindView(R.id.lblamount)
    EditText lblamount;
    @BindView(R.id.lblpin)
    EditText lblpin;
    @BindView(R.id.btnsubmit)
    SFUIRegular btnsubmit;

    @BindView(R.id.fieldcustbank)
    Spinner fieldcustbank;
    @BindView(R.id.fieldBankNo)
    SFUIRegular fieldBankNo;
    @BindView(R.id.fieldBankRecipient)
    SFUIRegular fieldBankRecipient;
    @BindView(R.id.fieldBankName)
    SFUIRegular fieldBankName;
    @BindView(R.id.fieldBankFeeLLG)
    SFUIRegular fieldBankFeeLLG;
    @BindView(R.id.fieldBankFeeRTG)
    SFUIRegular fieldBankFeeRTG;

    @BindView(R.id.fieldCashOnHand)
    SFUIRegular fieldCashOnHand;
    @BindView(R.id.refreshPull)
    SwipeRefreshLayout refreshPull;
    /**
     * Due-date spinner labels; position i always matches listValidDueDate.get(i), because both are
     * rebuilt together on the UI thread.
     */
    protected ArrayAdapter spinnerDueDate;
    /**
     * Bank spinner labels; position i matches listAccountBank.get(i), so the selection listeners
     * and sendCashWithdraw can index the list with the spinner position.
     */
    protected ArrayAdapter spinnerCustBank;
    /**
     * Non-holiday dates from the last due-date response, in server order.
     */
    private List<EQDate> listValidDueDate = new ArrayList<EQDate>();
    /**
     * Fee records keyed as trading id + "#" + the record's trfBy value. Entries are overwritten
     * per key on each fee load and are never removed.
     */
    private HashMap<String, JSONSimpleObject> mapFeeTrf = new HashMap<>();
    /**
     * Bank accounts with a non-empty account number from the last bank-list response.
     */
    private List<AccountBank> listAccountBank = new ArrayList<AccountBank>();
    /**
     * Chosen in loadForm; stays null when neither the cached id nor the account store gives an
     * account, and then every reload except reloadDueDate is skipped.
     */
    private Account accountselected;
    /**
     * Pattern #,##0 with RoundingMode.DOWN, used for cash on hand so any fractional part is
     * dropped rather than rounded up.
     */
    private NumberFormat formatterRoundingDown = Utils.getDecimalRoundingFormat("#,##0", RoundingMode.DOWN);
    /**
     * Grouping format used to redisplay the typed amount and the fees.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Resolved once in initView so the cash callbacks can color the value without resource
     * lookups.
     */
    private int colminus,colplus,colzero;

    /**
     * Content type of the withdrawal POST body.
     */
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Formats due dates for the spinner labels, for example a date shown as dd/MM/yyyy after the t
     * label.
     */
    SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * One business date from the server: the date, whether it is a holiday, the holiday text, and
     * a t label from which sendCashWithdraw takes the integer after stripping "T".
     */
    public class EQDate {
        private Date date;
        private boolean isholiday;
        private String holidayDesc;
        private String t;

        public EQDate(Date date, boolean isholiday, String holidayDesc) {
            this.date = date;
            this.isholiday = isholiday;
            this.holidayDesc = holidayDesc;
        }
        /**
         * The only constructor used here, since reloadDueDate always has a t value; the
         * three-argument form leaves t null.
         */
        public EQDate(Date date, boolean isholiday, String holidayDesc, String t) {
            this.date = date;
            this.isholiday = isholiday;
            this.holidayDesc = holidayDesc;
            this.t = t;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public boolean isIsholiday() {
            return isholiday;
        }

        public void setIsholiday(boolean isholiday) {
            this.isholiday = isholiday;
        }

        public String getHolidayDesc() {
            return holidayDesc;
        }

        public void setHolidayDesc(String holidayDesc) {
            this.holidayDesc = holidayDesc;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
    /**
     * One registered bank account: the number, the id (shown in the bank-name field) and the
     * recipient name.
     */
    public class AccountBank {
        private String bankaccountno;
        private String bankaccountid;
        private String bankaccountrecipient;
        public AccountBank(String bankaccountno, String bankaccountid, String bankaccountrecipient) {
            this.bankaccountno = bankaccountno;
            this.bankaccountid = bankaccountid;
            this.bankaccountrecipient = bankaccountrecipient;
        }

        public String getBankaccountno() {
            return bankaccountno;
        }

        public void setBankaccountno(String bankaccountno) {
            this.bankaccountno = bankaccountno;
        }

        public String getBankaccountid() {
            return bankaccountid;
        }

        public void setBankaccountid(String bankaccountid) {
            this.bankaccountid = bankaccountid;
        }

        public String getBankaccountrecipient() {
            return bankaccountrecipient;
        }

        public void setBankaccountrecipient(String bankaccountrecipient) {
            this.bankaccountrecipient = bankaccountrecipient;
        }
    }
    /**
     * Inflates the layout, binds the annotated views, then runs initView; binding must come first
     * because initView dereferences the bound spinners and field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdrawal_form_duedate, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    /**
     * Unbinding after super releases the view references ButterKnife holds for this destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sets up the adapters and listeners only; no data is loaded until onResume calls loadForm.
     */
    public void initView() {
        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        // Starts empty; reloadDueDate fills it once the server answers.
        spinnerDueDate = new ArrayAdapter<String>(getActivity(), R.layout.text_spinner_form);
        spinnerDueDate.setDropDownViewResource(R.layout.spinner_drowdown_item);
        fieldduedate.setAdapter(spinnerDueDate);
        fieldduedate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Passes the spinner position itself as the t value of the cash-on-hand query.
                reloadCashOnHand(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCustBank = new ArrayAdapter<String>(getActivity(), R.layout.text_spinner_form);
        spinnerCustBank.setDropDownViewResource(R.layout.spinner_drowdown_item);
        fieldcustbank.setAdapter(spinnerCustBank);
        fieldcustbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Indexes the list by spinner position, which is valid because both hold the same
                // banks in the same order.
                AccountBank accountBank = listAccountBank.get(position);
                renderAccountBank(accountBank);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        lblamount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done key the text is parsed and rewritten with grouping, for example
                // "1250000" becomes "1,250,000", and the keyboard is hidden. Returning true marks
                // the action consumed.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    lblamount.setText(formatter.format(getInputAmount()));
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;}
        });

    }

    /**
     * Runs on every resume, so the form reloads and the click and refresh listeners are set again
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Inherited flag from BaseFragment, set before loading starts.
        showProgress=true;
        loadForm();

        // Submission is two-step: verify the PIN with the trading engine, and only on its
        // TR_CHECK_PIN reply show the disclaimer that leads to sendCashWithdraw.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isPinInsert = (Boolean) DataCache.getInstance(getContext()).get("IS_PIN_INSERT", Boolean.FALSE);
                String strpin = lblpin.getText().toString();
                // An empty PIN stops here with a message and no transaction.
                if (strpin.isEmpty()) {
                    UtilsUI.showMessageDialog("please input pin trading", getActivity());
                } else {
                    // The PIN is hashed with MD5 before it is set as the transaction data; the
                    // plain text is never sent.
                    String md5_pin = MD5.getHashString(strpin);
                    EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CHECK_PIN);
                    tr.setNetworkClient(new NetworkClient() {
                        @Override
                        public void onStarted(final NetworkProcessor processor) {
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });
                        }

                        @Override
                        public void onExceptionThrown(final NetworkProcessor processor, final TransactionException e) {
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    // Server errors are split by type: PIN_EXPIRED opens the
                                    // change-PIN dialog and any other type shows the server
                                    // message. Errors not from the server show a connection
                                    // failure.
                                    if (e.isFromServer()) {
                                        if (e.getType().equals("PIN_EXPIRED")) {
                                            DialogChgPinTrading dialoc = new DialogChgPinTrading(getContext());
                                            dialoc.show();
                                        } else {
                                            UtilsUI.showMessageDialog(e.getMessage(), getActivity());
                                        }
                                    } else {
                                        UtilsUI.showMessageDialog("Failed connect to Server", getActivity());
                                    }

                                }
                            });
                        }

                        @Override
                        public void onTransactionReceived(final NetworkProcessor processor, final Transaction transaction) {

                            EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
                            // Only a reply of type TR_CHECK_PIN counts as a verified PIN; any
                            // other type is ignored and the progress stays as it is.
                            if (tr.getTypedata().equals(TradingEngine.TR_CHECK_PIN)) {
                                // pin verified, ask for withdrawal confirmation
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        showConfirmWithdrawal();

                                    }
                                });
                            }

                        }

                        @Override
                        public void onEnded(NetworkProcessor processor) {

                        }
                    });
                    tr.setData(md5_pin);
                    TradingEngine.getInstance().performTransaction(tr);
                }
            }
        });

        // Pull-to-refresh reloads the whole form only when an account was chosen; otherwise it
        // just stops the spinner.
        refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (accountselected != null) {
                    loadForm();
                } else {
                    refreshPull.setRefreshing(false);
                }
            }
        });



    }

    /**
     * Shows the withdrawal disclaimer; its OK handler, not this method, starts the submission.
     */
    public void showConfirmWithdrawal() {
        WithdrawalDisclaimer dialog = new WithdrawalDisclaimer(getContext(), R.style.ProgressDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Assigned after show() but still before any tap can happen, since clicks are delivered
        // later on the UI thread.
        dialog.onClickOK = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCashWithdraw();
            }
        };
        Log.i(getClass().toString(), "showDisclaimer");
    }

    /**
     * Reads the amount field with grouping commas removed. An empty field is reset to "0" and
     * returns 0; text that is still non-numeric makes parseDouble throw NumberFormatException.
     */
    public  double getInputAmount( ){
        String s =  lblamount.getText().toString();
        if(s.isEmpty()) {lblamount.setText("0");s="0";}

        // Example: "1,250,000" becomes "1250000" and parses to 1250000.0.
        return Double.parseDouble(s.replace(",",""));
    }
    /**
     * Parses the text currently shown in the cash-on-hand field as a double.
     */
    public  double getCashOnHand(){
        return Double.parseDouble(fieldCashOnHand.getText().toString());
    }
    /**
     * Checks the amount, bank and due date, builds a MoneyTrans request, and POSTs it as JSON. The
     * submit button stays disabled until a response or failure comes back.
     */
    public void sendCashWithdraw() {
        Double iamount = getInputAmount();
        LogManager.i(this,"getInputAmount = "+iamount);

        // Anything below 50000 is rejected before any other check; for example 49999 stops here,
        // while 50000 goes on.
        if (iamount<50000){
            UtilsUI.showMessageDialog("minimum withdrawal Rp. 50,000", getActivity());
            return;
        }

        SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yyyy");


        Double famount = iamount;
        if (famount != null && famount > 0) {
            AccountBank accountBank = null;
            // With no banks loaded, accountBank stays null and the user is told to select a bank.
            if (listAccountBank.size() > 0) {
                accountBank = listAccountBank.get(fieldcustbank.getSelectedItemPosition());
            }
            if (accountBank == null) {
                UtilsUI.showMessageDialog("invalid value. please selected bank", getActivity());
                return;
            }

            EQDate selectedDueDate = null;
            // Same pattern as the bank lookup: an empty due-date list leaves selectedDueDate null
            // and stops with a message.
            if (listValidDueDate.size() > 0) {
                selectedDueDate = listValidDueDate.get(fieldduedate.getSelectedItemPosition());
            }
            if (selectedDueDate == null) {
                UtilsUI.showMessageDialog("invalid value. please selected due date", getActivity());
                return;
            }
            // The t label is read as an integer after dropping the letter T, for example "T2"
            // gives 2.
            Integer cashT = Integer.parseInt(selectedDueDate.getT().replace("T",""));
            Date duedateselected = selectedDueDate.getDate();
            Date today = new Date();

            // Fixed codes and zero or empty defaults, plus the amount in both value fields,
            // today's date, the chosen due date, the t number and the selected bank's number, id
            // and recipient.
            MoneyTrans req = new MoneyTrans();
            req.setPytid("TF");
            req.setCryid("IDR");
            req.setTrnid("WD");
            req.setCmycurrate(0.0);
            req.setCmyvalue(famount);
            req.setCmycurrvalue(famount);
            req.setCmybasevalue(0.0);
            req.setCmybankaccount("");
            req.setCmydate(today);
            req.setCmyduedate(duedateselected);
            req.setCmydesc("");
            req.setCmyjournalstatus("0");
            req.setCmyflag("0");
            req.setCmybankaccname("");
            req.setCmycustbank(null);
            req.setEntrydate(new Date());
            req.setCmyauthorizeddate(new Date());
            // accountselected is not checked here; the form has a bank only when reloadAccountBank
            // ran, which needs a chosen account.
            req.setCacidacc(accountselected.getTradingId());
            req.setIsfund("");
            req.setCmystatus("1");
            req.setCasht(cashT);
            req.setCmybankaccname(accountBank.getBankaccountrecipient());
            req.setCmybankaccount(accountBank.getBankaccountno());
            req.setCmycustbankcode(accountBank.getBankaccountid());
            req.setCmyHostname(OrderIDGenerator.getTerminal());

            // Blocks repeat submissions while the request is in flight; every response path below
            // turns the button back on.
            btnsubmit.setEnabled(false);
            showProgress();
            // The worker thread only builds and enqueues the request; OkHttp then delivers the
            // result on its own callback thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String username = FeedEngine.getInstance().username;
                    String passwordMD5 = FeedEngine.getInstance().passwordMD5;
                    try {
                        String url = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/moneytrans/saveWithDueDate")
                                .newBuilder()
                                .build()
                                .toString();
                        // HTTP Basic credentials from the feed engine's username and hashed
                        // password. NO_WRAP keeps the Base64 output on one line so it is valid as
                        // a header value.
                        String credential = "Basic " + Base64.encodeToString((FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5).getBytes(), Base64.NO_WRAP);


                        // Serializes the request object with toJSONString and sends it as UTF-8
                        // JSON.
                        RequestBody body = RequestBody.create(JSON, req.toJSONString());

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Authorization", credential)
                                .post(body)
                                .build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                LogManager.i(this,"onFailureSubmit casgwithdraw ");
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnsubmit.setEnabled(true);
                                        lblamount.setText("");
                                        lblpin.setText("");
                                        hideProgress();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String respBody = response.body().string();
                                LogManager.i(this,"response " + respBody);

                                try {
                                    JSONObject jsonObject = new JSONObject(respBody);
                                    // Only a status of exactly "failed" is an error, with the
                                    // server's info text shown; any other status counts as
                                    // success.
                                    if (jsonObject.getString("status").contentEquals("failed")) {
                                        final String info = jsonObject.getString("info");
                                        runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                                btnsubmit.setEnabled(true);
                                                UtilsUI.showMessageDialog("Failed Withdrawal : " + info, getActivity());
                                            }
                                        });

                                    } else {
                                        runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                                UtilsUI.showMessageDialog("Success Withdrawal", getActivity());
                                                // On success the cash field is reloaded, here with
                                                // cashT as the t value, and the inputs are cleared.
                                                reloadCashOnHand(cashT);
                                                btnsubmit.setEnabled(true);
                                                lblamount.setText("");
                                                lblpin.setText("");
                                            }
                                        });
                                    }

                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            btnsubmit.setEnabled(true);
                                            UtilsUI.showMessageDialog("Failed Withdrawal : " + e.getMessage(), getActivity());
                                        }
                                    });
                                }

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();

        } else {
            UtilsUI.showMessageDialog("invalid value ", getActivity());
        }
    }

    /**
     * Picks the account, then reloads the banks for it and the due dates. Due dates load even with
     * no account, but reloadCashOnHand then does nothing.
     */
    public void loadForm() {
        // A cached account id wins; it is looked up by key in the account store and may give null
        // if the store lacks it.
        String accidcache = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if(!accidcache.isEmpty()) {
            Object[] keyacc = {accidcache};
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(keyacc);
        } else if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);

        }
        if (accountselected != null) {

            reloadAccountBank();

        }
        // Loading due dates leads on to cash on hand and then fees, so this one call starts that
        // chain.
        reloadDueDate();
    }

    /**
     * Copies one bank's recipient, id and number into the three display fields.
     */
    public void renderAccountBank(AccountBank accountBank) {

        fieldBankRecipient.setText(accountBank.getBankaccountrecipient());
        // The bank id is what fills the bank-name field.
        fieldBankName.setText(accountBank.getBankaccountid());
        fieldBankNo.setText(accountBank.getBankaccountno());
    }

    /**
     * Clears the list and spinner at once so stale dates cannot be selected during the load, then
     * fetches business dates and keeps the non-holiday ones.
     */
    public void reloadDueDate() {
        spinnerDueDate.clear();
        listValidDueDate.clear();

        spinnerDueDate.notifyDataSetChanged();
        Thread trp = new Thread(new Runnable() {
            @Override
            public void run() {
                final String username = FeedEngine.getInstance().username.toUpperCase();
                String passwordMD5 = FeedEngine.getInstance().passwordMD5;
                try {
                    // An invalid base address makes HttpUrl.parse return null; the resulting
                    // exception is caught at the end of run() and only printed.
                    String url = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/getListBusinessDate?maxdate=3")
                            .newBuilder()
                            .build()
                            .toString();
                    String credential = "Basic " + Base64.encodeToString((FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5).getBytes(), Base64.NO_WRAP);
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Authorization", credential)
                            .get()
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i(getClass().toString(), "error " + e.getMessage());
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        refreshPull.setRefreshing(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String respBody = response.body().string();
                            Log.i(getClass().toString(), "response " + respBody);

                            // The body must be a JSON object with a records array; otherwise it is
                            // handled through onFailure, which only stops the refresh spinner.
                            JSONSimpleObject jsonSimpleObject = (JSONSimpleObject) JSONValue.parse(respBody);
                            JSONSimpleArray renderlist = jsonSimpleObject == null ? null : (JSONSimpleArray)jsonSimpleObject.get("records");
                            if (renderlist == null) {
                                onFailure(call, new IOException("invalid response"));
                                return;
                            }
                            final List<EQDate> loadedDueDate = new ArrayList<EQDate>();
                            for(int i=0;i<renderlist.size();i++) {
                                JSONSimpleObject records =(JSONSimpleObject)renderlist.get(i);
                                // Each record needs date as a number (epoch milliseconds, as
                                // Date(long) takes), isholiday as a boolean and string holidayDesc
                                // and t; other types fail the casts.
                                EQDate eqDate = new EQDate(new Date((Long)records.get("date")), (Boolean)records.get("isholiday"), (String) records.get("holidayDesc"), (String) records.get("t")) ;
                                // Holidays are dropped, so spinner positions count only
                                // non-holiday dates.
                                if(!eqDate.isIsholiday()) loadedDueDate.add(eqDate);
                            }
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The shared list is replaced only on the UI thread,
                                        // keeping it in step with the adapter the spinner reads.
                                        listValidDueDate.clear();
                                        listValidDueDate.addAll(loadedDueDate);
                                        spinnerDueDate.clear();
                                        for (EQDate eqDate: listValidDueDate){
                                            spinnerDueDate.add(eqDate.getT() + " - " +  sdfdate.format(eqDate.getDate()));
                                        }
                                        spinnerDueDate.notifyDataSetChanged();
                                        LogManager.i(this, "size = "+listValidDueDate.size());
                                        refreshPull.setRefreshing(false);
                                        // Loads cash for the first date with t value 0, since a
                                        // rebuilt spinner starts at position 0.
                                        if (listValidDueDate.size() > 0) {
                                            reloadCashOnHand(0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        trp.start();

    }
    /**
     * Clears the bank list and spinner, then, when an account is chosen, fetches that account's
     * banks. With no account the lists simply stay empty.
     */
    public void reloadAccountBank() {
        listAccountBank.clear();
        spinnerCustBank.clear();
        spinnerCustBank.notifyDataSetChanged();
        if(accountselected!=null){


        Thread trp = new Thread(new Runnable() {
            @Override
            public void run() {
                final String username = FeedEngine.getInstance().username.toUpperCase();
                String passwordMD5 = FeedEngine.getInstance().passwordMD5;
                try {
                    // The trading id is appended to the query as is, without URL encoding.
                    String url = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/bank/list?tradingid=" + accountselected.getTradingId())
                            .newBuilder()
                            .build()
                            .toString();
                    String credential = "Basic " + Base64.encodeToString((FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5).getBytes(), Base64.NO_WRAP);
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Authorization", credential)
                            .get()
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed bank load is only logged; the bank spinner stays empty.
                            Log.i(getClass().toString(), "error " + e.getMessage());
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String respBody = response.body().string();
                            Log.i(getClass().toString(), "response " + respBody);

                            JSONSimpleObject jsonSimpleObject = (JSONSimpleObject) JSONValue.parse(respBody);
                            JSONSimpleArray renderlist = jsonSimpleObject == null ? null : (JSONSimpleArray)jsonSimpleObject.get("records");
                            if (renderlist == null) {
                                onFailure(call, new IOException("invalid response"));
                                return;
                            }
                            final List<AccountBank> loadedBanks = new ArrayList<AccountBank>();
                            for(int i=0;i<renderlist.size();i++) {
                                JSONSimpleObject records =(JSONSimpleObject)renderlist.get(i);
                                // Rows without a non-empty bankaccountno are skipped, so they
                                // never reach the spinner or the submission.
                                if (records.get("bankaccountno") != null && !records.get("bankaccountno").toString().isEmpty()  ){
                                    loadedBanks.add(new AccountBank(records.getString("bankaccountno"), records.getString("bankaccountid"), records.getString("bankaccountrecipient")));

                                }
                            }
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the list and labels together on the UI thread so
                                    // positions stay aligned; each label is the bank number, " /
                                    // ", then the bank id.
                                    listAccountBank.clear();
                                    listAccountBank.addAll(loadedBanks);
                                    spinnerCustBank.clear();
                                    for (AccountBank accountBank: listAccountBank){
                                        spinnerCustBank.add(accountBank.getBankaccountno() + " / " +  accountBank.getBankaccountid());
                                    }
                                    spinnerCustBank.notifyDataSetChanged();

                                    // The first bank is rendered at once so the detail fields
                                    // match the spinner's default position.
                                    if (listAccountBank.size() > 0) {
                                        renderAccountBank(listAccountBank.get(0));
                                    }
                                }
                            });

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        trp.start();
        }
    }
    /**
     * Resets the cash field to "0" in the neutral color, then asks the server for cash on hand for
     * the given t and, on success, shows it and loads the fees.
     */
    public void reloadCashOnHand(final int t) {
        if(accountselected!=null) {
            fieldCashOnHand.setText("0");
            fieldCashOnHand.setTextColor(BrariZoApplication.instance.getResources().getColor(R.color.black_dark));

            Thread trp = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String username = FeedEngine.getInstance().username.toUpperCase();
                    String passwordMD5 = FeedEngine.getInstance().passwordMD5;
                    try {
                        LogManager.i(this,"reloadCashOnHand =  "+t);
                        // Example: trading id A1 and t 2 give the query tradingid=A1&t=2.
                        String url = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/account/getCashOnHandDueDate?tradingid=" + accountselected.getTradingId() + "&t=" + Integer.toString(t))
                                .newBuilder()
                                .build()
                                .toString();
                        String credential = "Basic " + Base64.encodeToString((FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5).getBytes(), Base64.NO_WRAP);
                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Authorization", credential)
                                .get()
                                .build();

                        OkHttpClient client = new OkHttpClient();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i(getClass().toString(), "error " + e.getMessage());
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            refreshPull.setRefreshing(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String respBody = response.body().string();
                                Log.i(getClass().toString(), "response " + respBody);

                                final Double casht;
                                try {
                                    // The body is expected to be a bare number; anything else goes
                                    // to onFailure, which only stops the refresh spinner and
                                    // leaves "0" shown.
                                    casht = Double.parseDouble(respBody);
                                } catch (NumberFormatException e) {
                                    onFailure(call, new IOException(e));
                                    return;
                                }
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shown with DOWN rounding and grouping.
                                        fieldCashOnHand.setText(formatterRoundingDown.format(casht));
                                        // Negative uses the minus color and positive the plus
                                        // color; exactly zero keeps the dark color set before the
                                        // request.
                                        if (casht < 0) {
                                            fieldCashOnHand.setTextColor(colminus);
                                        } else if (casht > 0) {
                                            fieldCashOnHand.setTextColor(colplus);
                                        }
                                    }
                                });
                                // Called from the OkHttp callback thread, which is fine because
                                // reloadFeeTransfer starts its own thread.
                                reloadFeeTransfer();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            trp.start();

        }
    }
    /**
     * Fetches transfer fees for the chosen account, stores them in mapFeeTrf, and fills the two
     * fee fields from the LLG and RTG entries.
     */
    public void reloadFeeTransfer() {
        if(accountselected!=null){
            Thread trp = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String username = FeedEngine.getInstance().username.toUpperCase();
                    String passwordMD5 = FeedEngine.getInstance().passwordMD5;
                    try {
                        String url = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/getItFeeTransfer?accid=" + accountselected.getTradingId())
                                .newBuilder()
                                .build()
                                .toString();
                        String credential = "Basic " + Base64.encodeToString((FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5).getBytes(), Base64.NO_WRAP);
                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Authorization", credential)
                                .get()
                                .build();

                        OkHttpClient client = new OkHttpClient();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i(getClass().toString(), "error " + e.getMessage());

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String respBody = response.body().string();
                                Log.i(getClass().toString(), "response " + respBody);

                                JSONSimpleObject jsonSimpleObject = (JSONSimpleObject) JSONValue.parse(respBody);
                                JSONSimpleArray renderlist = jsonSimpleObject == null ? null : (JSONSimpleArray) jsonSimpleObject.get("records");
                                if (renderlist == null) {
                                    onFailure(call, new IOException("invalid response"));
                                    return;
                                }
                                for (int i = 0; i < renderlist.size(); i++) {
                                    JSONSimpleObject records = (JSONSimpleObject) renderlist.get(i);
                                    // Each record holds trfFee and a nested itFeeTransferId object
                                    // with trfBy and trfBank. The fee is copied into the nested
                                    // object so one map value carries all three.
                                    Double dtrfFee = (Double) records.get("trfFee");
                                    JSONSimpleObject jitFeeTransferId = (JSONSimpleObject) records.get("itFeeTransferId");
                                    String sbank = (String) jitFeeTransferId.get("trfBy");
                                    String strbank = (String) jitFeeTransferId.get("trfBank");
                                    jitFeeTransferId.put("trfFee", dtrfFee);
                                    // Example: trading id A1 with trfBy LLG is stored under
                                    // "A1#LLG". A later record with the same key replaces the
                                    // earlier one.
                                    mapFeeTrf.put(accountselected.getTradingId() + "#" + sbank, jitFeeTransferId);
                                }
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Looks up the LLG and RTG entries for the current
                                            // account; a missing key leaves that field empty.
                                            String fieldkey = accountselected.getTradingId() + "#LLG";

                                            StringBuffer s = new StringBuffer();
                                            StringBuffer s2 = new StringBuffer();
                                            if (mapFeeTrf.containsKey(fieldkey)) {
                                                JSONSimpleObject obj = mapFeeTrf.get(fieldkey);
                                                Double dtrfFee = (Double) obj.get("trfFee");
                                                String ssbank = (String) obj.get("trfBy");
                                                String sstrbank = (String) obj.get("trfBank");
                                                // Only the fee is displayed; trfBy and trfBank are
                                                // read but not shown.
                                                s.append("< 500jt,Fee: "+formatter.format(dtrfFee));
                                            }

                                            String fieldRTGkey = accountselected.getTradingId() + "#RTG";

                                            if (mapFeeTrf.containsKey(fieldRTGkey)) {
                                                JSONSimpleObject obj = mapFeeTrf.get(fieldRTGkey);
                                                Double dtrfFee = (Double) obj.get("trfFee");
                                                String ssbank = (String) obj.get("trfBy");
                                                String sstrbank = (String) obj.get("trfBank");
                                                s2.append(">= 500jt,Fee: "+formatter.format(dtrfFee)+".  ");
                                            }

                                            // Both fields are set even when empty, which clears
                                            // any fee text shown for an earlier account.
                                            fieldBankFeeLLG.setText(s.toString());
                                            fieldBankFeeRTG.setText(s2.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });
            trp.start();
        }
    }
    /**
     * Interface callback with no action here; the PIN check uses its own anonymous NetworkClient.
     */
    @Override
    public void onStarted(NetworkProcessor processor) {

    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {

    }

    /**
     * Passes the data of account transactions to the trading engine's account handler; other
     * transaction types are ignored.
     */
    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {

        EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
        if (tr.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {

            TradingEngine.getInstance().onTRAccount(tr.getData());

        }

    }

    @Override
    public void onEnded(NetworkProcessor processor) {

    }

    /**
     * Fixed identifier for this screen, as returned to BaseFragment.
     */
    @Override
    public String getUiName() {
        return "ui.withdrawal.form";
    }

}
