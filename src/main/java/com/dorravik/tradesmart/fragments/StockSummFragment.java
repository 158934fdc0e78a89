/*
 * Shows a table of historical stock summary rows (daily, weekly or monthly) for the stock picked
 * in the quote screen, in three aligned lists that scroll together. Each time the fragment
 * resumes, it picks the period from uiname, clears the shared StockSummSortAndFilter and sends a
 * compressed history request through FeedEngine, registering itself as the network client. The
 * reply arrives in onTransactionReceived. That method parses each pipe-separated row into a
 * StockSummDateModel, fills its display strings and colours through renderSS, and adds it to the
 * store that the header and body adapters share. The network start, end and failure callbacks show
 * and hide the progress indicator.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.Callback;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.StockSummSortAndFilter;
import com.dorravik.tradesmart.adapters.fixtable.StockSummAdapterBody;
import com.dorravik.tradesmart.adapters.fixtable.StockSummAdapterFirstBody;
import com.dorravik.tradesmart.adapters.fixtable.StockSummAdapterHeader;
import com.dorravik.tradesmart.adapters.fixtable.StockSummDateModel;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements NetworkClient so that FeedEngine reports the start, end, failure and reply of each
 * transaction it was given back to this fragment.
 */
public class StockSummFragment extends BaseFragment implements NetworkClient {

    View view;
    /**
     * Resolved once in initData from the application resources; renderSS uses them to colour a
     * value up, down or unchanged.
     */
    int colplus = 0, colminus = 0, colzero = 0;

    private String stock;
    @BindView(R.id.header_scroll)
    MyHorizontalScrollView header_scroll;
    @BindView(R.id.body_scroll_horizontal)
    MyHorizontalScrollView body_scroll_horizontal;
    /**
     * Chooses the period in onResume. Only the three exact names "ui.stocksumm.daily", "weekly"
     * and "monthly" set a type; any other value leaves type as it was.
     */
    public String uiname = "";

    /**
     * Static formatters shared by all instances: formatter prints grouped whole numbers, and
     * formatter3 prints values with two decimals.
     */
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private static NumberFormat formatter3 = Utils.getDecimalFormat("#,##0.00");
    Unbinder unbinder;
    @BindView(R.id.list_firstheader)
    AligningRecyclerView list_firstheader;
    @BindView(R.id.list_body)
    AligningRecyclerView list_body;
    @BindView(R.id.list_header)
    AligningRecyclerView list_header;

    /**
     * Holds "D", "W" or "M" once onResume has matched uiname, and is null before that. It picks
     * both the request prefix and the column layout used to parse the reply.
     */
    private String type;

    private StockSummAdapterHeader stockSummAdapterHeader;
    private StockSummAdapterBody stockSummAdapterBody;
    private StockSummSortAndFilter stockSummSortAndFilter;

