/*
 * Shows a fundamentals screen for the stock code stored under TabbedQuote.UI_STOCK_SELECTED: live
 * price labels, valuation ratios and a horizontal list of per-period financial reports. onStart
 * sends a stock-summary transaction. Its response fills the price labels, turns on real-time
 * updates while the fragment is active, and chains a compressed financial-report request for a
 * year range that onStart computed. That financial response is parsed into CorpFinancialReport
 * objects, sorted newest first and turned into adapter rows and ratio labels, and the newest EPS
 * is kept so each real-time tick recomputes PER from the live closing price. request() offers a
 * second path through a FeedConnection callback and the "5S" subscription, and onStop turns
 * real-time updates off again.
 */
package com.dorravik.tradesmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.Callback;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.CorpFinancialReport;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.QuarterlyResultAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.QuarterlyResultModel;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Gets summary pushes through onStockSummReceiverListener.newMessage and transaction replies
 * through the NetworkClient callbacks. Those callbacks do not run on the UI thread, so each of
 * them posts its label and adapter changes to the UI thread.
 */
public class Quote_Fundamental extends BaseFragment implements onStockSummReceiverListener, NetworkClient {
    private SFUISemiBold lblstock;
    private SFUISemiBold lblname;
    private SFUISemiBold lbllast;
    private SFUIRegular lblchg;
    private SFUIRegular lblpercent;
    private SFUIRegular lblavg;
    private SFUIRegular lblprev;
    private SFUIRegular lbleps;
    private SFUIRegular lblper;
    private SFUIRegular lblpbv;
    private SFUIRegular lblbv;
    private SFUIRegular lblnpm;
    private SFUIRegular lblder;
    private SFUIRegular lblroa;
    private SFUIRegular lblroe;
    private SFUIRegular margin;
    /**
     * Selected stock code, read again in onStart and in request. Incoming summaries and ticks are
     * matched against it, and requests append "#RG" to it; an empty value means nothing is
     * requested.
     */
    private String oldstock;
    /**
     * Written on the main thread in onStart and onStop and read on the network thread in
     * onTransactionReceived, which is why it is volatile.
     */
    private volatile boolean active = false;
    /**
     * The same list object is handed to every adapter built here, so it must be changed in place
     * and never replaced; onStart empties it and the financial response refills it.
     */
    private List<QuarterlyResultModel> list = new ArrayList<QuarterlyResultModel>();
    private QuarterlyResultAdapter mAdapter;
    private RecyclerView list_quarterly_result, list_annual_result;
    View view;
    /**
     * Posts nothing in the code shown.
     */
    private Handler handler = new Handler();
    /**
     * Start year, end year and quarter count for the financial request. They are set in onStart
     * and read later, when the summary response chains the request.
     */
    private Integer year;
    private Integer yearto;
    private Integer nqrt;
    /**
     * deps holds the EPS of the newest report and is reset to 0 in onStart; while it is 0, live
     * PER is shown as 0.00 instead of dividing by zero.
     */
    private double per = 0, deps = 0;
    /**
     * Keeps its last value between responses: a financial response with no stock summary leaves
     * pbv unchanged, and request() only displays it.
     */
    private String pbv = "0";
    private SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
    /**
     * dec gives whole numbers and dec2 gives two decimals; dec2 formats every PER value, e.g. 20
     * becomes "20.00". Local variables named dec inside the callbacks shadow this field.
     */
    DecimalFormat dec = Utils.getDecimalFormat("#,##0");
    DecimalFormat dec2 = Utils.getDecimalFormat("#,##0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        view = inflater.inflate(R.layout.fragment_quote_fundamental, container, false);
        // Must run after view is assigned, because every lookup in initView goes through
        // view.findViewById.
        initView();
        return view;
    }

