/*
 * Shows an account's statement entries for a chosen date range as a scrolling table with a fixed
 * header list. When the view is created, both date fields are set to the current month, the table
 * and header lists are built, and the account is resolved from the cached id or the first stored
 * account. loadSoAMTD then fetches the entries over HTTP with Volley. The display date fields
 * (day/month/year) and the request strings startDate/endDate (month/day/year) are kept in step by
 * setDefaultDate and the two pickers. Scroll listeners keep the header list and the body list
 * aligned both vertically and horizontally.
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
import android.widget.LinearLayout;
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
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortofolioRealizedHeaderAdapter;
import com.dorravik.tradesmart.adapters.PortofolioSoaMTDAdapter;
import com.dorravik.tradesmart.adapters.PortofolioSoaMTDHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.SoaMtd;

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

public class PortofolioSoAMTD extends BaseFragment {
    public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
    /**
     * Only rcSoaMTD, rcHeader, tvError, progressBar and the date fields below are read by the
     * methods shown. Views are bound in onViewCreated, so they are null before that runs.
     */
    SwipeRefreshLayout refreshPull;
    RecyclerView rcSoaMTD;
    PortofolioRealizedHeaderAdapter realizedHeaderAdapter;
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;
    MyHorizontalScrollView header_scroll, body_scroll_horizontal;
    AligningRecyclerView rcHeader;
    String code;
    String stock = "ALL";
    TextView tvError,tvDateFrom,tvDateTo;
    RequestQueue mRequestQueue;
    /**
     * One list is reused across loads: it is cleared at the start of each request and again before
     * parsing, then handed to a new adapter.
     */
    ArrayList<SoaMtd> arrayList = new ArrayList<>();
    View view;
    String URL_SERVER = "https://feed.tradeapp.example/portofolioRealized/";
    boolean isFirst = true;
    private String selectedAcc = "";
    private Account account;
    ProgressBar progressBar;
    EditText dateFrom,dateTo;
    LinearLayout linDateContainer;
    RelativeLayout btnLoad;
    /**
     * Set to the current date each time a picker opens and used as the picker's starting value.
     */
    private int mYear, mMonth, mDay;
    /**
     * Request-format dates (MM/dd/yyyy), unlike the dd/MM/yyyy text shown in dateFrom and dateTo.
     * Set by setDefaultDate and overwritten by the picker callbacks.
     */
    String startDate,endDate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_soa_mtd, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linDateContainer = (LinearLayout) view.findViewById(R.id.linDate);
        dateFrom = (EditText) view.findViewById(R.id.dateFrom);
        dateTo = (EditText) view.findViewById(R.id.dateTo);

        tvError = (TextView) view.findViewById(R.id.tvError);

        tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
        btnLoad = (RelativeLayout) view.findViewById(R.id.relBtn);

        // This must run before loadForm, because loadSoAMTD copies the date fields and sends
        // startDate and endDate.
        setDefaultDate();
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSoAMTD();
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

        // progressBar is bound here, ahead of loadForm, because loadSoAMTD shows it straight away.
        progressBar = (ProgressBar) view.findViewById(R.id.progBar);
        rcSoaMTD = (RecyclerView) view.findViewById(R.id.rcSoaMtd);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rcSoaMTD.setLayoutManager(mLayoutManager);
        rcSoaMTD.setItemAnimator(new DefaultItemAnimator());
        // The header list must exist before syncList attaches scroll listeners to rcHeader.
        setUpListHeader();

        loadForm();

        syncList();
    }

    public void loadForm() {
        // Looks up the cached trading id first. If that lookup finds nothing, or no id is cached,
        // it falls back to the first stored account and adopts its trading id. With no stored
        // accounts at all, no request is sent and the table stays empty.
        selectedAcc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!selectedAcc.isEmpty()) {
            this.account = (Account) (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT)).getDataByKey(new String[]{selectedAcc});
        }

        if (this.account == null) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                this.account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
                this.selectedAcc = this.account.getTradingId();
                loadSoAMTD();
            }
        } else {
            loadSoAMTD();
        }
    }

    private void setDefaultDate(){
        Calendar calendar = Calendar.getInstance();
        int curyear = calendar.get( Calendar.YEAR );
        int curmonth =  calendar.get( Calendar.MONTH )+1;
        int curday =  calendar.get( Calendar.DAY_OF_MONTH );

        // Both ends default to the current month. If today is day 9 of month 3, the fields show
        // 01/03 and 09/03 followed by the year, while startDate and endDate become 03/01 and 03/09
        // with the year. The order of day and month is swapped for the request.
        dateFrom.setText(String.format("%02d/%02d/%d",1,curmonth,curyear));
        tvDateFrom.setText(String.format("%02d/%02d/%d",1,curmonth,curyear));
        startDate =String.format("%02d/%02d/%d",curmonth,1,curyear);

        dateTo.setText(String.format("%02d/%02d/%d",curday,curmonth,curyear));
        tvDateTo.setText(String.format("%02d/%02d/%d",curday,curmonth,curyear));
        endDate =String.format("%02d/%02d/%d",curmonth,curday,curyear);
    }

    private void showDatePickerTo() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The "to" picker opens on today. Only dateTo and endDate are updated when a date is
        // picked; tvDateTo keeps its old text until the next load copies it over.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateTo.setText(String.format("%02d/%02d/%d",dayOfMonth,monthOfYear + 1,year));
                        // DatePicker months are zero-based, hence the +1 in both strings.
                        endDate =String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void showDatePickerFrom() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateFrom.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
                        startDate =String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year);
                    }
                }, mYear, mMonth, 1);
        datePickerDialog.show();
    }

    private void syncList(){
        // Three slots are allocated, but only two are used. Each listener lives in the array so
        // that the other can refer to it after both are created.
        RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];
        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Detaching the body listener before scrollBy stops the forced body scroll from
                // calling back into the header and looping. The listener is re-added once the body
                // has moved.
                rcSoaMTD.removeOnScrollListener(scrollListeners[1]);
                rcSoaMTD.scrollBy(dx, dy);
                rcSoaMTD.addOnScrollListener(scrollListeners[1]);
            }
        };
        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rcHeader.removeOnScrollListener(scrollListeners[0]);
                rcHeader.scrollBy(dx, dy);
                rcHeader.addOnScrollListener(scrollListeners[0]);
            }
        };
        rcHeader.addOnScrollListener(scrollListeners[0]);
        rcSoaMTD.addOnScrollListener(scrollListeners[1]);

        //header listener	..
        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);
        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
            {
                // Horizontal sync copies only the x offset from the body to the header (and back,
                // below); the y value is always 0.
                header_scroll.scrollTo(l,0);
            }
        });
        header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
            {
                body_scroll_horizontal.scrollTo(l,0);
            }
        });

    }

    private void setUpListHeader(){
        rcHeader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcHeader.setLayoutManager(layoutManager);
        rcHeader.setItemAnimator(new DefaultItemAnimator());
        // The header adapter gets no data, only a context, so its rows do not come from the
        // response.
        PortofolioSoaMTDHeaderAdapter mAdapter = new PortofolioSoaMTDHeaderAdapter(getContext());
        rcHeader.setAdapter(mAdapter);
    }

    public void loadSoAMTD(){
        // Copies the picked dates into the labels at request time, so the labels show the range
        // that was actually requested.
        tvDateTo.setText(dateTo.getText());
        tvDateFrom.setText(dateFrom.getText());
        arrayList.clear();
        // The upper-cased user name and the stored password hash go into the URL path, so they are
        // sent with every request.
        String userLog = FeedEngine.getInstance().username.toUpperCase();
        String passLog = FeedEngine.getInstance().passwordMD5;

        if (tvError.getVisibility() == View.VISIBLE) {
            tvError.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.VISIBLE);

        // The queue is created on the first load and reused afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        // The stock code is always "ALL", and the account id comes from loadForm's selection.
        String url = getString(R.string.url_history) + "/soaEngine/" + userLog.toUpperCase() + "/" + passLog + "?accid=" + selectedAcc + "&code=" +
                "ALL" + "&startDate=" + startDate + "&endDate=" + endDate;
        // keep the password hash out of the log
        String logUrl = url;
        if (passLog != null && !passLog.isEmpty()) {
            logUrl = url.replace(passLog, "****");
        }
        Log.i("Req SOA",logUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("DATA SOA",response.toString());
                double tCr  = 0;
                double tDb  = 0;
                double bal  = 0;
                // Running totals across rows. Each row stores the totals up to and including
                // itself, so the last row carries the grand totals. For example, debit amounts of
                // 100 and then 50 give totalDb values of "100.0" and then "150.0".
                int days  = 0;
                int intr  = 0;

                try {
                    JSONArray jArray = response.getJSONObject("soaValueList").getJSONArray("list");
                    arrayList.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        SoaMtd mSoa = new SoaMtd();

                        mSoa.trxDate = parseDate(jArray.getJSONObject(i).getString("trxDate"));
                        mSoa.dueDate = parseDate(jArray.getJSONObject(i).getString("dueDate"));
                        mSoa.div = jArray.getJSONObject(i).getString("divisi");
                        mSoa.ref = jArray.getJSONObject(i).getString("referenceNo");
                        mSoa.desc = jArray.getJSONObject(i).getString("description");
                        // The debit amount is parsed as a double and reformatted. The credit and
                        // saldo amounts keep the server's text as-is.
                        mSoa.db = String.valueOf(jArray.getJSONObject(i).getDouble("dbamount"));
                        mSoa.cr = jArray.getJSONObject(i).getString("cramount");
                        mSoa.saldo = jArray.getJSONObject(i).getString("saldo");
                        mSoa.days = String.valueOf(jArray.getJSONObject(i).getInt("ttlday"));
                        mSoa.intr = String.valueOf(jArray.getJSONObject(i).getInt("interest"));

                        tDb +=jArray.getJSONObject(i).getDouble("dbamount");
                        tCr +=jArray.getJSONObject(i).getDouble("cramount");
                        // The balance is not summed. totalBal is the saldo of the latest row seen.
                        bal = jArray.getJSONObject(i).getDouble("saldo");
                        days +=jArray.getJSONObject(i).getInt("ttlday");
                        intr +=jArray.getJSONObject(i).getInt("interest");

                        mSoa.totalDb = String.valueOf(tDb);
                        mSoa.totalCr = String.valueOf(tCr);
                        mSoa.totalDays = String.valueOf(days);
                        mSoa.totalIntr = String.valueOf(intr);
                        mSoa.totalBal = String.valueOf(bal);

                        arrayList.add(mSoa);
                    }
                    // A new adapter is created on every successful response instead of updating
                    // the old one.
                    PortofolioSoaMTDAdapter adapter = new PortofolioSoaMTDAdapter(getContext(), arrayList);
                    rcSoaMTD.setAdapter(adapter);

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Data Not Found");
                    e.printStackTrace();
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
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

        // Each attempt may wait up to 25000 ms, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Converts server timestamps such as "yyyy-MM-dd 10:15:00" into the dd/MM/yyyy display form,
     * for example day 5 of month 3 becomes "05/03/" followed by the year. Both formats use the
     * device's default locale.
     */
    private String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the text does not match the input pattern. The row then gets a null
        // date rather than causing an error.
        return str;
    }

    @Override
    public String getUiName() {
        return "ui.soa";
    }
}