    /**
     * Formats the compact from and to dates placed in the request payload.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stocksumm, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData must run before the adapter setup, because both list adapters are built with
        // stockSummSortAndFilter; if the order were swapped, they would receive null.
        initData();
        setUpFirstHeaderBody();
        setUpListHeader();
        setUpListBody();
        // Runs last because it needs the bound lists and the inflated view.
        syncList();
        return view;

    }

    /**
     * The first-column list gets an adapter built without the shared store, unlike the header and
     * body lists.
     */
    private void setUpFirstHeaderBody() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        this.list_firstheader.setLayoutManager(mLayoutManager);
        this.list_firstheader.setItemAnimator(new DefaultItemAnimator());
        StockSummAdapterFirstBody mAdapter = new StockSummAdapterFirstBody();
        this.list_firstheader.setAdapter(mAdapter);
    }

    private void setUpListBody() {
        stockSummAdapterBody = new StockSummAdapterBody(getContext(), stockSummSortAndFilter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        this.list_body.setLayoutManager(mLayoutManager);
        this.list_body.setItemAnimator(new DefaultItemAnimator());
        this.list_body.setAdapter(stockSummAdapterBody);

    }

    private void setUpListHeader() {
        stockSummAdapterHeader = new StockSummAdapterHeader(getContext(), stockSummSortAndFilter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        this.list_header.setLayoutManager(mLayoutManager);
        this.list_header.setItemAnimator(new DefaultItemAnimator());
        this.list_header.setAdapter(stockSummAdapterHeader);
    }

    /**
     * Creates the store that the adapters and the reply parsing all share, and caches the three
     * change colours.
     */
    private void initData() {
        stockSummSortAndFilter = new StockSummSortAndFilter();
        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the five bound view fields, so nothing may touch them until the next onCreateView
        // binds them again.
        unbinder.unbind();
    }

    private void syncList() {
        // A final array lets the two anonymous listeners refer to each other, which plain local
        // variables could not do before both exist.
        final AligningRecyclerView.OnScrollListener[] scrollListeners = new AligningRecyclerView.OnScrollListener[3];

        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The partner's listener is detached while its list is scrolled, so the echoed
                // scroll does not bounce back and loop forever. It is then reattached so user
                // scrolling of the body list still drives the header list.
                list_body.removeOnScrollListener(scrollListeners[1]);
                list_body.scrollBy(dx, dy);
                list_body.addOnScrollListener(scrollListeners[1]);
            }
        };

        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                list_header.removeOnScrollListener(scrollListeners[0]);
                list_header.scrollBy(dx, dy);
                list_header.addOnScrollListener(scrollListeners[0]);

            }
        };

        list_header.addOnScrollListener(scrollListeners[0]);
        list_body.addOnScrollListener(scrollListeners[1]);

        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);

        // Horizontal sync: whichever scroll view moves, the other is moved to the same x offset,
        // and the vertical offset is forced to 0.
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {

        this.stock = stock;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUiName() {
        return this.uiname;
    }

    /**
     * Builds a two-year date range ending at the time given by OrderIDGenerator.getTime. It then
     * resets the store and requests the history rows, which come back through
     * onTransactionReceived.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reads the last selected stock, defaulting to an empty string. This local variable
        // shadows the stock field, and the request is sent even when it is empty.
        String stock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");

        Calendar cal = Calendar.getInstance();

        cal.setTime(OrderIDGenerator.getTime());
        String todate = sdf.format(cal.getTime());
        // Moves the same calendar back two years, keeping day and month. Under the default lenient
        // calendar, a 29 February base rolls forward to 1 March.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 2);
        String fromdate = sdf.format(cal.getTime());


        LogManager.i(this, "from " + fromdate + " to=" + todate + " " + stock + ":" + uiname);

        if (uiname.equals("ui.stocksumm.daily")) {
            this.setType("D");
        } else if (uiname.equals("ui.stocksumm.weekly")) {
            this.setType("W");
        } else if (uiname.equals("ui.stocksumm.monthly")) {
            this.setType("M");
        }
        // Cleared before the request so that rows from an earlier stock or period do not mix with
        // the new reply.
        stockSummSortAndFilter.clear();
        stockSummSortAndFilter.setStock(stock);

        EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCKSUMM_HISTORY);
        transaction.setNetworkClient(this);
        // The payload is the type, "!", the stock, "|RG|", the from date, "|" and the to date; for
        // a daily request it starts with "D!".
        transaction.setData(this.getType() + "!" + stock + "|RG|" + fromdate + "|" + todate);
        transaction.setCompressed(true);

        // The call returns without the data; onStarted, onEnded, onExceptionThrown or
        // onTransactionReceived receive the outcome.
        FeedEngine.getInstance().performTransaction(transaction);


    }

    /**
     * An alternative load path that uses a three-year range and FeedConnection with an inline
     * callback, and is skipped when no stock is selected. It does not send a period type; it only
     * uses the existing type field when parsing.
     */
    public void onResume45645() {
        super.onResume();

        String stock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");

        Calendar cal = Calendar.getInstance();

        cal.setTime(OrderIDGenerator.getTime());
        String todate = sdf.format(cal.getTime());
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 3);
        String fromdate = sdf.format(cal.getTime());

        LogManager.i(this, "from " + fromdate + " to=" + todate + " " + stock);
        stockSummSortAndFilter.clear();
        stockSummSortAndFilter.setStock(stock);


        if (!stock.isEmpty()) {
            FeedConnection.getInstance().getStockSummHistory(stock, "RG", fromdate, todate, new Callback() {
                @Override
                public void onMessage(String response) {
                    // Each line is one pipe-separated row, dated yyyy-MM-dd in column 0 and
                    // labelled as day, month name and year.
                    String[] rows = response.split("\n");
                    try {
                        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM yyyy");
                        for (String data : rows) {
                            String[] datum = data.split("\\|");
                            Date date = parseFormat.parse(datum[0]);
                            StockSummDateModel stockSummDateModel = new StockSummDateModel();
                            // Both branches read the same columns. If type is none of D, W or M,
                            // the model keeps its defaults but is still rendered and added.
                            if (type.equals("D")) {
                                stockSummDateModel.setSdate(labelFormat.format(date));
                                stockSummDateModel.setCode(datum[1]);
                                stockSummDateModel.setBoard(datum[2]);
                                stockSummDateModel.setOpening(Double.parseDouble(datum[3]));
                                stockSummDateModel.setHighest(Double.parseDouble(datum[4]));
                                stockSummDateModel.setLowest(Double.parseDouble(datum[5]));
                                stockSummDateModel.setClosing(Double.parseDouble(datum[6]));
                                stockSummDateModel.setPrevious(Double.parseDouble(datum[7]));
                                stockSummDateModel.setTradedVolume(Double.parseDouble(datum[8]));
                                stockSummDateModel.setTradedFrequency(Double.parseDouble(datum[9]));
                            } else if (type.equals("W") || type.equals("M")) {
                                stockSummDateModel.setSdate(labelFormat.format(date));
                                stockSummDateModel.setCode(datum[1]);
                                stockSummDateModel.setBoard(datum[2]);
                                stockSummDateModel.setOpening(Double.parseDouble(datum[3]));
                                stockSummDateModel.setHighest(Double.parseDouble(datum[4]));
                                stockSummDateModel.setLowest(Double.parseDouble(datum[5]));
                                stockSummDateModel.setClosing(Double.parseDouble(datum[6]));
                                stockSummDateModel.setPrevious(Double.parseDouble(datum[7]));
                                stockSummDateModel.setTradedVolume(Double.parseDouble(datum[8]));
                                stockSummDateModel.setTradedFrequency(Double.parseDouble(datum[9]));
                            }
                            // Rendering happens before the model enters the store, so the adapters
                            // never see a row without its formatted fields.
                            renderSS(stockSummDateModel);
                            stockSummSortAndFilter.add(stockSummDateModel, false);
                            LogManager.i(this, "data=" + data);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Logged whether or not parsing succeeded; the count is the number of lines
                    // received, not the number added.
                    LogManager.i(this, "response.stocksumm.hist " + rows.length);
                }
            });
        }
    }

    /**
     * Fills every display string, the signal and the colours from the raw prices. It takes a
     * StockSummary, so the StockSummDateModel rows passed in from the parsing code are handled as
     * that type.
     */
    public void renderSS(StockSummary summary) {

        summary.setFormattedClosing(formateDouble(summary.getClosing()).toString());
        summary.setFormattedHighest(formateDouble(summary.getHighest()).toString());
        summary.setFormattedLowest(formateDouble(summary.getLowest()).toString());
        summary.setFormattedOpen(formateDouble(summary.getOpening()).toString());
        summary.setFormattedPrevious(formateDouble(summary.getPrevious()).toString());
        summary.setFormattedPercent(formatter3.format(summary.getPercent().doubleValue()));

        // Unlike its neighbours this needs no toString, because formateDouble already returns a
        // String.
        summary.setFormattedVol(formateDouble(summary.getTradedVolume()));

        summary.setFormattedFreq(formateDouble(summary.getTradedFrequency()).toString());
        summary.setFomattedTVol(formateDouble(summary.getTradedVolume()).toString());
        summary.setFomattedTLot(formateDouble(summary.getTradedLot()).toString());
        // 1 when closing is above previous, -1 when below, 0 when equal.
        summary.setSignal(summary.getClosing() > summary.getPrevious() ? 1 : (summary.getClosing() < summary.getPrevious() ? -1 : 0));
        summary.setFormattedChange(this.getChange(summary.getClosing(), summary.getPrevious()));
        summary.setFormattedRealChange(this.getRealChange(summary.getClosing(), summary.getPrevious()));
        summary.setColorChg(summary.getClosing() > summary.getPrevious() ? colplus : (summary.getClosing() < summary.getPrevious() ? colminus : colzero));
        summary.setColorLast(summary.getClosing() > summary.getPrevious() ? colplus : (summary.getClosing() < summary.getPrevious() ? colminus : colzero));
        // High is compared with closing, while low, open and average are compared with previous.
        // The close colour is always the neutral one.
        summary.setColorHigh(summary.getHighest() > summary.getClosing() ? colplus : (summary.getHighest() < summary.getClosing() ? colminus : colzero));
        summary.setColorLow(summary.getLowest() > summary.getPrevious() ? colplus : (summary.getLowest() < summary.getPrevious() ? colminus : colzero));
        summary.setColorOpen(summary.getOpening() > summary.getPrevious() ? colplus : (summary.getOpening() < summary.getPrevious() ? colminus : colzero));
        summary.setColorClose(colzero);
        summary.setColorAvg(summary.getAvg() > summary.getPrevious() ? colplus : (summary.getAvg() < summary.getPrevious() ? colminus : colzero));
    }

    /**
     * Values above a billion or a million in magnitude are scaled and suffixed. For example,
     * 2500000000 gives "2.50B", 1234567 gives "1.23M" and 1000000 itself gives "1,000,000",
     * because the tests are strict. A null argument fails on unboxing.
     */
    public String formateDouble(Double d) {
        if (Math.abs(d) > 1e9) {
            return formatter3.format(d / 1e9) + "B";
        } else if (Math.abs(d) > 1e6) {
            return formatter3.format(d / 1e6) + "M";
        } else {
            return formatter.format(d);
        }
    }

    /**
     * Returns the change with its percent, or an empty string when the last price is zero or
     * negative. For example, last 105 and previous 100 gives "+5 (5.00%) ", last 97 gives "-3
     * (3.00%) ", and an equal price gives "0(0.00%) ".
     */
    private String getChange(double baseLast, double baseLP) {
        String txt = "";

        if (baseLast > 0) {
            double Change = baseLast - baseLP;
            // The int cast truncates the percent toward zero at two decimals. A change of 0.333 on
            // 100 gives 33.3 hundredths, truncated to 0.33.
            double Percent = ((int) (((Change * 100) / baseLP) * 100)) / 100.0;

            if (Change > 0) {
                txt = "+" + formatter.format(Change) + " (" + formatter3.format(Percent) + "%) ";
            } else if (Change == 0) {
                txt = formatter.format(Change) + "(0.00%) ";
            } else {
                // The sign is shown on the change itself, so the minus is stripped from the
                // percent.
                txt = formatter.format(Change) + " (" + formatter3.format(Percent).replace("-", "") + "%) ";
            }
        }
        return txt;
    }

    /**
     * Returns the signed whole-number change alone. For example, last 105 and previous 100 gives
     * "+5", and last 97 gives "-3"; a last price of zero or below gives "0".
     */
    private String getRealChange(double baseLast, double baseLP) {
        String txt;

        if (baseLast > 0) {
            double Change = baseLast - baseLP;

            if (Change > 0) {
                txt = "+" + formatter.format(Change);
            } else if (Change == 0) {
                txt = "" + formatter.format(Change);
            } else {
                txt = "" + formatter.format(Change);
            }
        } else {
            txt = "0";
        }
        return txt;
    }

    /**
     * The progress indicator is changed through runOnUIThread rather than directly from the
     * network callback.
     */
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
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * A failed transaction only logs the trace and hides the progress indicator; the store keeps
     * whatever was cleared or added before the failure.
     */
    @Override
    public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException e) {
        e.printStackTrace();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * Handles the history reply and ignores transactions of other types. Daily rows and weekly or
     * monthly rows use different column layouts and date formats.
     */
    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;

        if (trx.getTypedata().equals(FeedEngine.TR_STOCKSUMM_HISTORY)) {
            // An empty reply gives a single empty row, which fails date parsing and is caught
            // below, so nothing is added.
            String[] rows = trx.getData().split("\n");
            try {
                // Daily rows are dated yyyy-MM-dd in column 0, with code and board at 1 and 2 and
                // the numbers at 3 to 9.
                if (type.equals("D")) {
                    SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM yyyy");
                    for (String data : rows) {
                        String[] fields = data.split("\\|");
                        Date date = parseFormat.parse(fields[0]);
                        StockSummDateModel stockSummDateModel = new StockSummDateModel();
                        stockSummDateModel.setSdate(labelFormat.format(date));
                        stockSummDateModel.setCode(fields[1]);
                        stockSummDateModel.setBoard(fields[2]);
                        stockSummDateModel.setOpening(Double.parseDouble(fields[3]));
                        stockSummDateModel.setHighest(Double.parseDouble(fields[4]));
                        stockSummDateModel.setLowest(Double.parseDouble(fields[5]));
                        stockSummDateModel.setClosing(Double.parseDouble(fields[6]));
                        stockSummDateModel.setPrevious(Double.parseDouble(fields[7]));
                        stockSummDateModel.setTradedVolume(Double.parseDouble(fields[8]));
                        stockSummDateModel.setTradedFrequency(Double.parseDouble(fields[9]));
                        renderSS(stockSummDateModel);
                        stockSummSortAndFilter.add(stockSummDateModel, false);

                    }
                } else {
                    // Any type other than "D" takes this path, including "W", "M" and null-free
                    // values that matched no uiname. Dates here are compact, and the monthly label
                    // drops the day.
                    SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat labelFormat;
                    // weekly rows are dated from column 0, monthly rows from column 1
                    int index = 1;
                    if (type.equals("W")) {
                        labelFormat = new SimpleDateFormat("dd MMM yyyy");
                        index = 0;
                    } else {
                        labelFormat = new SimpleDateFormat("MMM yyyy");
                    }
                    for (String data : rows) {
                        String[] fields = data.split("\\|");
                        Date date = parseFormat.parse(fields[index]);
                        StockSummDateModel stockSummDateModel = new StockSummDateModel();
                        stockSummDateModel.setSdate(labelFormat.format(date));
                        // In this layout code and board sit at columns 3 and 4, so every numeric
                        // column is two places further right than in the daily layout.
                        stockSummDateModel.setCode(fields[3]);
                        stockSummDateModel.setBoard(fields[4]);
                        stockSummDateModel.setOpening(Double.parseDouble(fields[5]));
                        stockSummDateModel.setHighest(Double.parseDouble(fields[6]));
                        stockSummDateModel.setLowest(Double.parseDouble(fields[7]));
                        stockSummDateModel.setClosing(Double.parseDouble(fields[8]));
                        stockSummDateModel.setPrevious(Double.parseDouble(fields[9]));
                        stockSummDateModel.setTradedVolume(Double.parseDouble(fields[10]));
                        stockSummDateModel.setTradedFrequency(Double.parseDouble(fields[9]));
                        stockSummDateModel.setTradedValue(Double.parseDouble(fields[10]));
                        renderSS(stockSummDateModel);
                        stockSummSortAndFilter.add(stockSummDateModel, false);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

}
