/*
 * Shows a portfolio return table for one trading account over a date range, fetched as JSON from a
 * history service and drawn in a RecyclerView under a fixed column header. onViewCreated wires up
 * the date fields and the load button and sets the range to the first of the current month through
 * today. loadForm then picks the account and calls loadSoAMTD. loadSoAMTD builds a GET URL from
 * the feed engine's login, the account id and the startDate/endDate strings. On response it turns
 * each row into a PortoReturn with running totals and replaces the list adapter, while syncList
 * keeps the header and body lists, and their horizontal scroll containers, at the same offset.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortofolioRealizedHeaderAdapter;
import com.dorravik.tradesmart.adapters.PortofolioReturnAdapter;
import com.dorravik.tradesmart.adapters.PortofolioReturnHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.PortoReturn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Date state is kept twice: as dd/MM/yyyy text in the EditTexts for display, and as MM/dd/yyyy in
 * startDate and endDate for the request.
 */
public class PortofolioReturnFragment  extends BaseFragment {

    /**
     * Seed values for the date picker dialogs, refreshed from the current date each time a picker
     * opens; nothing else reads them.
     */
    private int mYear, mMonth, mDay;
    MyHorizontalScrollView header_scroll, body_scroll_horizontal;
    RecyclerView rcSoaMTD;
    AligningRecyclerView rcHeader;
    View view;
    public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
    String stock = "ALL";
    ProgressBar progressBar;

    PortofolioRealizedHeaderAdapter realizedHeaderAdapter;
    RelativeLayout btnLoad;
    SwipeRefreshLayout refreshPull;

    private Account account;
    /**
     * Trading id sent as accid. It stays empty when no id is cached and the account model is
     * empty, and then loadForm sends no request.
     */
    private String selectedAcc = "";
    EditText dateFrom, dateTo;
    TextView tvDateFrom, tvDateTo;

    TextView tvError;
    RequestQueue mRequestQueue;
    /**
     * Rows of the last response; the same list instance is handed to each new
     * PortofolioReturnAdapter.
     */
    ArrayList<PortoReturn> arrayList = new ArrayList<>();
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;
    /**
     * startDate and endDate use month/day/year order, unlike the day/month/year text the user
     * sees.
     */
    String startDate, endDate, code;
    boolean isFirst = true;

    @Override
    public String getUiName() {
        return "ui.portoReturn";
    }