    private void initView() {
        // Runs first so that mAdapter exists before onStart, which calls
        // mAdapter.notifyDataSetChanged unconditionally.
        SetupQuarterlyResultList();

        lblstock = (SFUISemiBold) view.findViewById(R.id.lblstock);
        lbllast = (SFUISemiBold) view.findViewById(R.id.lbllast);
        lblchg = (SFUIRegular) view.findViewById(R.id.lblchg);
        lblpercent = (SFUIRegular) view.findViewById(R.id.lblpercent);
        lblavg = (SFUIRegular) view.findViewById(R.id.lblavg);
        lblprev = (SFUIRegular) view.findViewById(R.id.lblprev);

        lblname = (SFUISemiBold) view.findViewById(R.id.lblname);
        lbleps = (SFUIRegular) view.findViewById(R.id.lbleps);
        lblper = (SFUIRegular) view.findViewById(R.id.lblper);
        lblpbv = (SFUIRegular) view.findViewById(R.id.lblpbv);
        lblbv = (SFUIRegular) view.findViewById(R.id.lblbv);
        lblnpm = (SFUIRegular) view.findViewById(R.id.lblnpm);
        lblder = (SFUIRegular) view.findViewById(R.id.lblder);
        lblroa = (SFUIRegular) view.findViewById(R.id.lblroa);
        lblroe = (SFUIRegular) view.findViewById(R.id.lblroe);


        margin = (SFUIRegular) view.findViewById(R.id.margin);
    }

