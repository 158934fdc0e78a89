/*
 * Shows realized gain/loss records for one trading account over a date range in a table whose
 * header list and body list scroll together. onViewCreated wires the stock spinner, the date
 * pickers and the load button, then loadForm picks the account and starts loadPortofolio2.
 * loadPortofolio2 builds a GET URL from the shared fields selectedAcc, stock, startDate and
 * endDate and sends it through a Volley queue. Its response handler sorts the rows by share code,
 * groups them per share, adds a total row after each group and one grand total row at the end, and
 * hands the result to a new list adapter. The isFirst flag decides whether the spinner's share
 * list is reset to just "ALL" on the next load, and changing a date through a picker sets it.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.app.DatePickerDialog;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.PortfolioSortAndFilterAdapter;
import com.dorravik.tradesmart.adapters.PortofolioRealizedGLAdapter;
import com.dorravik.tradesmart.adapters.PortofolioRealizedHeaderAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.models.RealizeGL;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortofolioRealizedGL extends BaseFragment {
    public static String UI_STOCK_SELECTED = "tabbed_quote_stock";
    View view;
    TextView tvError, tvDateFrom, tvDateTo;
    RelativeLayout btnLoad;
    ProgressBar progressBar;
    RecyclerView rcRealized;
    /**
     * Share code sent as the code query parameter. It stays "ALL" until the spinner reports a
     * selection.
     */
    String stock = "ALL";
    /**
     * Resolved in loadForm. It stays null when no cached id matches and the account model is
     * empty.
     */
    private Account account;
    /**
     * mYear, mMonth and mDay only seed the pickers' starting position with today's date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    EditText dateFrom, dateTo;
    Spinner spinStock;
    /**
     * Rows parsed from the latest response in server order. Every load clears it first so rows
     * never pile up across loads.
     */
    ArrayList<RealizeGL> arrayList = new ArrayList<>();
    /**
     * Maps each share code to its rows in sorted order. loadPortofolio2 later appends that share's
     * total row to the same list, so the list object is shared with arrayListMerge's contents.
     */
    HashMap<String, ArrayList<RealizeGL>> mapByShare = new HashMap<>();
    ArrayList<Integer> sortPosition = new ArrayList<>();
    /**
     * The rows of arrayList reordered by share code through ShareComparator.
     */
    ArrayList<RealizeGL> arraySort = new ArrayList<>();
    /**
     * Rows from the response's listTotal array. Only loadPortfolio fills this.
     */
    ArrayList<RealizeGL> arrayListTotal = new ArrayList<>();
    /**
     * Final display list for loadPortofolio2: each share's rows followed by its total row, and the
     * grand total row last.
     */
    ArrayList<RealizeGL> arrayListMerge = new ArrayList<>();
    /**
     * Indexes in arrayList where the share code changes. loadPortfolio uses them as insertion
     * points for total rows.
     */
    ArrayList<Integer> arrayPositionTotal = new ArrayList<>();
    /**
     * Created once on first load and reused. Requests are tagged with this fragment so that a new
     * load can cancel a pending one.
     */
    RequestQueue mRequestQueue;
    String URL_SERVER = "https://server.example/portofolioRealized/";
    ArrayAdapter<String> stockAdapter;
    /**
     * Backs the spinner adapter. Index 0 is "ALL" after every reset, and later entries are share
     * codes in the order they were first met. The totals loop in loadPortofolio2 starts at 1 to
     * skip "ALL".
     */
    ArrayList<String> listShare = new ArrayList<>();
    /**
     * True when the next load should reset listShare to just "ALL". It starts true, is set again
     * when a picker changes a date, and is cleared after a successful load.
     */
    boolean isFirst = true;

    MyHorizontalScrollView header_scroll, body_scroll_horizontal;
    PortofolioRealizedHeaderAdapter realizedHeaderAdapter;
    AligningRecyclerView rcHeader;
    private PortfolioSortAndFilterAdapter portfolioSortAndFilterAdapter;

    SwipeRefreshLayout refreshPull;

    /**
     * Both dates are kept in month/day/year order for the URL, while the edit texts and labels
     * show day/month/year.
     */
    String startDate, endDate;
    /**
     * Last share code seen while walking the sorted rows, so each run of equal codes is checked
     * against listShare once.
     */
    String itemStock = "";

    /**
     * Trading id sent as the accid query parameter. It is read from the cache in loadForm and
     * falls back to the first account's id.
     */
    private String selectedAcc = "";

    /**
     * Inflates the layout and keeps it in the view field, which setUpListHeader and syncList later
     * search for their widgets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_realized_gl,container,false);
        return  view;
    }

    /**
     * Setup order matters: the spinner and the default dates are set before loadForm, because
     * loadForm may send a request right away that reads stock, startDate and endDate.
     * setUpListHeader must also run before syncList, because syncList attaches listeners to
     * rcHeader.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateFrom = (EditText) view.findViewById(R.id.dateFrom);
        dateTo = (EditText) view.findViewById(R.id.dateTo);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
        btnLoad = (RelativeLayout) view.findViewById(R.id.relBtn);

        spinStock = (Spinner) view.findViewById(R.id.searchStock);
        // The list is reset to just "ALL" so that a recreated view starts without share codes from
        // an earlier one.
        listShare.clear();
        listShare.add("ALL");

        stockAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listShare);
        stockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinStock.setAdapter(stockAdapter);
        spinStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // This only records the choice. The new code is sent on the next press of the load
                // button.
                stock = listShare.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Must run before loadForm so that the first request carries both dates.
        setDefaultDate();

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPortofolio2();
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

        // progressBar and rcRealized are looked up before loadForm, because loadPortofolio2
        // touches both as soon as it runs.
        progressBar = (ProgressBar) view.findViewById(R.id.progBar);

        rcRealized = (RecyclerView) view.findViewById(R.id.rcRealized);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcRealized.setLayoutManager(layoutManager);
        rcRealized.setItemAnimator(new DefaultItemAnimator());

        setUpListHeader();
        loadForm();

        syncList();
    }

    /**
     * Chooses the account, then loads. It first tries the trading id cached under
     * TabbedPortfolio.DATA_ACCOUNT_CACHE in the store's account model; if that yields no account,
     * it takes the model's first account and uses its trading id. With no accounts at all, no
     * request is sent and the table stays empty.
     */
    public void loadForm() {
        selectedAcc = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE,"");
        if (!selectedAcc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{selectedAcc});
        }

        // account is a field, so a non-null account from an earlier call also skips the fallback
        // and reloads with the current selectedAcc.
        if (account == null) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
                account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
                selectedAcc = account.getTradingId();
                loadPortofolio2();
            }
        } else {
            loadPortofolio2();
        }
    }

    /**
     * The default range runs from January 1 of the current year to today. Calendar.MONTH is
     * zero-based, so 1 is added before formatting.
     */
    private void setDefaultDate(){
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        dateFrom.setText(String.format("%02d/%02d/%d",1,1,year));
        tvDateFrom.setText(String.format("%02d/%02d/%d",1,1,year));
        // The start value is "01/01/" plus the year, which reads the same whether day or month
        // comes first.
        startDate = String.format("%02d/%02d/%d",1,1,year);

        dateTo.setText(String.format("%02d/%02d/%d",day,month,year));
        tvDateTo.setText(String.format("%02d/%02d/%d",day,month,year));
        // Unlike the displayed text, endDate puts the month before the day, the same order the
        // picker callbacks write.
        endDate = String.format("%02d/%02d/%d",month,day,year);
    }

    /**
     * Opens a picker at January 1 of the current year, since month 0 is January for
     * DatePickerDialog. The callback updates the edit text and startDate but sends no request, and
     * tvDateFrom changes only at the next load. isFirst is raised only when the picked date
     * differs from startDate, so the share list is rebuilt on the next load.
     */
    private void showDatePickerFrom(){
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        dateFrom.setText(String.format("%02d/%02d/%d",dayOfMonth, (monthOfYear + 1),year));
                        if(!startDate.equals(String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year))){
                            isFirst = true;
                        }
                        startDate = String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year);
                    }
                }, mYear,0, 1);
        dialog.show();
    }

    /**
     * Same as the start picker, but it opens at today's date and writes endDate. Picking the date
     * already held leaves isFirst as it was.
     */
    private void showDatePickerTo(){
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        dateTo.setText(String.format("%02d/%02d/%d",dayOfMonth, (monthOfYear + 1),year));
                        if(!endDate.equals(String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year))){
                            isFirst = true;
                        }
                        endDate = String.format("%02d/%02d/%d",monthOfYear + 1,dayOfMonth,year);
                    }
                }, mYear, mMonth,
                mDay);
        dialog.show();
    }

    /**
     * Keeps the header list and the body list scrolling together. Before each listener forwards
     * its scroll to the other list, it removes the other list's listener and then re-adds it, so
     * the forwarded scrollBy does not echo back and loop. The listeners sit in an array so that
     * each anonymous class can refer to the other, which is assigned after it.
     */
    private void syncList() {
        final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];

        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                rcRealized.removeOnScrollListener(scrollListeners[1]);
                rcRealized.scrollBy(dx, dy);
                rcRealized.addOnScrollListener(scrollListeners[1]);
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
        rcRealized.addOnScrollListener(scrollListeners[1]);

        // For horizontal scrolling, each view copies the other's x offset and pins y to 0.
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

    /**
     * The header list gets its own adapter, built from the context alone, and the same vertical
     * layout as the body list so that syncList can mirror their offsets.
     */
    private void setUpListHeader() {
        rcHeader = (AligningRecyclerView) view.findViewById(R.id.list_firstheader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcHeader.setLayoutManager(layoutManager);
        rcHeader.setItemAnimator(new DefaultItemAnimator());

        PortofolioRealizedHeaderAdapter headerAdapter = new PortofolioRealizedHeaderAdapter(getContext());
        rcHeader.setAdapter(headerAdapter);
    }

    /**
     * Sends one realized gain/loss request for the current account, stock and dates, and rebuilds
     * the table from the reply. On status "201" it parses the rows, sorts them by share, groups
     * them, appends per-share and grand totals, refreshes the spinner, and sets a new adapter on
     * rcRealized. Any other status, a JSON error or a network error shows a message in tvError.
     * Every path hides the progress bar.
     */
    private void loadPortofolio2() {
        // The labels take the picker text here, so they show the range of the request being sent,
        // not the range picked since.
        tvDateTo.setText(dateTo.getText());
        tvDateFrom.setText(dateFrom.getText());
        // When isFirst is false, share codes from earlier loads stay in the spinner, even ones
        // missing from this reply. Their total rows are skipped later because mapByShare lacks
        // them.
        if(isFirst) {
            listShare.clear();
            listShare.add("ALL");
        }
        arrayList.clear();
        arraySort.clear();
        arrayListTotal.clear();
        arrayListMerge.clear();
        arrayPositionTotal.clear();
        mapByShare.clear();
        String userName = FeedEngine.getInstance().username.toUpperCase();
        String passWord = FeedEngine.getInstance().passwordMD5;

        if (tvError.getVisibility() == View.VISIBLE) {
            tvError.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);
        // The queue is built only once, so the cancelAll below can reach requests added by earlier
        // calls.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        // The path carries the upper-cased user name and the password hash. The query carries the
        // account id, the stock code and both dates in month/day/year order.
        String url =  getResources().getString(R.string.url_history) + "/portfolioRealizedVer2/"+userName.toUpperCase()+ "/" + passWord+"?accid="+ selectedAcc +
                "&code=" + stock + "&startDate=" + startDate + "&endDate=" + endDate;

        // the password hash is masked before logging
        Log.i("URL",url.replace("/" + passWord + "?", "/***?"));

        // Volley delivers this listener on the main thread, so it can touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("DATA REALIZE", response.toString());
                        try {
                            // Only statusCode "201" is treated as data. "404" shows "Data Not
                            // Found" and any other code shows "Error Connection".
                            if (response.getString("statusCode").equals("201")) {
                                JSONArray requestArray = response.getJSONObject("list").getJSONArray("portfolio");
                                Log.i("LIST", "" + requestArray.length());
                                // An empty portfolio still runs the steps below. Those steps yield
                                // only a grand total row of zeros, shown under the "Data Not
                                // Found" message.
                                if(requestArray.length() > 0) {
                                    for (int i = 0; i < requestArray.length(); i++){
                                        RealizeGL realizeGL = new RealizeGL();
                                        realizeGL.share = requestArray.getJSONObject(i).getString("noShare");
                                        realizeGL.board = requestArray.getJSONObject(i).getString("board");
                                        // invoiceSell is expected as month/day/year and invoice as
                                        // a "yyyy-MM-dd HH:mm:ss" timestamp, and both are stored
                                        // as day/month/year. Text that does not parse is kept as
                                        // received.
                                        realizeGL.inv_sell = convertDate(requestArray.getJSONObject(i).getString("invoiceSell"));
                                        realizeGL.inv_buy = convertDate2(requestArray.getJSONObject(i).getString("invoice"));
                                        realizeGL.qty_sell = requestArray.getJSONObject(i).getString("qtySell");
                                        realizeGL.qty_buy = requestArray.getJSONObject(i).getString("qtyBuy");
                                        // Amounts pass through double and BigDecimal.valueOf, then
                                        // stripTrailingZeros, so "12.50" becomes "12.5".
                                        // toPlainString keeps "1500.00" as "1500" rather than the
                                        // "1.5E+3" that toString would give after stripping.
                                        realizeGL.price_sell = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("priceSell"))).stripTrailingZeros().toPlainString();
                                        realizeGL.price_buy = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("priceBuy"))).stripTrailingZeros().toPlainString();
                                        realizeGL.gross_sell = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("grossSell"))).stripTrailingZeros().toPlainString();
                                        realizeGL.groos_buy = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("grossBuy1"))).stripTrailingZeros().toPlainString();
                                        realizeGL.net_sell = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("netSell"))).stripTrailingZeros().toPlainString();
                                        realizeGL.net_buy = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("netBuy1"))).stripTrailingZeros().toPlainString();
                                        realizeGL.gainLoss = BigDecimal.valueOf(Double.parseDouble(requestArray.getJSONObject(i).getString("gainLoss"))).stripTrailingZeros().toPlainString();
                                        arrayList.add(realizeGL);
                                    }

                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText("Data Not Found");
                                }

                                // Sorts an array of row indexes instead of the rows. Arrays.sort
                                // on objects is stable, so rows with the same share keep their
                                // reply order.
                                ShareComparator shareComparator = new ShareComparator(arrayList);

                                Integer[] indexes = shareComparator.createIndexArray();

                                Arrays.sort(indexes, shareComparator);

                                itemStock = "";
                                // Copies rows into arraySort in sorted order and adds each new
                                // share code to listShare. New codes therefore arrive
                                // alphabetically among themselves, but after any codes kept from
                                // earlier loads.
                                for(int i=0;i<indexes.length;i++){
                                    Log.i("index",indexes[i]+"TOT="+indexes.length);
                                    arraySort.add(arrayList.get(indexes[i]));
                                    if(!(itemStock.equals(arrayList.get(indexes[i]).share))){
                                        itemStock = arrayList.get(indexes[i]).share;
                                        if(!listShare.contains(itemStock)) {
                                            listShare.add(itemStock);
                                        }
                                    }
                                }

                                // Groups the sorted rows by share code. Because the input is
                                // sorted, each group keeps the sorted order.
                                for(int i=0;i<arraySort.size();i++){
                                    String shareCode = arraySort.get(i).share;
                                    RealizeGL realizeGL = arraySort.get(i);
                                    if(mapByShare.containsKey(shareCode)){
                                        ArrayList<RealizeGL> mapArray = mapByShare.get(shareCode);
                                        mapArray.add(realizeGL);
                                        mapByShare.put(shareCode,mapArray);
                                    }else{
                                        ArrayList<RealizeGL> newArray = new ArrayList<>();
                                        newArray.add(realizeGL);
                                        mapByShare.put(shareCode,newArray);
                                    }
                                }

                                // Starts at 1 to skip "ALL". arrayListMerge follows listShare's
                                // order, not the map's hash order. Example: two rows of one share
                                // with gross_sell 100 and 50 and gainLoss 10 and -5 give a total
                                // row with tot_gross_sell "150.0" and tot_gainLoss "5.0".
                                // String.valueOf(double) prints values of ten million or more in
                                // exponent form such as "1.0E7".
                                for(int i=1;i<listShare.size();i++){
                                    RealizeGL realizeGL = new RealizeGL();
                                    if(mapByShare.containsKey(listShare.get(i))) {
                                        ArrayList<RealizeGL> mapByShareArray = mapByShare.get(listShare.get(i));
                                        List<RealizeGL> list = mapByShareArray;
                                        double totalSell = 0;double totalBuy = 0,tot_net_sell = 0,tot_net_buy = 0,tot_gainLoss=0;
                                        for(int j=0;j<list.size();j++){
                                            totalSell += Double.parseDouble(list.get(j).gross_sell);
                                            totalBuy += Double.parseDouble(list.get(j).groos_buy);
                                            tot_net_sell += Double.parseDouble(list.get(j).net_sell);
                                            tot_net_buy += Double.parseDouble(list.get(j).net_buy);
                                            tot_gainLoss += Double.parseDouble(list.get(j).gainLoss);
                                        }
                                        // The total row is marked with board "ZT", which the grand
                                        // total loop below uses to pick it out. It is appended to
                                        // the share's own list, so the share's rows and then its
                                        // total go into arrayListMerge together.
                                        realizeGL.board = "ZT";
                                        realizeGL.share = listShare.get(i);
                                        realizeGL.tot_gross_sell = String.valueOf(totalSell);
                                        realizeGL.tot_gross_buy = String.valueOf(totalBuy);
                                        realizeGL.tot_net_sell = String.valueOf(tot_net_sell);
                                        realizeGL.tot_net_buy = String.valueOf(tot_net_buy);
                                        realizeGL.tot_gainLoss = String.valueOf(tot_gainLoss);
                                        mapByShareArray.add(realizeGL);
                                        arrayListMerge.addAll(mapByShareArray);
                                        Log.i("Share "+listShare.get(i),""+list.size());
                                    }
                                }

                                // The grand total adds up only rows whose board is "ZT", that is,
                                // the per-share total rows built above, not the raw rows.
                                double Zg_totalSell = 0.0;double Zg_totalBuy = 0.0;
                                double Zg_tot_net_sell = 0.0,Zg_tot_net_buy = 0.0,Zg_tot_gainLoss=0.0;

                                for(int i=0;i<arrayListMerge.size();i++){
                                    RealizeGL real = arrayListMerge.get(i);
                                    if(real.board.equals("ZT")){
                                        Zg_totalSell += Double.parseDouble(real.tot_gross_sell);
                                        Zg_totalBuy += Double.parseDouble(real.tot_gross_buy);
                                        Zg_tot_net_sell += Double.parseDouble(real.tot_net_sell);
                                        Zg_tot_net_buy += Double.parseDouble(real.tot_net_buy);
                                        Zg_tot_gainLoss += Double.parseDouble(real.tot_gainLoss);
                                    }
                                }
                                // The grand total row has board "ZG" and no share code. It is
                                // appended last.
                                RealizeGL realizeGL = new RealizeGL();
                                realizeGL.board = "ZG";
                                realizeGL.tot_gross_sell = String.valueOf(Zg_totalSell);
                                realizeGL.tot_gross_buy = String.valueOf(Zg_totalBuy);
                                realizeGL.tot_net_sell = String.valueOf(Zg_tot_net_sell);
                                realizeGL.tot_net_buy = String.valueOf(Zg_tot_net_buy);
                                realizeGL.tot_gainLoss = String.valueOf(Zg_tot_gainLoss);

                                arrayListMerge.add(realizeGL);

                                // The spinner picks up any newly added codes. isFirst is cleared
                                // so that later loads keep the list until a date changes.
                                stockAdapter.notifyDataSetChanged();
                                isFirst = false;
                                PortofolioRealizedGLAdapter realizedGLAdapter = new PortofolioRealizedGLAdapter(getContext(), arrayListMerge);
                                rcRealized.setAdapter(realizedGLAdapter);

                            } else {
                                tvError.setVisibility(View.VISIBLE);
                                if (response.getString("statusCode").equals("404")) {
                                    tvError.setText("Data Not Found");
                                } else {
                                    tvError.setText("Error Connection");
                                }
                            }
                            // Reached for both status branches. The catch below repeats it so that
                            // a malformed reply does not leave the progress bar showing.
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("Error Connection");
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
            // Adds a Content-Type header of application/json to the GET, which sends no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Each attempt waits up to 25 seconds, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjectRequest.setRetryPolicy(policy);
        // The tag lets cancelAll drop any request from this fragment that is still pending before
        // the new one is queued, so only the latest load's reply reaches the handler.
        jsonObjectRequest.setTag(this);

        mRequestQueue.cancelAll(this);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads from the portfolioRealized endpoint instead, reading both "list" and "listTotal" and
     * inserting total rows into arrayList where the share code changes. It builds a new queue on
     * each call and sets no tag, so earlier requests are not cancelled. It does not clear
     * mapByShare or arraySort, and it stores invoice date, side, quantity, price, gross, fee, net
     * and net price fields.
     */
    public void loadPortfolio() {
        tvDateTo.setText(dateTo.getText());
        tvDateFrom.setText(dateFrom.getText());

        arrayList.clear();
        arrayListTotal.clear();
        arrayListMerge.clear();
        arrayPositionTotal.clear();
        String userName = FeedEngine.getInstance().username.toUpperCase();
        String passWord = FeedEngine.getInstance().passwordMD5;

        if (tvError.getVisibility() == View.VISIBLE) {
            tvError.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);
        mRequestQueue = Volley.newRequestQueue(getContext());
        String url =  getResources().getString(R.string.url_history) + "/portfolioRealized/"+userName.toUpperCase()+ "/" + passWord+"?accid="+ selectedAcc +
                "&code=" + stock + "&startDate=" + startDate + "&endDate=" + endDate;

        // the password hash is masked before logging
        Log.i("URL",url.replace("/" + passWord + "?", "/***?"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("DATA REALIZE", response.toString());
                        try {
                            if (response.getString("statusCode").equals("201")) {
                                JSONArray requestArray = response.getJSONObject("list").getJSONArray("portfolio");
                                JSONArray requestArray2 = response.getJSONObject("listTotal").getJSONArray("portfolio");
                                Log.i("Total", "" + requestArray2.length());
                                Log.i("LIST", "" + requestArray.length());
                                // listTotal is parsed only when it has more than one entry, and
                                // list likewise further down.
                                if(requestArray2.length() > 1) {
                                    for(int i = 0;i < requestArray2.length(); i++){
                                        RealizeGL realizeGL = new RealizeGL();
                                        realizeGL.share = requestArray2.getJSONObject(i).getString("noShare");
                                        // On a first load, every listTotal share code except the
                                        // last entry's is added to the spinner list.
                                        if(isFirst && i<requestArray2.length()-1) {
                                            listShare.add(realizeGL.share);
                                        }
                                        realizeGL.board = requestArray2.getJSONObject(i).getString("board");
                                        realizeGL.dt_inv = convertDate(requestArray2.getJSONObject(i).getString("invDate"));
                                        realizeGL.bors = requestArray2.getJSONObject(i).getString("bors");
                                        realizeGL.tot_vol = requestArray2.getJSONObject(i).getString("qty");
                                        realizeGL.curency = requestArray2.getJSONObject(i).getString("price");
                                        realizeGL.tot_trans = requestArray2.getJSONObject(i).getString("gross");
                                        realizeGL.trans_fee = requestArray2.getJSONObject(i).getString("fee");
                                        realizeGL.tot_net = requestArray2.getJSONObject(i).getString("net");
                                        realizeGL.avrg = requestArray2.getJSONObject(i).getString("netPrice");
                                        arrayListTotal.add(realizeGL);
                                    }
                                }
                                if (requestArray.length() > 1) {
                                    for(int i = 0;i < requestArray.length(); i++){
                                        RealizeGL realizeGL = new RealizeGL();
                                        realizeGL.share = requestArray.getJSONObject(i).getString("noShare");
                                        // arrayList was cleared and is filled in reply order, so
                                        // index i-1 is the previous row. Each index where the code
                                        // changes is recorded as a future insertion point.
                                        if(i>0){
                                            if(!(arrayList.get(i-1).share.equals(realizeGL.share))){
                                                arrayPositionTotal.add(i);
                                                Log.i("POS TOTAL",""+i);
                                            }
                                        }
                                        realizeGL.board = requestArray.getJSONObject(i).getString("board");
                                        realizeGL.dt_inv = convertDate(requestArray.getJSONObject(i).getString("invDate"));
                                        realizeGL.bors = requestArray.getJSONObject(i).getString("bors");
                                        realizeGL.tot_vol = requestArray.getJSONObject(i).getString("qty");
                                        realizeGL.curency = requestArray.getJSONObject(i).getString("price");
                                        realizeGL.tot_trans = requestArray.getJSONObject(i).getString("gross");
                                        realizeGL.trans_fee = requestArray.getJSONObject(i).getString("fee");
                                        realizeGL.tot_net = requestArray.getJSONObject(i).getString("net");
                                        realizeGL.avrg = requestArray.getJSONObject(i).getString("netPrice");
                                        arrayList.add(realizeGL);
                                    }
                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText("Data Not Found");
                                }

                                stockAdapter.notifyDataSetChanged();

                                Log.i("TOT_ARRPOS",""+arrayPositionTotal.size());
                                isFirst = false;

                                // Example with "ALL": list rows A,A,B,C give positions [2,3]; with
                                // four listTotal rows T0..T3, T0 is inserted at 2, then T1 at 3+1,
                                // since the earlier insert shifted later rows by one. T2 and T3
                                // are appended, giving A,A,T0,B,T1,C,T2,T3. This needs at least as
                                // many positions as listTotal entries minus two.
                                if(stock.equals("ALL")) {
                                    for (int i = 0; i < requestArray2.length() - 2; i++) {
                                        arrayList.add(arrayPositionTotal.get(i) + i, arrayListTotal.get(i));
                                    }

                                    arrayList.add(arrayListTotal.get(requestArray2.length() - 2));
                                    arrayList.add(arrayListTotal.get(requestArray2.length() - 1));
                                }else{
                                    // With a single stock chosen, only the first listTotal row is
                                    // appended after the rows.
                                    arrayList.add(arrayListTotal.get(0));
                                }

                                PortofolioRealizedGLAdapter realizedGLAdapter = new PortofolioRealizedGLAdapter(getContext(), arrayList);
                                rcRealized.setAdapter(realizedGLAdapter);

                            } else {
                                tvError.setVisibility(View.VISIBLE);
                                if (response.getString("statusCode").equals("404")) {
                                    tvError.setText("Data Not Found");
                                } else {
                                    tvError.setText("Error Connection");
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjectRequest.setRetryPolicy(policy);

        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Orders row indexes by the share code of the rows they point to, so sorting the indexes
     * orders rows without moving them. String.compareTo compares by character code, so upper and
     * lower case sort apart.
     */
    private class ShareComparator implements Comparator<Integer>{
        ArrayList<RealizeGL> array;

        public ShareComparator(ArrayList<RealizeGL> array){
            this.array = array;
        }

        /**
         * Builds the identity index array 0 to size-1, which is then sorted with this comparator.
         */
        public Integer[] createIndexArray(){
            Integer[] indexes = new Integer[array.size()];
            for (int i = 0; i < array.size(); i++)
            {
                indexes[i] = i; // Autoboxing
            }
            return indexes;
        }

        @Override
        public int compare(Integer index1, Integer index2) {
            return array.get(index1).share.compareTo(array.get(index2).share);
        }
    }
    /**
     * Rewrites a month/day/year string as day/month/year and returns the input unchanged on
     * ParseException. SimpleDateFormat is lenient by default, so out-of-range fields roll over
     * rather than fail. parse reads only from the start of the text, so trailing text after the
     * date is ignored.
     */
    private String convertDate(String date){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date newDate = formatter.parse(date);
            formatter = new SimpleDateFormat("dd/MM/yyyy");
            date = formatter.format(newDate);
            System.out.println(date);
            Log.e("FRM_DT", date);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;
    }

    /**
     * Same rewrite from a "yyyy-MM-dd HH:mm:ss" timestamp. The time part is dropped from the
     * output, and unparseable input is returned as received.
     */
    private String convertDate2(String date){
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newDate = formatter.parse(date);
            formatter = new SimpleDateFormat("dd/MM/yyyy");
            date = formatter.format(newDate);
            System.out.println(date);
            Log.e("FRM_DT", date);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;
    }

    /**
     * Returns the fixed key "ui.realized" as this fragment's name for the overridden getUiName of
     * BaseFragment.
     */
    @Override
    public String getUiName() {
        return "ui.realized";
    }
}