    @Override
    public void onDestroy() {
        // Nulling the queue after stop lets loadSoAMTD build a fresh one if it is called again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_porto_return, container, false);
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
        // Must run after the date views are found, since it writes into them, and before loadForm,
        // which sends startDate and endDate.
        setDefaultDate();
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with whatever range the pickers last set; picking a date on its own
                // sends no request.
                loadSoAMTD();
            }
        });
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerFrom();
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerTo();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progBar);
        rcSoaMTD = (RecyclerView) view.findViewById(R.id.rcSoaMtd);
        LinearLayoutManager nLayoutManager = new LinearLayoutManager(getContext());
        rcSoaMTD.setLayoutManager(nLayoutManager);
        rcSoaMTD.setItemAnimator(new DefaultItemAnimator());
        // The header list is set up here because syncList attaches scroll listeners to rcHeader
        // and would fail on a null field.
        setUpListHeader();
        loadForm();
        syncList();
    }

    public void loadForm(){
        // Prefers the account id cached by TabbedPortfolio. An id that the store does not hold
        // leaves account null, so the fallback below applies.
        selectedAcc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!selectedAcc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{selectedAcc});
        }
        if (account == null) {
            // Falls back to the first account in the store and takes its trading id. If the store
            // is empty nothing is loaded and the table stays blank.
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
                selectedAcc = account.getTradingId();
                loadSoAMTD();
            }
        } else {
            loadSoAMTD();
        }
    }

    private void setDefaultDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the month number written into the
        // strings.
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DATE);
        int dateF = 1;
        dateFrom.setText(String.format("%02d/%02d/%d", dateF, month, year));
        tvDateFrom.setText(String.format("%02d/%02d/%d", dateF, month, year));
        // Start is the first day of the current month and end, below, is today; both are reordered
        // to month/day/year for the request.
        startDate = String.format("%02d/%02d/%d", month, dateF, year);
        dateTo.setText(String.format("%02d/%02d/%d",day, month,year));
        tvDateTo.setText(String.format("%02d/%02d/%d",day, month,year));
        endDate = String.format("%02d/%02d/%d", month,day,year);
    }

    private void showDatePickerTo() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // The dialog opens on today's date. The listener's monthOfYear is zero-based, hence the +1
        // in both strings.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Only dateTo changes here; tvDateTo is copied from it when loadSoAMTD
                        // runs.
                        dateTo.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
                        endDate = String.format("%02d/%02d/%d", monthOfYear + 1,dayOfMonth, year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void showDatePickerFrom() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);


        // The From dialog always opens on day 1 of the current month, matching the default start
        // date, and its listener writes startDate in the same month/day/year order.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        dateFrom.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
                        startDate = String.format("%02d/%02d/%d", monthOfYear + 1, dayOfMonth, year);
                    }
                }, mYear, mMonth, 1);
        datePickerDialog.show();
    }

    private void syncList() {
        // The array lets each anonymous listener refer to the other, which is assigned after it;
        // only the first two slots are used.
        RecyclerView.OnScrollListener[] myScrollListener = new RecyclerView.OnScrollListener[3];

        myScrollListener[0] = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Detaching the body listener before scrolling the body keeps that listener from
                // scrolling the header back, which would bounce the two lists off each other; it
                // is reattached right after.
                rcSoaMTD.removeOnScrollListener(myScrollListener[1]);
                rcSoaMTD.scrollBy(dx, dy);
                rcSoaMTD.addOnScrollListener(myScrollListener[1]);
            }
        };

        myScrollListener[1] = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rcHeader.removeOnScrollListener(myScrollListener[0]);
                rcHeader.scrollBy(dx, dy);
                rcHeader.addOnScrollListener(myScrollListener[0]);
            }
        };

        rcHeader.addOnScrollListener(myScrollListener[0]);
        rcSoaMTD.addOnScrollListener(myScrollListener[1]);

        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);

        // add on scroll listeners to both horizontal scroll views
        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Mirrors only the horizontal offset l; vertical position is left to the
                // RecyclerView listeners above.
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

    private void setUpListHeader() {

        rcHeader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
        LinearLayoutManager nLayoutManager = new LinearLayoutManager(getContext());
        rcHeader.setLayoutManager(nLayoutManager);
        rcHeader.setItemAnimator(new DefaultItemAnimator());
        // The header adapter is built without response data, so the header does not depend on what
        // the server returns.
        PortofolioReturnHeaderAdapter nAdapter = new PortofolioReturnHeaderAdapter(getContext());
        rcHeader.setAdapter(nAdapter);
    }

    public void loadSoAMTD() {
        tvDateTo.setText(dateTo.getText());
        tvDateFrom.setText(dateFrom.getText());
        // Emptied at once so stale rows are dropped; onResponse clears it again so it holds only
        // that response's rows.
        arrayList.clear();
        String user = FeedEngine.getInstance().username.toUpperCase();
        String password = FeedEngine.getInstance().passwordMD5;
        if (tvError.getVisibility() == View.VISIBLE) {
            tvError.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);
        // Created lazily, so one queue serves every reload until onDestroy stops it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        // code is always ALL here, whatever the stock field holds.
        String url = getString(R.string.url_history) + "/profitRest/" + user.toUpperCase() +"/"+password+"?accid="+
                selectedAcc+ "&code=ALL" +"&startDate=" + startDate +"&endDate=" + endDate;
        // the URL carries the credentials, so only the query values are logged
        Log.i("Req SOA", "accid=" + selectedAcc + "&code=ALL" + "&startDate=" + startDate + "&endDate=" + endDate);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("DATA SOA", response.toString());
                        try {
                            // A response without profitValueList.list throws JSONException and
                            // ends in the Data Not Found message below.
                            JSONArray jArray  = response.getJSONObject("profitValueList").getJSONArray("list");
                            double totalAsset;
                            double totalProfit = 0;
                            double totalCash = 0;
                            double totalWithdraw = 0;
                            arrayList.clear();
                            for (int i=0;i<jArray.length();i++){
                                PortoReturn data = new PortoReturn();
                                // parseDate turns yyyy-MM-dd HH:mm:ss into dd/MM/yyyy and returns
                                // null if the text does not match.
                                data.trxDate=parseDate(jArray.getJSONObject(i).getString("tanggal"));
                                data.asset=jArray.getJSONObject(i).getString("asset");
                                data.withdraw=jArray.getJSONObject(i).getString("withdrawal");
                                data.profit=jArray.getJSONObject(i).getString("profit");
                                data.yield=jArray.getJSONObject(i).getString("yield");
                                data.cash=jArray.getJSONObject(i).getString("cash");
                                // The asset base is always the first row's asset, so each row's
                                // totalYield is its cumulative profit over that one value.
                                totalAsset = jArray.getJSONObject(0).getDouble("asset");
                                // Profit, cash and withdrawal are running sums, so each row
                                // carries the totals up to and including itself, and the last row
                                // holds the totals for the whole range.
                                totalProfit = totalProfit + jArray.getJSONObject(i).getDouble("profit");
                                totalCash = totalCash + jArray.getJSONObject(i).getDouble("cash");
                                totalWithdraw = totalWithdraw + jArray.getJSONObject(i).getDouble("withdrawal");
                                data.totalAsset=String.valueOf(totalAsset);
                                data.totalWd=String.valueOf(totalWithdraw);
                                data.totalProfit=String.valueOf(totalProfit);
                                data.totalCash=String.valueOf(totalCash);
                                // Cumulative profit as a percentage of the first row's asset, or 0
                                // when that asset is 0. For example, profits of 10 and 20 with a
                                // first asset of 1000 give 1.0 on the first row and 3.0 on the
                                // second.
                                data.totalYield=String.valueOf(totalAsset == 0 ? 0 : (totalProfit)/totalAsset * 100);
                                arrayList.add(data);
                            }

                            // A new adapter is set on every successful load instead of updating
                            // the old one; an empty list still reaches here and shows an empty
                            // table.
                            PortofolioReturnAdapter adapter = new PortofolioReturnAdapter(getContext(), arrayList);
                            rcSoaMTD.setAdapter(adapter);
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Any missing key or non-numeric value in any row lands here. Rows
                            // parsed before the failure stay in arrayList, but no new adapter is
                            // set.
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("Data Not Found");
                            e.printStackTrace();
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // Covers transport failures, HTTP errors and the 25-second timeout once the
                    // default retries run out.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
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
        // 25 seconds per attempt, with Volley's default retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonRequest);
    }

    private String parseDate(String s) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        // New formatter instances on each call, using the device's default locale and time zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(s);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when parsing fails, and that null is stored as the row's trxDate.
        return str;
    }
}