    public void request() {
        // Same key and empty default as onStart; an empty code skips everything below except the
        // logging.
        oldstock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");

        // Year range for this path: from the current year to the current year, starting one year
        // back in months 1 to 3. onStart uses months up to 9 instead, so the two paths can ask for
        // different ranges in the same month.
        Integer year2 = Integer.parseInt(sdfyear.format(new Date()));
        int month2 = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        Integer yearto2 = Integer.parseInt(sdfyear.format(new Date()));
        Integer nqrt2 = 3;
        if (month2 <= 3)
            year2 = year2 - 1;

        LogManager.i(this, "initView with stock " + oldstock);
        if (!oldstock.isEmpty()) {
            lblstock.setText(oldstock);
            // Registers newMessage for summary pushes; onStop4564 removes the same registration.
            DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, this);

            Stock stock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(oldstock);
            if (stock != null) lblname.setText(stock.getName());

            // Subscribes to "5S" updates for the regular-board key, e.g. code ABC gives
            // "5S|ABC#RG"; onStop4564 unsubscribes with the identical string.
            FeedParser.getInstance().subscribe("5S", "5S|" + oldstock + "#RG");

            FeedConnection.getInstance().getFincialCorporate(oldstock, year2, yearto2, nqrt2, new Callback() {
                @Override
                public void onMessage(final String response) {
                    LogManager.i(Quote_Fundamental.this, "onFundamental.response " + response);

                    // Any response that contains the text "empty" is only logged. The transaction
                    // path instead compares for equality with "empty".
                    if (!response.contains("empty")) {
                        final Vector<CorpFinancialReport> vcfr = new Vector<CorpFinancialReport>();
                        String result[] = response.split("\n");

                        for (String sresult : result) {
                            if (!sresult.isEmpty()) {
                                // Each non-empty line is one report; empty lines, such as the one
                                // a trailing newline leaves, are skipped.
                                vcfr.add((CorpFinancialReport) new CorpFinancialReport().fromDataString(sresult));
                            }
                        }
                        LogManager.i(this, "result iqplus "+vcfr.size()+" "+result.length+" "+response);
                        if (vcfr.size() > 0) {
                            // newest report first
                            Collections.sort(vcfr, new Comparator<CorpFinancialReport>() {
                                @Override
                                public int compare(CorpFinancialReport o1, CorpFinancialReport o2) {
                                    Date s1 = (Date) o1.getData(CorpFinancialReport.dtFinSt);
                                    Date s2 = (Date) o2.getData(CorpFinancialReport.dtFinSt);

                                    return s2.compareTo(s1);
                                }
                            });

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            // This local whole-number format shadows the field. It formats the
                            // table values, the ratio labels and the margin label in this path, so
                            // a margin of 50.0 shows as "Margin : 50%".
                            DecimalFormat dec = Utils.getDecimalFormat("#,##0");

                            try {
                                // If any report throws while its row is built, the loop stops
                                // there; rows already added to list stay in it.
                                for (CorpFinancialReport cf : vcfr) {
                                    final QuarterlyResultModel cfrm = new QuarterlyResultModel(
                                            dateFormat.format(cf.getDataDate(CorpFinancialReport.dtFinSt)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nTotalSales)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nGrossProfit)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nOperatingProfit)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nNetIncome)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nTotalAssets)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nTotalLiabilities)),
                                            dec.format(cf.getDataDouble(CorpFinancialReport.nTotalEquity)));
                                    LogManager.i(this, "get cf " + cf.getDataString(CorpFinancialReport.code) + ":" + cf.getDataDouble(CorpFinancialReport.nTotalSales) + ":data:" + cfrm.getTotal_revenue());
                                    list.add(cfrm);
                                }
                                LogManager.i(this, "cek list " + list.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The list is sorted newest first, so index 0 is the latest report and
                            // supplies every ratio label.
                            final CorpFinancialReport cfr = vcfr.get(0);
                            // The closing price comes from the cached summary for the
                            // regular-board key; when it is missing, PER is shown as "0".
                            final StockSummary stocksumm = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(oldstock+"#RG");

                            final Double marginPct = StockParser.getStockValPercent(oldstock);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    margin.setText("Margin : "+dec.format(marginPct)+"%");
                                }
                            });

                            if (stocksumm != null) {
                                deps = cfr.getDataDouble(CorpFinancialReport.nEps);
                                cfr.getDataDouble(CorpFinancialReport.nFinRatios).doubleValue();

                                // PER is the closing price divided by EPS, e.g. closing 5000 and
                                // EPS 250 give "20.00".
                                double Pertr = stocksumm.getClosing() / deps;
                                final String Pertrs = dec2.format(Pertr);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lblper.setText(Pertrs);
                                    }
                                });
                            }else{
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lblper.setText("0");
                                    }
                                });
                            }

                            final String eps = dec.format(cfr.getDataDouble(CorpFinancialReport.nEps));
                            final String roa = dec.format(cfr.getDataDouble(CorpFinancialReport.nRoaPct));
                            final String roe = dec.format(cfr.getDataDouble(CorpFinancialReport.nRoePct));
                            final String npm = dec.format(cfr.getDataDouble(CorpFinancialReport.nNpmPct));
                            final String der = dec.format(cfr.getDataDouble(CorpFinancialReport.nDebtEquityRatio));

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // pbv is not computed in this path; the label shows the
                                    // field's current value, "0" until a transaction response has
                                    // set it.
                                    lblpbv.setText(pbv);
                                    lblroa.setText(roa);
                                    lblroe.setText(roe);
                                    lblnpm.setText(npm);
                                    lblder.setText(der);
                                    lbleps.setText(eps);
                                }
                            });

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogManager.i(this, "mAdapter notify " + list.size());
                                    // Refreshes the adapter after the rows added above, so the
                                    // table shows the new reports.
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        LogManager.i(this, "cannot process");

                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Detaching and reattaching destroys and recreates the view, so onStop and then
        // onCreateView and onStart run again. The labels are bound anew and data is requested
        // again for whichever stock is selected now.
        if (isVisibleToUser) {
            Log.d("fragment_Fundamental", "Visible");

            // detach and re-attach to rebuild the view
            getFragmentManager().beginTransaction()
                    .detach(Quote_Fundamental.this)
                    .attach(Quote_Fundamental.this)
                    .commit();
        } else {
            Log.d("fragment_Fundamental", "Un visible");
        }
    }

    private void SetupQuarterlyResultList(){
        list_quarterly_result = (RecyclerView) view.findViewById(R.id.list_quarterly);
        mAdapter = new QuarterlyResultAdapter(getContext(), list);

        // Horizontal layout, so each report is a column and the user scrolls sideways across
        // periods.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list_quarterly_result.setLayoutManager(mLayoutManager);
        list_quarterly_result.setItemAnimator(new DefaultItemAnimator());
        list_quarterly_result.setAdapter(mAdapter);
    }

    /**
     * Binds the annual RecyclerView but gives it a new adapter over the same shared list and
     * stores that adapter in mAdapter. Rows added here therefore appear in both lists, and later
     * notifications reach only the newer adapter.
     */
    private void SetupQuarterlyAnnualList(){
        list_annual_result = (RecyclerView) view.findViewById(R.id.list_annual);
        mAdapter = new QuarterlyResultAdapter(getContext(), list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list_annual_result.setLayoutManager(mLayoutManager);
        list_annual_result.setItemAnimator(new DefaultItemAnimator());
        list_annual_result.setAdapter(mAdapter);

        populateQuarterList();
    }

    /**
     * Adds fifteen identical placeholder rows, each with a fixed date label and "-" for every
     * value.
     */
    private void populateQuarterList() {
        QuarterlyResultModel data = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data);
        QuarterlyResultModel data1 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data1);
        QuarterlyResultModel data2 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data2);
        QuarterlyResultModel data3 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data3);
        QuarterlyResultModel data4 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data4);
        QuarterlyResultModel data5 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data5);
        QuarterlyResultModel data6 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data6);
        QuarterlyResultModel data7 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data7);

        QuarterlyResultModel data8 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data8);
        QuarterlyResultModel data9 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data9);
        QuarterlyResultModel data10 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data10);
        QuarterlyResultModel data11 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data11);
        QuarterlyResultModel data12 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data12);
        QuarterlyResultModel data13 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data13);
        QuarterlyResultModel data14 = new QuarterlyResultModel("Mar 31, 2018", "-", "-", "-", "-", "-", "-", "-");
        list.add(data14);
    }

    @Override
    public void onStart() {

        super.onStart();
        active = true;
        // The selection is read again on each start, so a stock chosen while the fragment was
        // stopped is picked up here.
        oldstock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        lblstock.setText(oldstock);

        Stock stock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(oldstock);
        if (stock != null) lblname.setText(stock.getName());

        // Year range for the financial request, from year up to yearto with nqrt 3. In months 1 to
        // 9 the range starts one year back, e.g. month 9 asks for the previous and current year,
        // while month 10 asks for the current year only.
        year = Integer.parseInt(sdfyear.format(new Date()));
        int month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        yearto = Integer.parseInt(sdfyear.format(new Date()));
        nqrt = 3;
        if (month <= 9)
            year = year - 1;

        // Both ratios and the quarter columns are cleared on every start, so no value from a
        // previous stock survives until the new report arrives.
        deps = 0;
        per = 0;
        // The list is emptied and the adapter is told at once, so the RecyclerView never points at
        // removed rows.
        list.clear();
        mAdapter.notifyDataSetChanged();

        if (!oldstock.isEmpty()){
            // Only the summary is requested here; the financial request is sent from
            // onTransactionReceived once this reply arrives, so the two always go out in that
            // order.
            EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
            transaction.setData(oldstock + "#RG");
            // Routes this transaction's progress, error and reply callbacks to this fragment.
            transaction.setNetworkClient(this);
            FeedEngine.getInstance().performTransaction(transaction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing active first keeps a summary reply that arrives late from sending the "1!"
        // request again after the "0!" request below.
        active = false;
        // Uses the same key format as the "1!" request sent in onTransactionReceived, with "0!"
        // where that request has "1!".
        performReal("FR5S", "0!" + oldstock + "#RG");
    }

    /**
     * Undoes what request() set up: it empties the table, unsubscribes the "5S" key and removes
     * the summary listener. It also calls the superclass onStop.
     */
    public void onStop4564() {
        super.onStop();
        list.clear();
        mAdapter.notifyDataSetChanged();
        FeedParser.getInstance().unsubscribe("5S", "5S|" + oldstock + "#RG");
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, this);
    }

    @Override
    public void newMessage(final StockSummary ss) {
        if (!oldstock.isEmpty()) {
            // Only pushes for the regular board and the selected code change the labels; all
            // others are ignored.
            if (ss.getBoard().equals("RG") && ss.getCode().equals(oldstock)) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        lbllast.setText(ss.getFormattedClosing());
                        lblchg.setText(ss.getFormattedRealChange());
                        lblpercent.setText(ss.getFormattedPercent() + "%");
                        lblavg.setText("AVG : " + ss.getFormattedAvg());
                        lblprev.setText("Prev : " + ss.getFormattedPrev());
                        // The same color from getColorLast is applied to the last price, the
                        // change and the percent labels so they always match.
                        lbllast.setTextColor(ss.getColorLast());
                        lblchg.setTextColor(ss.getColorLast());
                        lblpercent.setTextColor(ss.getColorLast());
                    }
                });
            }
        }
    }

    @Override
    public void newMessage(Vector<StockSummary> vss) {
        // Each summary in a batch goes through the single-item handler, so the board and code
        // filter applies to each one.
        for (StockSummary ss : vss) newMessage(ss);
    }

    @Override
    public void onStarted(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException e) {
        // The progress indicator is hidden on failure too, so it does not stay on screen after an
        // error.
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
        EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
        LogManager.i(this, "trx.recv=" + trx.getTypedata() + ":" + trx.getData());
        // Two reply types come to this fragment: the financial reports and the stock summary that
        // precedes them.
        if (trx.getTypedata().equals(FeedEngine.TR_IQP_FINC)) {
            String sresult = trx.getData();
            // Only the exact text "empty" counts as no data here.
            if (!sresult.equals("empty")) {
                final Vector<CorpFinancialReport> vcfr = new Vector<CorpFinancialReport>();
                String result[] = sresult.split("\n");

                for (String sloop : result) {
                    if (!sloop.isEmpty()) {
                        vcfr.add((CorpFinancialReport) new CorpFinancialReport().fromDataString(sloop));
                        LogManager.i(this, "sresult iqplus = " + sloop);
                    }
                }
                if (vcfr.size() > 0) {
                    // newest report first
                    Collections.sort(vcfr, new Comparator<CorpFinancialReport>() {
                        @Override
                        public int compare(CorpFinancialReport o1, CorpFinancialReport o2) {
                            Date s1 = (Date) o1.getData(CorpFinancialReport.dtFinSt);
                            Date s2 = (Date) o2.getData(CorpFinancialReport.dtFinSt);

                            return s2.compareTo(s1);
                        }
                    });

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // This local two-decimal format shadows the field and formats the table, book
                    // value, PBV, EPS and ratio labels in this path.
                    DecimalFormat dec = Utils.getDecimalFormat("#,##0.00");

                    // Rows are collected in a separate list on this thread and are added to the
                    // shared list only later, on the UI thread.
                    final List<QuarterlyResultModel> rows = new ArrayList<QuarterlyResultModel>();
                    try {
                        for (CorpFinancialReport cf : vcfr) {

                            // The column title is the report's getNQrt value followed by its year
                            // in parentheses. Amounts come from getDataDoubleMio with two
                            // decimals, unlike request(), which uses getDataDouble with whole
                            // numbers.
                            final QuarterlyResultModel cfrm = new QuarterlyResultModel(
                                    cf.getNQrt() + " (" + cf.getDataString(CorpFinancialReport.nYear) + ")",
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nTotalSales)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nGrossProfit)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nOperatingProfit)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nNetIncome)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nTotalAssets)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nTotalLiabilities)),
                                    dec.format(cf.getDataDoubleMio(CorpFinancialReport.nTotalEquity)));
                            LogManager.i(this, "get cf " + cf.getData(CorpFinancialReport.dtFinSt) + ":" + cf.getDataDouble(CorpFinancialReport.nTotalSales) + ":data:" + cfrm.getTotal_revenue());
                            // Rows are collected here and later appended on the UI thread to
                            // the list the adapter already holds, which onStart emptied for this stock.
                            rows.add(cfrm);
                        }
                        LogManager.i(this, "cek list " + list.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sorting newest first makes index 0 the latest report, which supplies every
                    // ratio below.
                    final CorpFinancialReport cfr = vcfr.get(0);
                    StockSummary stocksumm = StockSummParser.getStockSumm(oldstock, "RG");

                    final Double marginPct = StockParser.getStockValPercent(oldstock);

                    final Activity activity = getActivity();
                    // When the fragment is no longer attached, the method returns before it
                    // touches deps or any label.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            margin.setText("Margin : "+dec.format(marginPct)+"%");
                        }
                    });

                    // deps is kept in the field so onRealTransaction can recompute PER from each
                    // live closing price.
                    deps = cfr.getDataDouble(CorpFinancialReport.nEps);
                    per = cfr.getDataDouble(CorpFinancialReport.nFinRatios);

                    if(stocksumm != null){
                        // A zero EPS gives a PER of 0 instead of dividing by zero; e.g. closing
                        // 5000 and EPS 250 give 20.00.
                        double Pertr = deps != 0 ? stocksumm.getClosing() / deps : 0;
                        final String Pertrs = dec2.format(Pertr);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lblper.setText(Pertrs);
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lblper.setText("0");
                            }
                        });
                    }

                    final String bv = dec.format(cfr.getDataDouble(CorpFinancialReport.nBookValue));

                        // PBV is the closing price divided by book value, e.g. 5000 / 2000 gives
                        // "2.50". Without a summary, pbv keeps its earlier value.
                        if (stocksumm  != null) pbv = dec.format(stocksumm.getClosing() / cfr.getDataDouble(CorpFinancialReport.nBookValue));

                        final String eps = dec.format(cfr.getDataDouble(CorpFinancialReport.nEps));
                        final String roa = dec.format(cfr.getDataDouble(CorpFinancialReport.nRoaPct));
                        final String roe = dec.format(cfr.getDataDouble(CorpFinancialReport.nRoePct));
                        final String npm = dec.format(cfr.getDataDouble(CorpFinancialReport.nNpmPct));
                        final String der = dec.format(cfr.getDataDouble(CorpFinancialReport.nDebtEquityRatio));

                    // PER is computed again with the same rule as above so that this batch of
                    // label updates also sets lblper to a matching value.
                    final String Pertrs = stocksumm != null && deps != 0 ? dec2.format(stocksumm.getClosing() / deps) : "0";

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lblpbv.setText(pbv);
                                lblbv.setText(bv);
                                lblroa.setText(roa);
                                lblroe.setText(roe);
                                lblnpm.setText(npm);
                                lblder.setText(der);
                                lbleps.setText(eps);
                                lblper.setText(Pertrs);
                            }
                        });

                        // The rows are added and notifyDataSetChanged runs on the UI thread
                        // because the rows were built on the network callback thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared list is changed only here, on the UI thread, with
                                // notifyDataSetChanged right after, so the adapter never sees a
                                // change it was not told about.
                                list.addAll(rows);
                                LogManager.i(this, "mAdapter notify " + list.size());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                }
            }

        }else if (trx.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
            // renderSS and update both run before the code check, so a summary for another code is
            // still passed to StockSummParser.
            final StockSummary ss = new StockSummary(trx.getData());
            StockSummParser.renderSS(ss);
            StockSummParser.update(ss);
            if (ss.getCode().equals(oldstock)) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the label update when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                lbllast.setText(ss.getFormattedClosing());
                                lblchg.setText(ss.getFormattedRealChange());
                                lblpercent.setText(ss.getFormattedPercent() + "%");
                                lblavg.setText("AVG : " + ss.getFormattedAvg());
                                lblprev.setText("Prev : " + ss.getFormattedPrev());
                                lbllast.setTextColor(ss.getColorLast());
                                lblchg.setTextColor(ss.getColorLast());
                                lblpercent.setTextColor(ss.getColorLast());
                            }
                        });
                    }
                });
            }
            // Real-time updates are switched on only while the fragment is started; onStop sends
            // the "0!" request for the same key.
            if (active) {
                performReal("FR5S", "1!" + oldstock + "#RG");
            }

            // The financial request is chained after each summary reply and uses the year range
            // that onStart stored, e.g. "ABC|year|yearto|3" for code ABC.
            EQStringTCPTransaction trxss = FeedEngine.getInstance().createTransaction(FeedEngine.TR_IQP_FINC);

            trxss.setData(oldstock + "|" + year + "|" + yearto + "|" + nqrt);
            trxss.setNetworkClient(this);
            // The financial request is marked compressed; the summary request is not.
            trxss.setCompressed(true);
            FeedEngine.getInstance().performTransaction(trxss);
        }
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction trx) {
        // Only real-time messages whose type starts with "RT5S" are handled; all others are
        // ignored.
        if (trx.getTypedata().startsWith("RT5S")) {
            final StockSummary ss = new StockSummary(trx.getData());
            StockSummParser.renderSS(ss);
            LogManager.i(this, "masuk 2 " + ss.getCode() + ":" + ss.getBoard() + ":" + ss.getFormattedFreq() + ":" + ss.getFormattedChange());
            // Matches on the code alone and updates the price labels together with the live PER.
            if (ss.getCode().equals(oldstock)) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        // Uses the EPS stored by the last financial response; before that response
                        // arrives, deps is 0, so PER shows 0.00.
                        double Pertr = deps != 0 ? ss.getClosing() / deps : 0;
                        final String Pertrs = dec2.format(Pertr);
                        if (getActivity() == null) return;

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                lblper.setText(Pertrs);
                                lbllast.setText(ss.getFormattedClosing());
                                lblchg.setText(ss.getFormattedRealChange());
                                lblpercent.setText(ss.getFormattedPercent() + "%");
                                lblavg.setText("AVG : " + ss.getFormattedAvg());
                                lblprev.setText("Prev : " + ss.getFormattedPrev());
                                lbllast.setTextColor(ss.getColorLast());
                                lblchg.setTextColor(ss.getColorLast());
                                lblpercent.setTextColor(ss.getColorLast());
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public String getUiName() {
        // Fixed identifier that this fragment returns from getUiName.
        return "ui.fundamental";
    }

    public void onStart33543() {}
}
