/*
 * Shows a tax report for one trading account and tax year. Once the view exists, the code sets up
 * a year spinner and a load button. It then picks the account, either from a cached trading id or
 * from the first account in TradingStore, and sends a Volley GET request. Each row in the JSON
 * "taxList.list" array becomes a TaxReport carrying running totals, and the rows fill the body
 * RecyclerView. A separate header list and two horizontal scroll views follow the body's scrolling
 * so the columns stay lined up. The methods share selectedAcc, yearFilter and arrayList.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.dorravik.tradesmart.adapters.PortofolioTaxReportAdapter;
import com.dorravik.tradesmart.adapters.PortofolioTaxReportHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.TaxReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortofolioTaxReport extends BaseFragment {
    public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
    RecyclerView  rcTaxReport;

    View view;
    ProgressBar progressBar;
    TextView tvError;
    AligningRecyclerView rcHeader;
    PortofolioRealizedHeaderAdapter realizedHeaderAdapter;
    MyHorizontalScrollView header_scroll;
    MyHorizontalScrollView body_scroll_horizontal;

    private Account account;
    RequestQueue mRequestQueue;
    /**
     * startDate holds either the text "2020" from setDefaultDate or an MM/dd/yyyy string from the
     * date picker; endDate holds today's date in MM/dd/yyyy.
     */
    String startDate, endDate;
    private int mYear, mMonth, mDay;
    SwipeRefreshLayout refreshPull;
    RelativeLayout btnLoad;
    String code;
    /**
     * Rows of the current report. The same list instance is handed to the adapter, so clearing it
     * also empties what the adapter reads.
     */
    ArrayList<TaxReport> arrayList = new ArrayList<>();
    boolean isFirst = true;
    /**
     * Trading id sent as the accid query parameter; it stays empty until loadForm resolves an
     * account.
     */
    private String selectedAcc = "";
    TextView tvDateFrom;
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;

    Spinner spinYear;
    /**
     * Tax year sent as taxYear. It defaults to "2020", the first spinner item, so the spinner's
     * initial selection callback leaves it unchanged.
     */
    String yearFilter = "2020";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tax_report, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinYear = view.findViewById(R.id.dateFrom);
        tvError = view.findViewById(R.id.tvError);
        tvDateFrom = view.findViewById(R.id.tvDateFrom);
        btnLoad = view.findViewById(R.id.relBtn);
        // Must run after tvDateFrom is looked up, because setDefaultDate writes into it.
        setDefaultDate();

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads using whatever year the spinner last stored in yearFilter.
                loadTaxReport();
            }
        });

        // years is a field that outlives the view, so it is cleared before refilling; otherwise
        // recreating the view would add duplicate years to the spinner.
        years.clear();
        years.add("2020");
        years.add("2021");
        years.add("2022");
        years.add("2023");

        yearAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item, years);

        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinYear.setAdapter(yearAdapter);

        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes years directly because the adapter was built from this same
                // list.
                yearFilter = years.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        progressBar = view.findViewById(R.id.progBar);
        rcTaxReport = view.findViewById(R.id.rcSoaMtd);
        LinearLayoutManager lMng = new LinearLayoutManager(getContext());
        rcTaxReport.setLayoutManager(lMng);
        rcTaxReport.setItemAnimator(new DefaultItemAnimator());
        // setUpListHeader has to run before syncList, which adds scroll listeners to rcHeader.
        // loadForm comes after progressBar and rcTaxReport are assigned because loadTaxReport uses
        // both.
        setUpListHeader();
        loadForm();
        syncList();
    }

    public void loadForm() {

        // Reads the cached account id, with an empty string as the default when nothing is cached.
        selectedAcc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");

        if (!selectedAcc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{selectedAcc});
        }
        // Falls back to the first account when no id is cached or the lookup returns null. If the
        // store holds no accounts, no request is sent and the list stays empty.
        if (account == null) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
                selectedAcc = account.getTradingId();
                // Both branches end by loading; only the fallback also updates selectedAcc to the
                // chosen account's trading id.
                loadTaxReport();
            }
        } else {
            loadTaxReport();
        }
    }

    private void setDefaultDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1; // 1 based
        int day = c.get(Calendar.DAY_OF_MONTH);

        tvDateFrom.setText("2020");
        startDate = "2020";
        // For example, 5 March 2023 becomes "03/05/2023" (month first).
        endDate = String.format("%02d/%02d/%d", month, day, year);
    }

    /**
     * Opens a date picker on the first day of the current month and stores the chosen date as
     * startDate.
     */
    private void showDatePickerFrom() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                            int month, int day) {
                        // The picker reports a zero-based month, hence +1; year 2022, month 0, day
                        // 9 gives "01/09/2022".
                        startDate = String.format("%02d/%02d/%d", month + 1, day, year);
                    }
                }, mYear, mMonth, 1);
        datePicker.show();
    }

    private void syncList() {
        // Header and body lists mirror each other's vertical scrolling
        final RecyclerView.OnScrollListener[] listener = new RecyclerView.OnScrollListener[2];
        listener[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The partner listener is removed before scrollBy and re-added after it. Otherwise
                // the body's own scroll callback would scroll the header again, which would scroll
                // the body again, without end.
                rcTaxReport.removeOnScrollListener(listener[1]);
                rcTaxReport.scrollBy(dx, dy);
                rcTaxReport.addOnScrollListener(listener[1]);
            }
        };

        listener[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rcHeader.removeOnScrollListener(listener[0]);
                rcHeader.scrollBy(dx, dy);
                rcHeader.addOnScrollListener(listener[0]);
            }
        };

        rcHeader.addOnScrollListener(listener[0]);
        rcTaxReport.addOnScrollListener(listener[1]);

        header_scroll = view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = view.findViewById(R.id.body_scroll_horizontal);

        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only the horizontal offset is copied; the vertical argument is always 0.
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

    /**
     * Year labels backing the spinner, refilled in onViewCreated.
     */
    ArrayList<String> years = new ArrayList<>();
    ArrayAdapter<String> yearAdapter;

    private void setUpListHeader() {
        rcHeader = view.findViewById(R.id.list_firstheader);
        LinearLayoutManager lMng = new LinearLayoutManager(getContext());
        rcHeader.setLayoutManager(lMng);
        rcHeader.setItemAnimator(new DefaultItemAnimator());
        rcHeader.setAdapter(new PortofolioTaxReportHeaderAdapter(getContext()));
    }

    public void loadTaxReport() {
        arrayList.clear();

        FeedEngine fe = FeedEngine.getInstance();
        // The user name is upper-cased before being placed in the URL path, next to the stored MD5
        // password.
        String user_id = fe.username.toUpperCase();
        String password_md5 = fe.passwordMD5;

        // Hides any error from a previous attempt before showing the progress bar for the new one.
        if (tvError.getVisibility() == View.VISIBLE) {
            tvError.setVisibility(View.GONE);
        }
        tvDateFrom.setText(""+yearFilter);
        progressBar.setVisibility(View.VISIBLE);
        // The queue is created lazily on the first load and reused by later loads of this
        // fragment.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        String ref = "taxEngine";
        // Builds url_history + "/taxEngine/" + USER + "/" + md5 + "?accid=…&taxYear=…"; with
        // account A1 and year 2021 the query ends "?accid=A1&taxYear=2021".
        String uri = getString(R.string.url_history)
                +"/"+ref+"/"
                + user_id.toUpperCase()
                + "/"
                + password_md5
                + "?accid=" + selectedAcc+
                "&taxYear=" + yearFilter;

        // The request URL carries credentials, so only the non-secret parameters are logged
        Log.i("Req SOA", "accid=" + selectedAcc + "&taxYear=" + yearFilter);
        JsonObjectRequest obReq = new JsonObjectRequest(
                com.android.volley.Request.Method.GET, uri, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = null;
                        try {
                            // Expects {"taxList":{"list":[…]}}. A missing key throws JSONException
                            // while array is still null, and the catch block then shows "Data Not
                            // Found".
                            array = response.getJSONObject("taxList").getJSONArray("list");
                            // Running sums across the rows processed so far.
                            double priceFt = 0.0;
                            double volFt = 0.0;
                            double amtFt = 0.0;
                            double broker_feeFt = 0.0;
                            double levyFt = 0.0;
                            double vatFt = 0.0;
                            double whtFt = 0.0;
                            double netFt = 0.0;
                            // Cleared again because loadTaxReport may be called twice before a
                            // response arrives; without this the second response would add its
                            // rows after the first's.
                            arrayList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                TaxReport taxRow = new TaxReport();
                                JSONObject dt = array.getJSONObject(i);
                                taxRow.trxDate = dt.getString("dInv");
                                taxRow.board = array.getJSONObject(i).getString("board");
                                taxRow.share =  array.getJSONObject(i).getString("share");
                                taxRow.price = array.getJSONObject(i).getString("price");
                                taxRow.vol = array.getJSONObject(i).getString("qty");

                                // gross, wht, vat and net are parsed as doubles and turned back
                                // into strings, so "10" becomes "10.0". The other fields keep the
                                // server's text unchanged.
                                taxRow.amt = String.valueOf(array.getJSONObject(i).getDouble("gross"));
                                taxRow.broker_fee = array.getJSONObject(i).getString("brokerFee");
                                taxRow.levy = array.getJSONObject(i).getString("levy");
                                taxRow.wht = String.valueOf(array.getJSONObject(i).getDouble("wht"));
                                taxRow.vat = String.valueOf(array.getJSONObject(i).getDouble("vat"));
                                taxRow.net = String.valueOf(array.getJSONObject(i).getDouble("net"));

                                // Each row stores the totals up to and including itself, so the
                                // last row holds the grand totals. For gross values 100 then 50,
                                // totalAmt is "100.0" and then "150.0". getDouble throws on a
                                // non-numeric field, which sends control to the catch block.
                                priceFt += array.getJSONObject(i).getDouble("price");
                                volFt += array.getJSONObject(i).getDouble("qty");
                                amtFt += array.getJSONObject(i).getDouble("gross");
                                broker_feeFt += array.getJSONObject(i).getDouble("brokerFee");
                                levyFt += array.getJSONObject(i).getDouble("levy");
                                vatFt += array.getJSONObject(i).getDouble("vat");
                                whtFt += array.getJSONObject(i).getDouble("wht");
                                netFt += array.getJSONObject(i).getDouble("net");


                                taxRow.totalPrice = String.valueOf(priceFt);
                                taxRow.totalAmt = String.valueOf(amtFt);

                                taxRow.totalBroker = String.valueOf(broker_feeFt);
                                taxRow.totalVol = String.valueOf(volFt);
                                taxRow.totalVat = String.valueOf(vatFt);
                                taxRow.totalLevy = String.valueOf(levyFt);
                                taxRow.totalWht =  String.valueOf(whtFt);
                                taxRow.totalNet = String.valueOf(netFt);

                                arrayList.add(taxRow);
                            }
                            // A new adapter is set on every successful response, so the list shows
                            // exactly the rows just parsed.
                            PortofolioTaxReportAdapter adapter = new PortofolioTaxReportAdapter(getContext(), arrayList);
                            rcTaxReport.setAdapter(adapter);
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            tvError.setVisibility(View.VISIBLE);
                            // A non-empty array means a single row failed to parse, giving "Error
                            // Parsing Data"; a null or empty array gives "Data Not Found". Rows
                            // added before the failure stay in arrayList, but no adapter is set
                            // for them.
                            if (array != null && array.length() > 0){
                                tvError.setText("Error Parsing Data");
                            }else{
                                tvError.setText("Data Not Found");
                            }

                            e.printStackTrace();
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network or HTTP failures; the progress bar is hidden and a
                        // connection error is shown.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("Error Connection");

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type header is sent; the GET request carries no body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Each attempt waits up to 25 seconds, with Volley's default retry count and backoff
        // multiplier.
        obReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(obReq);
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy", for example "2021-07-04 10:00:00" to
     * "04/07/2021". It returns null when the input does not parse.
     */
    private String parseDate(String in) {
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outSdf = new SimpleDateFormat("dd/MM/yyyy");
        String outStr = null;
        try {
            outStr = outSdf.format(inSdf.parse(in));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outStr;
    }

    @Override
    public String getUiName() {
        // Fixed name returned through the getUiName override from BaseFragment.
        return "ui.taxReport";
    }
}
