/*
 * Builds the market overview screen: composite index figures, up/down/unchanged counts, volume,
 * turnover and frequency, an intraday index line chart, a ten-row running trade list and a ranked
 * top-stock list. On resume, initView binds views and builds adapters, then filter sends a home
 * request whose JSON reply feeds the chart, the labels and the ranking. After that reply, FRM and
 * FRMS calls are sent, and pushed RTM and RTMS messages arrive in onRealTransaction. onStop sends
 * the matching FRM and FRMS calls and detaches the running trade listener. The adapters share
 * chartList, tradeList, the static MainPage.ldata list and stockRankFilter with the parsing code,
 * so views must be bound before any data arrives.
 */
package com.dorravik.tradesmart.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.BrariZoHandlerThreadUI;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.Callback;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.RunningTradeParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMarketReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMarketSummary;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onSummaryListener;
import com.brarizo.etop.mobile.feed.model.Indices;
import com.brarizo.etop.mobile.feed.model.Market;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.Summary;
import com.brarizo.etop.mobile.feed.model.ms.MarketSummary;
import com.brarizo.etop.mobile.feed.model.ms.MarketSummaryType;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.github.angads25.toggle.LabeledSwitch;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.adapters.InvestorChartAdapter;
import com.dorravik.tradesmart.adapters.StockRankRecyclerFilter;
import com.dorravik.tradesmart.adapters.TopStockAdapter;
import com.dorravik.tradesmart.adapters.TradeWatchAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.InvestorChartModel;
import com.dorravik.tradesmart.models.TradeWatchModel;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * As the NetworkClient of every transaction it creates, the fragment receives replies in
 * onTransactionReceived, pushed data in onRealTransaction, and progress and error events in
 * onStarted, onEnded and onExceptionThrown.
 */
