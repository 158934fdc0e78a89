/*
 * Shows the cash ledger for one trading account over a date range. The user picks from and to
 * dates, and loadData fetches the ledger as JSON over HTTP with Volley, turns each row into a
 * CashMtd with running debit and credit totals, and hands the list to a RecyclerView adapter. The
 * range defaults to the first of the current month through today. onViewCreated must bind the
 * views and set the default dates before loadForm picks the account and starts the first load,
 * because loadData reads startDate, endDate, selectedAcc and progressBar. A fixed header list and
 * the body list are kept scrolling together in both directions.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortofolioCashMtdAdapter;
import com.dorravik.tradesmart.adapters.PortofolioCashMtdHeaderAdapter;
import com.dorravik.tradesmart.adapters.PortofolioRealizedHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.CashMtd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortofolioCashMTD extends BaseFragment implements onPortfolioListener, NetworkClient {

    public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
    View view;
    AligningRecyclerView rcHeader;
    RecyclerView rcSoaMTD;
    EditText dateFrom, dateTo;
    TextView tvError, tvDateFrom , tvDateTo;
    /**
     * startDate and endDate hold the range in the month-first form the request URL uses, while the
     * EditText fields show it day-first. Every path that changes a date field's text also updates
     * the matching string.
     */
    String code, startDate, endDate;
    ProgressBar progressBar;
    MyHorizontalScrollView header_scroll, body_scroll_horizontal;
    PortofolioRealizedHeaderAdapter realizedHeaderAdapter;
    String stock = "ALL";
    /**
     * Holds the rows of the last successful response. loadData clears it, and the response fills
     * it again before a new adapter is built on it.
     */
    ArrayList<CashMtd> arrayList = new ArrayList<>();
    SwipeRefreshLayout refreshPull;
    /**
     * Created lazily by loadData and set back to null in onDestroy, so a later loadData call
     * builds a fresh queue.
     */
    RequestQueue mRequestQueue;
    private int mYear, mMonth, mDay;
    RelativeLayout btnLoad;
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;
    boolean isFirst = true;
    private Account account;
    /**
     * Trading id sent as accid in the request. It stays empty until loadForm fills it from the
     * cache or from the first account.
     */
    private String selectedAcc = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_soa_mtd, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateFrom = (EditText) view.findViewById(R.id.dateFrom);
        dateTo = (EditText) view.findViewById(R.id.dateTo);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
        btnLoad = (RelativeLayout) view.findViewById(R.id.relBtn);
        // This runs before loadForm below because the first loadData builds its URL from startDate
        // and endDate. Without it, null would be sent for both.
        setDefaultDate();
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerFrom();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerTo();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progBar);
        rcSoaMTD = (RecyclerView) view.findViewById(R.id.rcSoaMtd);

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        rcSoaMTD.setLayoutManager(mLayoutManager);
        rcSoaMTD.setItemAnimator(new DefaultItemAnimator());

        // setUpListHeader has to come before syncList, which attaches scroll listeners to
        // rcHeader.
        setUpListHeader();
        loadForm();
        syncList();

    }

    public void loadForm() {
        // The cached id is looked up in the account model first. If it is empty or the lookup
        // returns null, the first account in the model is used and its trading id becomes
        // selectedAcc. With no accounts at all, no request is made.
        selectedAcc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!selectedAcc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).
                    getDataByKey(new String[]{selectedAcc});
        }
        if (account == null) {
            if(TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()> 0){
                account = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
                selectedAcc = account.getTradingId();
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Calendar.MONTH is zero-based, so one is added. For example, on day 7 of month 3, dateFrom
     * shows 01/03/year and dateTo shows 07/03/year. The request strings become 03/01/year and
     * 03/07/year.
     */
    private void setDefaultDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day= cal.get(Calendar.DAY_OF_MONTH);
        Integer start = 1;



        dateFrom.setText(String.format("%02d/%02d/%d", start, (month), year));
        tvDateFrom.setText(String.format("%02d/%02d/%d", start, (month), year));
        startDate = String.format("%02d/%02d/%d", (month), start, year);



        dateTo.setText(String.format("%02d/%02d/%d", (day), (month), year));
        tvDateTo.setText(String.format("%02d/%02d/%d", (day), (month), year));
        endDate = String.format("%02d/%02d/%d", (month), (day), year);


    }



    /**
     * Opens a picker set to today. On confirm, dateTo gets the day-first text and endDate gets the
     * month-first string, with one added to the zero-based picker month. tvDateTo is not touched
     * here; loadData copies it from dateTo.
     */
    private void showDatePickerTo() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        dateTo.setText(String.format("%02d/%02d/%d", (dayOfMonth), (monthOfYear + 1), year));
                        endDate = String.format("%02d/%02d/%d", (monthOfYear + 1),(dayOfMonth), year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Works like showDatePickerTo, but the picker opens on day 1 of the current month and the
     * result goes to dateFrom and startDate.
     */
    private void showDatePickerFrom() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view,int year,
                                          int monthOfYear, int dayOfMonth) {
                        dateFrom.setText(String.format("%02d/%02d/%d", (dayOfMonth), (monthOfYear + 1), year));
                        startDate = String.format("%02d/%02d/%d", (monthOfYear + 1),(dayOfMonth), year);
                    }
                }, mYear, mMonth, 1);
        datePickerDialog.show();
    }

    /**
     * The listeners sit in a final array so each anonymous listener can refer to the other. Each
     * one removes the other list's listener, mirrors the scroll by the same dx and dy, then
     * re-adds it. Without the removal, the mirrored scrollBy would fire the other listener and
     * bounce the movement back and forth.
     */
    private void syncList() {
        final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];

        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rcSoaMTD.removeOnScrollListener(scrollListeners[1]);
                rcSoaMTD.scrollBy(dx, dy);
                rcSoaMTD.addOnScrollListener(scrollListeners[1]);
            }
        };

        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rcHeader.removeOnScrollListener(scrollListeners[0]);
                rcHeader.scrollBy(dx, dy);
                rcHeader.addOnScrollListener(scrollListeners[0]);
            }
        };

        rcHeader.addOnScrollListener(scrollListeners[0]);
        rcSoaMTD.addOnScrollListener(scrollListeners[1]);

        //for header scrollable
        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);

        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                header_scroll.scrollTo(l, 0);
            }
        });


        header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                body_scroll_horizontal.scrollTo(l, 0);
            }
        });

    }

    @Override
    public String getUiName() {
        return "ui.cashMtd";
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers and clears the field so nothing more is sent through it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * The NetworkClient and onPortfolioListener callbacks are left empty. The ledger in this
     * fragment comes only from the HTTP request in loadData.
     */
    @Override
    public void onStarted(NetworkProcessor networkProcessor) {

    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {

    }

    @Override
    public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException transactionException) {

    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {

    }

    @Override
    public void newMessage(Portfolio portfolio) {

    }

    @Override
    public void newMessage(Vector<Portfolio> vector) {

    }


    private void setUpListHeader() {

        // The header list gets the same kind of vertical LinearLayoutManager as the body list, so
        // the scrollBy offsets mirrored in syncList mean the same thing in both.
        rcHeader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rcHeader.setLayoutManager(mLayoutManager);
        rcHeader.setItemAnimator(new DefaultItemAnimator());
        rcHeader.setAdapter(new PortofolioCashMtdHeaderAdapter(getContext()));

    }

    /**
     * Copies the edited dates into the visible labels, clears the list, hides any old error and
     * shows the progress bar. It then queues a GET to the cashLedger path, built from the feed
     * user name in upper case, its MD5 password field, the account and both dates. The result
     * arrives on the Volley listeners below, and loadData itself returns at once.
     */
    public void loadData() {
        tvDateTo.setText(dateTo.getText());
        tvDateFrom.setText(dateFrom.getText());
        arrayList.clear();
        String id = FeedEngine.getInstance().username.toUpperCase();
        String password = FeedEngine.getInstance().passwordMD5;
        if (tvError.getVisibility()==View.VISIBLE){
            tvError.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        String urlCash = getString(R.string.url_history)+"/cashLedger/" +
                id.toUpperCase() + "/" + password+"?accid="+selectedAcc+"&code=ALL&startDate="+startDate+"&endDate="+endDate;

        // the request URL carries the password hash, so only the query parameters are logged
        Log.i("Req Cash", "accid="+selectedAcc+"&code=ALL&startDate="+startDate+"&endDate="+endDate);


        JsonObjectRequest urlCashReq = new JsonObjectRequest(Request.Method.GET, urlCash, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("DATA CASH", response.toString());
                try {
                    // Only statusCode 201 is treated as data. Any other code shows "Data Not
                    // Found" and leaves the current adapter in place.
                    if (response.getInt("statusCode") == 201) {

                        JSONArray ledgerRows = response.getJSONObject("list").getJSONArray("list");
                        // sumDb and sumCr accumulate across rows, while sum is overwritten with
                        // each row's saldo. Every row therefore carries totals up to and including
                        // itself, and the last row holds the totals for the whole range. For
                        // example, dbamount 100 then 50 gives totalDb "100.0" then "150.0".
                        double sumDb =0.0;
                        double sumCr =0.0;
                        double sum =0.0;
                        arrayList.clear();
                        for (int i = 0; i < ledgerRows.length(); i++) {
                            CashMtd cashMtd = new CashMtd();
                            // parseDate returns null when trxDate does not match its input
                            // pattern, so trxDate can be null for such a row.
                            cashMtd.trxDate = parseDate(ledgerRows.getJSONObject(i).getString("trxDate"));
                            cashMtd.ref = ledgerRows.getJSONObject(i).getString("clacno");
                            cashMtd.desc = ledgerRows.getJSONObject(i).getString("description");
                            cashMtd.db = ledgerRows.getJSONObject(i).getString("dbamount");
                            cashMtd.cr = ledgerRows.getJSONObject(i).getString("cramount");
                            cashMtd.balance = ledgerRows.getJSONObject(i).getString("saldo");
                            // Amounts are kept as the server's strings for display but summed with
                            // getDouble. A value that is not numeric throws JSONException, which
                            // ends the loop and shows "Data Not Found" without setting a new
                            // adapter.
                            sumDb +=ledgerRows.getJSONObject(i).getDouble("dbamount");
                            sumCr +=ledgerRows.getJSONObject(i).getDouble("cramount");
                            sum = ledgerRows.getJSONObject(i).getDouble("saldo");
                            cashMtd.totalDb = String.valueOf(sumDb);
                            cashMtd.totalCr = String.valueOf(sumCr);
                            cashMtd.totalBal = String.valueOf(sum);

                            arrayList.add(cashMtd);


                        }
                        // A new adapter is built on each success instead of notifying an existing
                        // one.
                        PortofolioCashMtdAdapter adapter = new PortofolioCashMtdAdapter(getContext(), arrayList);
                        rcSoaMTD.setAdapter(adapter);

                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("Data Not Found");
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvError.setText("Data Not Found");
                    progressBar.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText("Error Connection");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        urlCashReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(urlCashReq);

    }

    /**
     * Converts the server's "yyyy-MM-dd HH:mm:ss" timestamp into the day-first "dd/MM/yyyy" form
     * used in the date fields, dropping the time. On a ParseException the stack trace is printed
     * and null is returned.
     */
    private String parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date parsedDate = null;
        String dateConvert = null;
        try {
            parsedDate = inputFormat.parse(date);
            dateConvert = outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateConvert;
    }

}