public class Markets extends BaseFragment implements View.OnClickListener, onMarketSummary, NetworkClient {
    View view;
    /**
     * Index labels. idx_value and idxvalue both receive the last index value from
     * onIndicesListener. processMarketSumm writes idx_value and only recolours idxchg.
     */
    private SFUISemiBold idx_up, idx_down, idx_unchange, idx_value, idx_value_desc, idx_vol,
            idx_turnover, idx_freq, idx_open, idx_high, idx_low, idx_marketcap, idx_prev,idxvalue,idxchg;
    private LinearLayout btn_all_market, btn_rg_market;
    private RecyclerView recyclerView;
    private InvestorChartAdapter mAdapter;
    private List<InvestorChartModel> chartList = new ArrayList<>();
    private RecyclerView list_tradewatch;
    private TradeWatchAdapter adapter;
    private List<TradeWatchModel> tradeList = new ArrayList<>();
    private RecyclerView list_topstock;
    private TopStockAdapter stockAdapter;
    private SFUIRegular filterBoardSS, filterSortSS;
    /**
     * Board choices in tap order. The board label cycles through them and wraps, and the shown
     * text becomes both the filter board and the first field of the request.
     */
    private String[] sdataFilterBoard = {"All", "RG", "TN", "NG"};
    /**
     * Sort choices in tap order. filter() also recognises "Freq", which can only come from the
     * saved setting. Any text not in this array gives index -1 in getIndexFilterSort, so the next
     * tap lands on index 0.
     */
    private String[] sdataFilterSort = {"Gainer %", "Loser %", "Volume", "Value"};
    /**
     * Each inner listener makes its own Handler when the fragment object is built, and runs its
     * label updates on that thread's looper.
     */
    private onIndicesListener indicesListener = new onIndicesListener();
    private onMarketListener marketListener = new onMarketListener();
    private onSummaryReceiverListener summaryListener = new onSummaryReceiverListener();
    /**
     * Stays null until setUpTradeWatchList runs, and a fresh instance replaces it on every resume.
     */
    private RunningTradeListener runningTradeListener;
    private StockRankRecyclerFilter stockRankFilter;
    private ImageView indicator_market;
    /**
     * Grouped whole-number pattern, used for counts and for values below a million.
     */
    private static NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Two-decimal pattern, used with the B and M suffixes in getFormattedDouble.
     */
    private static NumberFormat formatter2 = Utils.getDecimalFormat("#,##0.00");
    LineChart chart;
    /**
     * Created empty in setUpLineChart. Its entries are replaced as a whole from MainPage.ldata
     * each time history data arrives.
     */
    private LineDataSet lineDataSet;
    private LabeledSwitch onOf;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_markets, container, false);
        // Used by the history callbacks and by newMessage(MarketSummary) to move chart and label
        // updates onto the UI thread.
        handler = new BrariZoHandlerThreadUI();

        // Views are bound here once so the fields exist, and initView binds them again on each
        // resume.
        setUpLayout();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Binds the views of the inflated layout.
     */
    private void setUpLayout() {
        // Every later setup step uses these fields without null checks, so a null view leaves them
        // unset.
        if (view != null) {
            indicator_market = (ImageView) view.findViewById(R.id.indicator_market);

            idx_up = (SFUISemiBold) view.findViewById(R.id.idx_up);
            idx_down = (SFUISemiBold) view.findViewById(R.id.idx_down);
            idx_unchange = (SFUISemiBold) view.findViewById(R.id.idx_unchange);

            filterBoardSS = (SFUIRegular) view.findViewById(R.id.filterBoardSS);
            filterSortSS = (SFUIRegular) view.findViewById(R.id.filterSortSS);

            idx_value = (SFUISemiBold) view.findViewById(R.id.idx_value);
            idx_value_desc = (SFUISemiBold) view.findViewById(R.id.idx_value_desc);
            idx_vol = (SFUISemiBold) view.findViewById(R.id.idx_vol);
            idx_turnover = (SFUISemiBold) view.findViewById(R.id.idx_turnover);
            idx_freq = (SFUISemiBold) view.findViewById(R.id.idx_freq);
            idx_open = (SFUISemiBold) view.findViewById(R.id.idx_open);
            idx_high = (SFUISemiBold) view.findViewById(R.id.idx_high);
            idx_low = (SFUISemiBold) view.findViewById(R.id.idx_low);
            idx_marketcap = (SFUISemiBold) view.findViewById(R.id.idx_marketcap);
            idx_prev = (SFUISemiBold) view.findViewById(R.id.idx_prev);
            idxvalue = (SFUISemiBold) view.findViewById(R.id.idxvalue);
            idxchg = (SFUISemiBold) view.findViewById(R.id.lblidxchange);
            btn_all_market = (LinearLayout) view.findViewById(R.id.btn_all_market);
            btn_rg_market = (LinearLayout) view.findViewById(R.id.btn_rg_market);

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            // The adapter keeps the chartList object itself, so clearing and refilling that list
            // in populateBarChart changes the rows it shows.
            mAdapter = new InvestorChartAdapter(getContext(), chartList);

            list_tradewatch = (RecyclerView) view.findViewById(R.id.list_tradewatch);
            // The adapter and RunningTradeListener share tradeList, so rows changed by the
            // listener appear after its notifyDataSetChanged call.
            adapter = new TradeWatchAdapter(getContext(), tradeList);

            list_topstock = (RecyclerView) view.findViewById(R.id.list_topstock);

            chart = (LineChart) view.findViewById(R.id.line_chart);

            // Switch that controls whether pushed running trades reach the trade watch list.
            onOf = (LabeledSwitch)view.findViewById(R.id.on_off);
        }
    }

    /**
     * reset the index labels and set up the board and sort toggles
     */
    private void initIDX() {
        // Shows zeros on every resume until the first market summary or indices message replaces
        // them.
        idx_value.setText("0");
        idx_value_desc.setText("0");

        idx_vol.setText("0");
        idx_turnover.setText("0");
        idx_freq.setText("0");

        idx_open.setText("0");
        idx_high.setText("0");
        idx_low.setText("0");
        idx_prev.setText("0");

        idxvalue.setText("0");
        idxchg.setText("0");

        // Advances the board one step, wrapping at the end. For example "NG" is index 3, becomes
        // 4, 4 >= 4 wraps to 0, and "All" is shown. A stock ranking request with the new choice is
        // then sent.
        filterBoardSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String currentValue = filterBoardSS.getText().toString();
                Integer _idx = getIndexFilterBoard(currentValue);
                _idx++;
                if (_idx >= sdataFilterBoard.length)
                    _idx = 0;
                String newValue = sdataFilterBoard[_idx];
                filterBoardSS.setText(newValue);
                filter(FeedEngine.TR_STOCK_RANKING);
            }
        });

        // Same cycle for sort. For example "Value" is index 3 and wraps to 0, giving "Gainer %",
        // and then a new ranking request goes out.
        filterSortSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String currentValue = filterSortSS.getText().toString();
                Integer _idx = getIndexFilterSort(currentValue);
                _idx++;
                if (_idx >= sdataFilterSort.length)
                    _idx = 0;
                String value = sdataFilterSort[_idx];
                filterSortSS.setText(value);
                filter(FeedEngine.TR_STOCK_RANKING);
            }
        });

    }

    /**
     * Initiate, set view data layout.
     * :this will be called in method onResume
     */
    public void initView() {

        // Views are bound again on every resume, and new adapters wrap the same chartList and
        // tradeList objects.
        setUpLayout();

        // Order matters. initIDX and setUpAllRGMarket need the bound views, and
        // popuplateTradeListDefault reads MAX_ROW from the listener that setUpTradeWatchList
        // creates just before it.
        initIDX();

        setUpAllRGMarket();

        setUpLineChart();

        setUpInvestorChart();

        setUpTradeWatchList();

        // Creates stockRankFilter and stockAdapter, which onResume and filter() use immediately
        // after initView returns.
        setUpTopStockList();
    }


    /**
     * populate and set data all and rg market
     */
    private void setUpAllRGMarket() {
        // The fragment itself handles both buttons, and onClick tells them apart by view id.
        btn_all_market.setOnClickListener(this);
        btn_rg_market.setOnClickListener(this);
    }

    /**
     * populate and set data investor chart
     * horizontal recyclerview
     */
    private void setUpInvestorChart() {
        // Horizontal list of investor chart cards.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // Filled after the adapter is attached, and since this list is the adapter's own list, the
        // two rows appear on the first layout.
        populateBarChart();
    }

    /**
     * set up trade watch list
     * 10 line item
     */
    private void setUpTradeWatchList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_tradewatch.setLayoutManager(mLayoutManager);
        list_tradewatch.setItemAnimator(new DefaultItemAnimator());
        list_tradewatch.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(list_tradewatch, false);

        // Wraps the same tradeList the adapter shows. The switch handler below and
        // onRealTransaction both use this field, so they always act on the latest instance.
        runningTradeListener = new RunningTradeListener(tradeList);

        // The switch starts on at every setup, whatever state it had before.
        onOf.setOn(true);
        onOf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().toString(),"is tradewatch on "+  onOf.isOn());
                // Registering or removing the listener depends on what isOn() reports while this
                // handler runs. onRealTransaction checks isOn() again before passing trades to the
                // listener.
                if(!onOf.isOn()){
                    DataFeedApplication.getInstance().addUIListener(onRunningTradeReceiverListener.class, runningTradeListener);
                }else{
                    DataFeedApplication.getInstance().removeUIListener(onRunningTradeReceiverListener.class, runningTradeListener);
                }
            }
        });
        // Gives the list MAX_ROW placeholder rows so it shows ten dashed lines before any trade
        // arrives.
        popuplateTradeListDefault();
    }

    /**
     * fill the trade list with placeholder rows
     */
    private void popuplateTradeListDefault() {
        // Clearing first keeps repeated resumes from stacking extra placeholder rows.
        tradeList.clear();
        for (int i = 0; i < runningTradeListener.MAX_ROW; i++) {
            TradeWatchModel tr = new TradeWatchModel("-", "-", "-", "-",
                    "-", "-", "-", "-");
            tradeList.add(tr);
        }
    }

    /**
     * set up top stock list
     */
    private void setUpTopStockList() {

        // A new filter and adapter are made on each call. The adapter draws its rows through the
        // filter, so stockAdapter.add feeds data and stockRankFilter.filterChange re-applies board
        // and sort.
        stockRankFilter = new StockRankRecyclerFilter();
        stockAdapter = new TopStockAdapter(getContext(), stockRankFilter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        list_topstock.setLayoutManager(mLayoutManager);
        list_topstock.setItemAnimator(new DefaultItemAnimator());
        list_topstock.setAdapter(stockAdapter);
        ViewCompat.setNestedScrollingEnabled(list_topstock, false);
    }

    /**
     * get index filter by sort (gainer, loser, volume, value), or -1
     */
    public Integer getIndexFilterSort(String value) {

        // Exact, case-sensitive match. The click handlers add one to the result, so a missing
        // value (-1) moves to index 0.
        for (int i = 0; i < sdataFilterSort.length; i++) {
            if (sdataFilterSort[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * get index filter by board (all, rg, tn, ng), or -1
     */
    public Integer getIndexFilterBoard(String value) {
        // Exact, case-sensitive match, returning -1 when the board text is not one of the four
        // choices.
        for (int i = 0; i < sdataFilterBoard.length; i++) {
            if (sdataFilterBoard[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * populate data investor chart
     * default data : two volume entries
     */
    private void populateBarChart() {
        // Always leaves exactly two fixed rows, however many times setup runs.
        chartList.clear();
        InvestorChartModel item = new InvestorChartModel("Volume (Shares) 8.3 B");
        chartList.add(item);

        item = new InvestorChartModel("Volume (Shares) 8.5 B");

        chartList.add(item);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Not a lifecycle override, so it runs only when called by name. It calls super.onStart(),
     * registers this fragment for market summary messages and subscribes the market summary
     * parser.
     */
    public void onStart23() {
        super.onStart();
        DataFeedApplication.getInstance().addUIListener(onMarketSummary.class, this);

        //request data market summary
        FeedParser.getInstance().subscribe(FeedParser.PARSER_MARKET_SUMM, FeedParser.PARSER_MARKET_SUMM);

    }

    /**
     * set up line chart, x values are shown as HH:mm
     */
    private void setUpLineChart() {
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getDescription().setEnabled(false);
        // Reads x values as HHmm numbers. Grouping is off so 1415 prints as "1415", not "1,415",
        // and becomes "14:15". A three-digit value gets a leading zero, so 930 becomes "0930" and
        // then "09:30".
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat mFormat = new DecimalFormat();
                mFormat.setGroupingUsed(false);
                String format = mFormat.format(value);
                if (format.length() == 3)
                    format = "0" + format;
                return format.substring(0, 2) + ":" + format.substring(2, 4);
            }
        });

        // Only the dataset is prepared here. The chart gets a LineData when history arrives in
        // onTransactionReceived or in the onResume234 callback.
        lineDataSet = new LineDataSet(new ArrayList<Entry>(),"Data");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setLineWidth(2);
        lineDataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorRed));
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.colorGreyText));

    }

    /**
     * event all and rg market
     */
    @Override
    public void onClick(View v) {
        // Only the two market buttons are handled, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_all_market:
                changeButtonAll();
                break;
            case R.id.btn_rg_market:
                changeButtonRG();
                break;
        }
    }

    /**
     * if user click at all a button will change
     */
    private void changeButtonAll() {
        // Changes only the look: the chosen button turns blue and the other grey. No request is
        // sent.
        btn_all_market.bringToFront();
        btn_all_market.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
        btn_rg_market.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_grey_darker));

    }

    /**
     * if user click at rg a button will change
     */
    private void changeButtonRG() {
        btn_rg_market.bringToFront();
        btn_all_market.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_grey_darker));
        btn_rg_market.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds views, adapters and listeners before the saved settings are applied below.
        initView();

        com.brarizo.data.Utils.getBoolean("TRADE_STREAMING", true);
        // The switch is forced on at every resume.
        onOf.setOn(true);

        // Saved settings. The sort is stored with or without a "Top " prefix, and stripping it
        // turns the default "Top Value" into "Value", which matches an entry in sdataFilterSort.
        String sboard = com.brarizo.data.Utils.getString("TOP_STOCK_BOARD", "All");
        String filter = com.brarizo.data.Utils.getString("TOP_STOCK_FILTER", "Top Value");
        filter = filter.replace("Top ","");

        filterBoardSS.setText(sboard);
        filterSortSS.setText(filter);

        // This string is only logged. The request actually sent is built in filter() with a row
        // count of 20.
        String request = sboard + "|" + filter + "|10";

        // Cached stock summaries are loaded into the adapter first, so the ranking can show rows
        // before the home reply arrives.
        Vector<StockSummary> allDataStockSumm = StockSummParser.getAllDataStockSumm();
        if(allDataStockSumm != null && allDataStockSumm.size() > 0)
            stockAdapter.add(allDataStockSumm);
        // Sends the home request. Its JSON reply is handled in the TR_MOBILE_HOME branch of
        // onTransactionReceived.
        filter(FeedEngine.TR_MOBILE_HOME);

        LogManager.i(this,"send.request=" + request);

    }

    /**
     * Not a lifecycle override, so it runs only when called by name. It wires the running trade,
     * stock summary, indices and summary listeners, requests minute history for COMPOSITE and
     * turns streaming on.
     */
    public void onResume234() {
        super.onResume();

        initView();

        Boolean streaming = com.brarizo.data.Utils.getBoolean("TRADE_STREAMING", true);
        this.onOf.setOn(true);

        String sboard = com.brarizo.data.Utils.getString("TOP_STOCK_BOARD", "All");
        String filter = com.brarizo.data.Utils.getString("TOP_STOCK_FILTER", "Top Value");
        filter = filter.replace("Top ", "");
        filterBoardSS.setText(sboard);
        filterSortSS.setText(filter);

        Log.i(getClass().toString(), "Market.onResume " + streaming + ",sbord=" + sboard + ",filter=" + filter);

        // Running trades are attached only while the switch is on, and it was forced on just
        // above.
        if (onOf.isOn()) {

            DataFeedApplication.getInstance().addUIListener(onRunningTradeReceiverListener.class, runningTradeListener);

        }


        filter(FeedEngine.TR_MOBILE_HOME);
        // Registers the adapter and re-applies the ranking filter on the background runner, not on
        // the calling thread.
        BrariZoApplication.getInstance().runInBackground(new Runnable() {
            public void run() {
                DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, stockAdapter);
                stockRankFilter.filterChange();
            }
        });


        // Both listeners are registered with a delay value of 600.
        DataFeedApplication.getInstance().addUIListenerWithDelay(onIndicesReceiverListener.class, indicesListener, 600);
        DataFeedApplication.getInstance().addUIListenerWithDelay(onSummaryListener.class, summaryListener, 600);

        // The reply has one line per point. Fields are split by "|", field 0 is the x value and
        // field 2 the y value. For example "930|A|7012.5" gives Entry(930, 7012.5), which the axis
        // shows as "09:30".
        FeedConnection.getInstance().getHistory("CHI.minute|COMPOSITE", new Callback() {
            @Override
            public void onMessage(String message) {
                // MainPage.ldata is a static list shared with the home reply branch. It is cleared
                // and refilled on the callback's thread, and the chart reads it only inside the
                // posted runnable.
                MainPage.ldata.clear();
                String[] temp = message.split("\n");
                for (String s : temp) {
                    String[] temp2 = s.split("\\|");
                    MainPage.ldata.add(new Entry(Float.parseFloat(temp2[0]), Float.parseFloat(temp2[2])));
                }

                handler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lineDataSet.setValues(MainPage.ldata);
                        LineData lineData = new LineData(lineDataSet);
                        chart.setData(lineData);
                        chart.invalidate();
                    }
                });
            }
        });
        // Points the dataset at the list as it stands now, before the history callback has filled
        // it again.
        lineDataSet.setValues(MainPage.ldata);
        FeedConnection.getInstance().streamingOn();
    }


    /**
     * Sets the filter's board and comparator from the two labels, then sends a transaction of the
     * given type. If the sort text matches no branch, the comparator set earlier stays. The
     * request looks like "RG|Volume|20". Because this fragment is the client, progress is shown
     * and the reply comes back to onTransactionReceived.
     */
    public void filter(String typedata) {
        //filter data

        String board = filterBoardSS.getText().toString();

        stockRankFilter.setBoard(board);

        String filter = filterSortSS.getText().toString();

        if (filter.equals("Volume")) {

            stockRankFilter.setCompare(StockSummary.getSortByTopVolume());
        } else if (filter.equals("Freq")) {

            stockRankFilter.setCompare(StockSummary.getSortByTopFreq());
        } else if (filter.equals("Value")) {
            stockRankFilter.setCompare(StockSummary.getSortByTopValue());
        } else if (filter.equals("Gainer %")) {
            stockRankFilter.setCompare(StockSummary.getSortByTopGainerChg());
        } else if (filter.equals("Loser %")) {

            stockRankFilter.setCompare(StockSummary.getSortByTopLoserChg());
        }

        String sboard = filterBoardSS.getText().toString();
        String sfilter = filterSortSS.getText().toString();

        LogManager.i(this,"filter executed");

        // request :: board | sort | 20
        String request = sboard + "|" + sfilter + "|" + "20";

        // typedata selects the reply branch: TR_STOCK_RANKING from label taps, TR_MOBILE_HOME from
        // onResume.
        EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(typedata);
        transaction.setData(request);
        transaction.setNetworkClient(this);
        transaction.setCompressed(true);
        FeedEngine.getInstance().performTransaction(transaction);

    }

    @Override
    public void onStop() {
        super.onStop();

        LogManager.i(this,"onStop");

        // These arguments mirror the "1|1" and "1" sent after the home reply.
        performReal("FRM", "0|1");
        performReal("FRMS", "0");

        // Only the running trade listener is detached here, and the other registrations stay as
        // they are.
        DataFeedApplication.getInstance().removeUIListener(onRunningTradeReceiverListener.class, runningTradeListener);

    }

    /**
     * Not a lifecycle override, so it runs only when called by name. It detaches every listener
     * that onResume234 and onStart23 add, saves the labels under the keys onResume reads, turns
     * streaming off and unsubscribes the market summary parser. A saved "Value" passes through
     * onResume's "Top " strip unchanged.
     */
    public void onStop345() {
        super.onStop();
        Log.i(getClass().toString(), "Market.onStop");

        DataFeedApplication.getInstance().removeUIListener(onRunningTradeReceiverListener.class, runningTradeListener);
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, stockAdapter);
        DataFeedApplication.getInstance().removeUIListener(onSummaryListener.class, summaryListener);
        DataFeedApplication.getInstance().removeUIListener(onIndicesReceiverListener.class, indicesListener);

        DataFeedApplication.getInstance().removeUIListener(onMarketSummary.class, this);

        //save data
        com.brarizo.data.Utils.putString("TOP_STOCK_BOARD", filterBoardSS.getText().toString());
        com.brarizo.data.Utils.putString("TOP_STOCK_FILTER", filterSortSS.getText().toString());
        com.brarizo.data.Utils.putBoolean("TRADE_STREAMING", onOf.isOn());

        Log.i(getClass().toString(), "Market.onStop done");

        //stop
        FeedConnection.getInstance().streamingOff();

        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_MARKET_SUMM, FeedParser.PARSER_MARKET_SUMM);

    }

    /**
     * Keeps a window of MAX_ROW rows with the newest trade at index 0. The Handler is made in the
     * constructor, so posted work runs on the looper of the thread that built the listener.
     */
    private class RunningTradeListener implements onRunningTradeReceiverListener {

        private List<TradeWatchModel> list;
        private Handler handler;

        /**
         * Any negative value switches newMessage to unbounded appending, with no padding or
         * shifting.
         */
        public Integer MAX_ROW = 10;

        public RunningTradeListener(List<TradeWatchModel> list) {
            this.list = list;
            handler = new Handler();
        }

        public void post(Runnable run) {
            handler.post(run);
        }

        /**
         * Pads the list to MAX_ROW rows and then drops the last one. A list that held at most
         * MAX_ROW rows ends with MAX_ROW - 1.
         */
        public void newMessage5(final Vector<RunningTrade> vtrade) {
            post(new Runnable() {
                @Override
                public void run() {
                    // fill list data with blank data when item list less than MAX_ROW
                    if (list.size() < MAX_ROW) {
                        for (int i = list.size(); i < MAX_ROW; i++) {
                            RunningTrade rt = new RunningTrade();
                            // Padding rows are blank trades whose seqno is their position, such as
                            // "7".
                            rt.setSeqno("" + i);
                            list.add(new TradeWatchModel(rt));
                        }
                    }

                    //we will remove last index
                    int sized = list.size();
                    list.remove(sized - 1);

                }
            });


        }


        @Override
        public void newMessage(final Vector<RunningTrade> vmodels) {
            // Only the log runs on the calling thread. All list changes are posted to the handler.
            LogManager.i(this,"newMessage " + vmodels.size());
            post(new Runnable() {
                @Override
                public void run() {

                    // Holds the list's monitor while rows change and the adapter is notified.
                    synchronized (list) {

                        if (MAX_ROW < 0) {

                            for (int i = 0; i < vmodels.size(); i++) {
                                list.add(new TradeWatchModel(vmodels.get(i)));
                            }

                        } else {

                            // fill list data with blank data when item list less than MAX_ROW
                            if (list.size() < MAX_ROW) {
                                // Padding first ensures the shift loop below can read indexes 0 to
                                // MAX_ROW - 1.
                                for (int i = list.size(); i < MAX_ROW; i++) {
                                    RunningTrade rt = new RunningTrade();
                                    rt.setSeqno("" + i);
                                    list.add(new TradeWatchModel(rt));
                                }
                            }

                            // Each trade shifts the window and goes on top, so the last trade in
                            // the batch ends at index 0. With MAX_ROW 10 and batch [A, B], after A
                            // the list is [A, r0..r8], and after B it is [B, A, r0..r7].
                            for (int j = 0; j < vmodels.size(); j++) {

                                // shift every row down by one, dropping the last one,
                                // then put the new trade on top
                                int k = MAX_ROW - 1;
                                int l = MAX_ROW - 2;
                                for (int i = 0; i < MAX_ROW - 1; i++) {
                                    TradeWatchModel itemPre = list.get(l);
                                    TradeWatchModel item = list.get(k);
                                    list.set(k, itemPre);
                                    l--;
                                    k--;
                                }

                                list.set(0, new TradeWatchModel(vmodels.get(j)));
                            }
                        }
                        // Runs inside the posted task, so the adapter is notified on the handler's
                        // thread after every trade in the batch is placed.
                        adapter.notifyDataSetChanged();

                    }
                }
            });


        }

        /**
         * Single trades are ignored, and only batches change the list.
         */
        @Override
        public void newMessage(RunningTrade rt) {

        }

    }

    NumberFormat formatter4 = Utils.getDecimalFormat("#,##0");
    private NumberFormat formatterComma2 = Utils.getDecimalFormat("#,##0.00");
    private int DELAY_SS = 300;
    private Market marketComposite = null;

    /**
     * Receives summary counts and writes the up, down and unchanged labels on its handler's
     * thread.
     */
    private class onSummaryReceiverListener implements onSummaryListener {

        Handler handler = new Handler();

        @Override
        public void newMessage(final Summary sum) {
            // The values are read before posting, so the runnable shows this message's numbers
            // even if later messages arrive first.
            final Double stockUp = sum.getInfo1();
            final Double stockDown = sum.getInfo2();
            final Double stockUnchange = sum.getInfo3();
            final Double stockAss = sum.getInfo4();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    idx_up.setText(formatter4.format(stockUp));
                    idx_down.setText(formatter4.format(stockDown));
                    idx_unchange.setText(formatter4.format(stockAss));

                }
            });
        }

        @Override
        public void newMessage(Vector<Summary> vdata) {
            // Each summary is applied in order, so the last one in the batch decides the labels.
            for (Summary model : vdata) {
                newMessage(model);
            }

        }

    }

    private class onIndicesListener implements onIndicesReceiverListener {

        Handler handler = new Handler();

        @Override
        public void newMessage(final Indices model) {

            // Only the COMPOSITE index updates this screen, and other codes are dropped.
            if (model.getCode().equals("COMPOSITE")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        idx_open.setText(model.getFormattedOpen());
                        idx_high.setText(model.getFormattedHigh());
                        idx_low.setText(model.getFormattedLow());
                        idx_prev.setText(model.getFormattedPrev());

                        idx_value.setText(model.getFormattedLast());
                        // The minus sign is removed from the percentage, and the direction is
                        // shown by colour and icon instead. For example change "-12.50" with
                        // percent "-0.18" reads "-12.50 (0.18%)".
                        idx_value_desc.setText(model.getFormattedChange() + " ("
                                + model.getFormattedPercent().replace("-", "") + "%)");

                        idx_value.setTextColor(model.getColorLast());
                        idx_value_desc.setTextColor(model.getColorLast());

                        idxvalue.setText(model.getFormattedLast());
                        idxchg.setText(model.getFormattedChange() + " ("
                                + model.getFormattedPercent().replace("-", "") + "%)");

                        // A negative indicator gives the down icon and the minus colour, a
                        // positive one the up icon and the plus colour, and zero the zero icon and
                        // colour.
                        if (model.getIndicator() < 0) {
                            indicator_market.setImageResource(R.drawable.ic_down);
                            idxvalue.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                            idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));

                        } else if (model.getIndicator() > 0) {
                            indicator_market.setImageResource(R.drawable.ic_green_arrow_up);
                            idxvalue.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                            idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                        } else {
                            idxvalue.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                            idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                            indicator_market.setImageResource(R.drawable.ic_zero);
                        }

                        Market composite = marketComposite;

                    }
                });
            }

        }

        @Override
        public void newMessage(Vector<Indices> vidx) {
            // Forwards each index in order, and only COMPOSITE entries reach the labels.
            for (Indices info : vidx) {
                newMessage(info);
            }
        }

    }

    private class onMarketListener implements onMarketReceiverListener {

        private Handler handler = new Handler();

        @Override
        public void newMessage(Market market) {
            if (market.getBoard().equals("TOTAL")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

        }

        @Override
        public void newMessage(Vector<Market> vdata) {
            // Forwards each market in order to the single-market method.
            for (Market model : vdata) {
                newMessage(model);
            }
        }
    }

    /**
     * Reused across processMarketSumm calls. Each call replaces its content with the newly split
     * fields before the grand total is read.
     */
    private MarketSummary marketSummary = new MarketSummary();

    /**
     * Tablets get the full grouped number. Elsewhere values above a billion or a million, by
     * absolute value, are scaled. For example 8,300,000,000 gives "8.30B" and -2,500,000 gives
     * "-2.50M". The bounds are strict, so exactly 1,000,000 prints as "1,000,000".
     */
    public String getFormattedDouble(Double value) {
        if (UtilsUI.isTablet()) {
            return formatter.format(value);
        }

        if (Math.abs(value) > 1000000000) {
            return formatter2.format(value / 1000000000) + "B";
        } else if (Math.abs(value) > 1000000) {
            return formatter2.format(value / 1000000) + "M";
        } else {
            return formatter.format(value);
        }
    }


    @Override
    public void onStarted(NetworkProcessor processor) {
        // Progress shows when a transaction from filter() starts and hides when it ends.
        runOnUIThread(new Runnable() {
            public void run() {
                showProgress();
            }
        });

    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            public void run() {
                hideProgress();
            }
        });

    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        // On failure, progress is hidden and the error is shown on the UI thread.
        e.printStackTrace();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                Markets.this.showError(networkProcessor, e);
            }
        });
    }

    /**
     * handles the responses to the home and stock ranking requests
     */
    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {

        // Every transaction this fragment sends is an EQStringTCPTransaction made by FeedEngine,
        // so the cast matches its own requests.
        EQStringTCPTransaction trans = (EQStringTCPTransaction) transaction;

        if (trans.getTypedata().equals(FeedEngine.TR_MOBILE_HOME)) {

            try {
                // The home reply is a JSON object with "history", "marketsumm" and "stocksummary".
                // getString throws JSONException for a missing key, and the catch below then skips
                // every key after it.
                JSONObject obj = new JSONObject(
                        trans.getData()
                );

                String history = obj.getString("history");
                if (history != null) {
                    MainPage.ldata.clear();
                    String[] temp = history.split("\n");
                    for (String s : temp) {
                        String[] temp2 = s.split("\\|");
                        // Same line format as the history callback: field 0 is the HHmm x value
                        // and field 2 the index value.
                        MainPage.ldata.add(new Entry(Float.parseFloat(temp2[0]), Float.parseFloat(temp2[2])));
                    }
                    handler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lineDataSet.setValues(MainPage.ldata);
                            LineData lineData = new LineData(lineDataSet);
                            chart.setData(lineData);
                            chart.invalidate();
                        }
                    });
                }

                String msumm = obj.getString("marketsumm");
                log("marketsumm = " + msumm);
                if (msumm != null) {
                    // Fills the index labels and the up/down/unchanged counts from the market
                    // summary fields.
                    processMarketSumm(msumm);
                }
                String stocksummary = obj.getString("stocksummary");
                if (stocksummary != null) {
                    onTopStockSummary(stocksummary.split("\n"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent after the try block, so these calls go out even when parsing the JSON failed.
            performReal("FRM", "1|1");
            performReal("FRMS", "1");

        } else if (trans.getTypedata().equals(FeedEngine.TR_STOCK_RANKING)) {

            String data = trans.getData();
            String[] tempStringList = data.split("\n");
            // The literal reply "empty" means no ranking rows, and the list keeps what it already
            // has.
            if (!data.equals("empty")) onTopStockSummary(tempStringList);

        }

    }

    /**
     * Parses each line into a StockSummary, updates the parser's cache and adds it to the adapter
     * on the calling thread. The filter is then re-applied once on the UI thread so the board and
     * sort cover the new rows.
     */
    private void onTopStockSummary(String[] stocksumm) {
        LogManager.i(this, "onTopStockSummary " + stocksumm.length);

        for (int i = 0; i < stocksumm.length; i++) {

            StockSummary ss = new StockSummary(stocksumm[i]);
            StockSummParser.renderSS(ss);
            StockSummParser.update(ss);
            stockAdapter.add(ss, false);

        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {

                stockRankFilter.filterChange();
                LogManager.i(this, "ssdata length = " + stockAdapter.getItemCount());
            }

        });

    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction data) {

        // RTM carries mixed lines in one message, and field 1 of each line picks its kind.
        if (data.getTypedata().equals("RTM")) {

            String temp = data.getData();
            String[] temp2 = temp.split("\n");

            Vector<RunningTrade> list = new Vector<RunningTrade>();

            for (int i = 0; i < temp2.length; i++) {

                String[] db = temp2[i].split("\\|");

                // Type "2" lines are running trades collected for the trade list, type "5" lines
                // are stock summaries merged into the ranking, and any other type is skipped.
                if (db[1].equals("2")) {
                    RunningTrade rt = new RunningTrade(temp2[i]);
                    RunningTradeParser.render2(rt);
                    list.add(rt);
                } else if (db[1].equals("5")) {
                    StockSummary ss = new StockSummary(temp2[i]);
                    StockSummParser.renderSS(ss);
                    StockSummParser.update(ss);
                    stockAdapter.add(ss, false);
                }


            }
            // While the trade watch switch is on, this is called even when the batch held no
            // trades. The listener then still pads the list to MAX_ROW and refreshes the adapter.
            if (onOf.isOn())
                runningTradeListener.newMessage(list);

            // Re-sorts the ranking on the UI thread after stock summaries from this message were
            // added.
            runOnUIThread(new Runnable() {
                public void run() {
                    stockRankFilter.filterChange();
                }
            });


        } else if (data.getTypedata().equals("RTMS")) {

            String marketsumm = data.getData();

            // RTMS carries one pipe-separated market summary, parsed the same way as the home
            // reply's "marketsumm".
            processMarketSumm(marketsumm);

        }


    }

    /**
     * Reads index figures from fixed positions of the pipe-split message, which needs at least 30
     * fields. Parsing runs on the calling thread, so a bad number throws before any label changes.
     * Only the label writes are posted to the UI thread.
     */
    public void processMarketSumm(String marketsumm) {
        LogManager.i(this, "processMarketSumm = " + marketsumm);
        String[] temp = marketsumm.split("\\|");

        final double idxprice = Double.parseDouble(temp[19]);
        final double idxopen = Double.parseDouble(temp[22]);
        final double idxhigh = Double.parseDouble(temp[23]);
        final double idxlow = Double.parseDouble(temp[24]);
        final double idxclose = Double.parseDouble(temp[25]);
        final double symbol_up = Double.parseDouble(temp[26]);
        final double symbol_down = Double.parseDouble(temp[27]);
        final double symbol_un = Double.parseDouble(temp[28]);


        final double symbol_ass = Double.parseDouble(temp[29]);
        final double last = Double.parseDouble(temp[19]);
        // change and idxpct both compare field 19 with field 25. For example 7050 against 7000
        // gives change 50.00 and 0.71%, while 6930 gives "-70.00 (1.00%)". When field 25 is 0,
        // double division does not throw, and the percentage becomes infinite or NaN.
        final double change = last - idxclose;
        final Double idxpct = new Double((last - idxclose) / idxclose * 100);


        marketSummary.setContent(temp);
        // The grand total supplies frequency, volume and turnover for the labels below.
        final MarketSummaryType grandTotal = marketSummary.getMarketGrandTotal();

        runOnUIThread(new Runnable() {

            @Override
            public void run() {

                idx_open.setText(formatter4.format(idxopen));
                idx_high.setText(formatter4.format(idxhigh));
                idx_low.setText(formatter4.format(idxlow));
                idx_prev.setText(formatter4.format(idxclose));

                idx_value.setText(formatterComma2.format(idxprice));
                idx_value_desc.setText(formatterComma2.format(change) + " ("
                        + formatterComma2.format(idxpct).replace("-", "") + "%)");

                // Colours the open label by comparing open with the previous close.
                upDateLabel1(idxopen, idxclose);

                idx_freq.setText(formatter.format(grandTotal.getFreq()));
                idx_vol.setText(getFormattedDouble(grandTotal.getVolume()));
                idx_turnover.setText(getFormattedDouble(grandTotal.getValue()));

                idx_up.setText(formatter4.format(symbol_up));
                idx_down.setText(formatter4.format(symbol_down));
                idx_unchange.setText(formatter4.format(symbol_un));

                // The sign of change picks the colours. When change is exactly 0 the indicator
                // image is not touched and keeps its previous icon.
                if (change < 0) {
                    indicator_market.setImageResource(R.drawable.ic_down_up);
                    idx_value.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                    idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                    idx_value_desc.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));

                } else if (change > 0) {
                    indicator_market.setImageResource(R.drawable.ic_green_arrow_up);
                    idx_value.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                    idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                    idx_value_desc.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                } else {
                    idx_value.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                    idxchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                    idx_value_desc.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                }

            }

            // open above the previous close gives the plus colour, below gives the minus colour,
            // and equal gives the zero colour.
            private void upDateLabel1(double idxopen, double idxclose) {

                double open = idxopen - idxclose;

                if (open > 0) {
                    idx_open.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                } else if (open < 0) {
                    idx_open.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                } else {
                    idx_open.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                }

            }

        });


    }


    @Override
    public String getUiName() {
        return "ui.market";
    }

    /**
     * Updates only frequency, volume and turnover from the grand total. The fragment registers
     * itself for these messages in onStart23 and removes itself in onStop345.
     */
    @Override
    public void newMessage(MarketSummary model) {
        final MarketSummaryType grandTotal = model.getMarketGrandTotal();

        handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                idx_freq.setText(formatter.format(grandTotal.getFreq()));
                idx_vol.setText(getFormattedDouble(Double.valueOf(grandTotal.getVolume())));
                idx_turnover.setText(getFormattedDouble(Double.valueOf(grandTotal.getValue())));
            }
        });
    }

    /**
     * A batch of summaries leaves the labels as they are, and only single messages update them.
     */
    @Override
    public void newMessage(Vector<MarketSummary> vdata) {

    }
}
