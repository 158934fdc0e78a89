/*
 * Shows a stock's price history as four stacked, synchronized chart panes: candlesticks with 5,
 * 10, 20 and 60-bar moving averages, MACD, volume and 14-period RSI. onCreateView builds one pane
 * model per surface and hands each to initChart, which wires the axes, the gesture modifiers
 * shared across panes and a crosshair cursor. The daily, weekly and monthly buttons go through
 * setButton, which stores the chosen period and calls loadChart. loadChart either reuses bars
 * cached in hdatatemp under "code#period", or sends a five-year history request through FeedEngine
 * and parses the pipe-delimited reply on the callback. It then caches the bars and posts
 * updateData to the UI thread. updateData refills every pane from one PriceSeries, so the panes
 * show the same bars.
 */
package com.dorravik.tradesmart.fragments;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.fixtable.StockSummDateModel;
import com.dorravik.tradesmart.chart.sci.data.MovingAverage;
import com.dorravik.tradesmart.chart.sci.data.PriceBar;
import com.dorravik.tradesmart.chart.sci.data.PriceSeries;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.model.AnnotationCollection;
import com.scichart.charting.model.RenderableSeriesCollection;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.model.dataSeries.XyyDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.CursorModifier;
import com.scichart.charting.modifiers.Placement;
import com.scichart.charting.modifiers.SourceMode;
import com.scichart.charting.modifiers.TooltipPosition;
import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelFormatter;
import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.annotations.AxisMarkerAnnotation;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.CategoryDateAxis;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.scichart.charting.visuals.synchronization.SciChartVerticalGroup;
import com.scichart.core.common.Func1;
import com.scichart.core.utility.ListUtil;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;
import com.scichart.extensions.builders.AxisBuilder;
import com.scichart.extensions.builders.DataSeriesBuilder;
import com.scichart.extensions.builders.ModifierGroupBuilder;
import com.scichart.extensions.builders.SciChartBuilder;
import com.wordplat.ikvstockchart.entry.EntrySet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fragment whose state is shared between the UI thread and the network callback: type is read when
 * a request is built, and hdatatemp is written when the reply is parsed.
 */
public class SCIChartStockChartFragment extends BaseFragment{
    /**
     * Pane titles, also used by BasePaneModel as each pane's y-axis id. Every series and
     * annotation in a pane refers to the same id through withYAxisId, so the title and those
     * references must stay equal.
     */
    private static final String PRICES = "Prices";
    private static final String MACD = "MACD";
    private static final String RSI = "RSI";
    private static final String VOLUME = "Volume";

    public static final SimpleDateFormat C_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats both ends of the history request's date range as yyyyMMdd.
     */
    public static final SimpleDateFormat C_DATEFORMAT_2 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Preference key under which setButton saves the selected period ("D", "W" or "M") and from
     * which onResume restores it.
     */
    public static String UI_STOCK_CHART_TIME = "scichart.quote.time";

    /**
     * The four chart surfaces bound by ButterKnife in onCreateView; each receives its own pane
     * model through initChart.
     */
    @BindView(R.id.priceChart)
    SciChartSurface priceChart;
    @BindView(R.id.macdChart)
    SciChartSurface macdChart;
    @BindView(R.id.volumeChart)
    SciChartSurface volumeChart;
    @BindView(R.id.rsiChart)
    SciChartSurface rsiChart;
    private IRange sharedYRange = new DoubleRange(0d, 1d);

    @BindView(R.id.btnDaily) SFUIRegular btnDaily;
    @BindView(R.id.btnWeekly) SFUIRegular btnWeekly;
    @BindView(R.id.btnMonthly) SFUIRegular btnMonthly;

    /**
     * Every surface passed to initChart joins this group, which lays out their y axes to a common
     * width so the panes' plot areas line up vertically.
     */
    private final SciChartVerticalGroup verticalGroup = new SciChartVerticalGroup();
    /**
     * A single range instance set as the visible range of every pane's x axis, so panning or
     * zooming one pane shows the same dates in the others.
     */
    private final DoubleRange sharedXRange = new DoubleRange();
    /**
     * Pane models kept for the fragment's view lifetime so updateData can refill their series
     * without rebuilding the surfaces.
     */
    private PricePaneModel pricePaneModel;
    private MacdPaneModel macdPaneModel;
    private VolumePaneModel volumePaneModel;
    private RsiPaneModel rsiPaneModel;
    protected final SciChartBuilder sciChartBuilder = SciChartBuilder.instance();

    @Override
    public String getUiName() {
        return "ui.chart";
    }

    private Unbinder unbinder;
    /**
     * Selected period: "D" for daily, "W" for weekly, "M" for monthly. setButton sets it, and
     * loadChart copies it per request.
     */
    private String type = "D";
    /**
     * Reused by loadChart to compute the start of the five-year request window.
     */
    protected Calendar cal= Calendar.getInstance();
    /**
     * In-memory cache of parsed bars, keyed by stock code + "#" + period, for example "ABCD#W". It
     * is written on the network callback and read on the UI thread, which Hashtable's synchronized
     * methods allow. The cache lives only as long as this fragment instance, so a new instance
     * fetches again.
     */
    private Hashtable<String, Vector<StockSummDateModel>> hdatatemp = new Hashtable<>();
    private String code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.example_multipane_stock_charts_fragment, container, false);
        // Fills the @BindView fields from rootView; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Each pane model must exist before initChart, which reads its yAxis, renderableSeries and
        // annotations. These models start with empty series that updateData fills later, once data
        // has been loaded.
        pricePaneModel = new PricePaneModel(sciChartBuilder);
        initChart(priceChart, pricePaneModel, true);
        macdPaneModel = new MacdPaneModel(sciChartBuilder);
        initChart(macdChart, macdPaneModel, true);
        volumePaneModel = new VolumePaneModel(sciChartBuilder);
        initChart(volumeChart, volumePaneModel, true);
        rsiPaneModel = new RsiPaneModel(sciChartBuilder);
        initChart(rsiChart, rsiPaneModel, true);

        // Each button marks itself as selected and, because change is true, reloads the chart for
        // its period.
        btnDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnDaily, true);
            }
        });
        btnWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnWeekly, true);
            }
        });
        btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnMonthly, true);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView, after which the bound view fields must
        // not be used.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        // Restores the saved period, with daily as the default when none is stored. Any stored
        // value other than "D" or "M" selects weekly. Passing true makes setButton call loadChart,
        // so the chart is fetched or redrawn each time the fragment resumes.
        type = Utils.getString(UI_STOCK_CHART_TIME, "D");
        if (type.equals("D")){
            setButton(btnDaily, true);
        } else if (type.equals("M")){
            setButton(btnMonthly, true);
        } else {
            setButton(btnWeekly, true);
        }
    }

    /**
     * Gives all three buttons the unselected look, then highlights btn, sets type to its period
     * and saves that period. Only when change is true is the chart reloaded; with false, the call
     * just restyles and stores the choice. A view that is none of the three buttons leaves all
     * three unhighlighted and type unchanged, though type is still saved.
     */
    public void setButton(SFUIRegular btn, boolean change){
        btnMonthly.setBackgroundResource(R.drawable.rectangle_grey_border);
        btnWeekly.setBackgroundResource(R.drawable.rectangle_grey_border);
        btnDaily.setBackgroundResource(R.drawable.rectangle_grey_border);
        btnMonthly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        btnWeekly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        btnDaily.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

        if (btn.equals(btnDaily)){
            btnDaily.setBackgroundResource(R.drawable.rectangle_grey);
            btnDaily.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "D";
        } else if (btn.equals(btnMonthly)){
            btnMonthly.setBackgroundResource(R.drawable.rectangle_grey);
            btnMonthly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "M";
        } else if (btn.equals(btnWeekly)){
            btnWeekly.setBackgroundResource(R.drawable.rectangle_grey);
            btnWeekly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "W";
        }
        Utils.putString(UI_STOCK_CHART_TIME, type);

        if (change)
            loadChart();
    }

    /**
     * Draws the chart for the stock code saved under TabbedQuote.UI_STOCK_SELECTED and the current
     * type, and does nothing while that code is empty. A non-empty cache entry is drawn at once on
     * the calling thread. Otherwise a compressed history request is sent, and the reply is handled
     * later in the NetworkClient callbacks.
     */
    public void loadChart(){
        final String code = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        if (!code.isEmpty()) {
            // Cache key built the same way the reply handler builds it; for example, code "ABCD"
            // with type "D" gives "ABCD#D", so switching back to a period already loaded skips the
            // network.
            String lheader = code+"#"+type;
            Vector<StockSummDateModel> ldata = hdatatemp.get(lheader);
            LogManager.i(this, "load.from.memory = "+lheader+":"+(ldata != null ? ldata.size() : "null"));
            // An empty cached vector counts as a miss and is fetched again.
            if (ldata != null && ldata.size() > 0){
                final PriceSeries priceData = new PriceSeries();
                for(StockSummDateModel m : ldata){
                    // Rebuilds chart bars from the cached models; the volume is narrowed from
                    // Double to long, as PriceBar takes it.
                    priceData.add(new PriceBar(m.getDatereal(), m.getOpening(), m.getHighest(), m.getLowest(), m.getClosing(), m.getTradedVolume().longValue()));
                }
                updateData(priceData);
            } else {
                // The window starts five years before the time OrderIDGenerator reports, on the
                // same calendar day, and ends at the device's current date.
                cal.setTime(OrderIDGenerator.getTime());
                cal.add(Calendar.YEAR, -5);
                Date prev = cal.getTime();
                Date today = new Date();
                // Copy of the period for this request, so the reply is parsed and cached under the
                // period that was asked for, even if another button is tapped before it arrives.
                final String reqType = type;
                EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCKSUMM_HISTORY);
                transaction.setCompressed(true);
                // Every view change in these callbacks is posted through runOnUIThread, because
                // the progress indicator and chart views belong to the UI thread.
                transaction.setNetworkClient(new NetworkClient() {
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

                    @Override
                    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showError(networkProcessor, e);
                            }
                        });
                    }

                    @Override
                    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                        final EQStringTCPTransaction st = (EQStringTCPTransaction)transaction;
                        // Replies of any other transaction type that reach this client are
                        // ignored.
                        if (st.getTypedata().equals(FeedEngine.TR_STOCKSUMM_HISTORY)) {
                            try {
                                new EntrySet();
                                final PriceSeries priceData = new PriceSeries();
                                String replyCode = "";
                                // Daily replies and weekly or monthly replies use different row
                                // layouts, so each branch has its own column mapping.
                                if (reqType.equals("D")){
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat newformat = new SimpleDateFormat("dd MMM yyyy");
                                    Vector<StockSummDateModel> list = new Vector<StockSummDateModel>();
                                    // One bar per newline-separated row. An empty reply splits
                                    // into a single empty row whose date fails to parse, which
                                    // drops to the catch below, so nothing is drawn or cached.
                                    String[] s = st.getData().split("\n");
                                    for (String a : s){
                                        // Daily columns: 0 is the date as yyyy-MM-dd, 1 the code,
                                        // 2 the board, 3 to 6 open, high, low and close, 7
                                        // previous, 8 traded volume and 9 traded frequency. A row
                                        // with fewer than ten fields, or a non-numeric value,
                                        // throws and abandons the whole reply.
                                        String[] ssub = a.split("\\|");
                                        Date sdate = df.parse(ssub[0]);
                                        StockSummDateModel m = new StockSummDateModel();
                                        // sdate holds the display text in "dd MMM yyyy" form,
                                        // while datereal keeps the parsed Date used for sorting
                                        // and as the chart's x value.
                                        m.setSdate(newformat.format(sdate));    m.setDatereal(sdate);
                                        m.setCode(ssub[1]);     m.setBoard(ssub[2]);
                                        m.setOpening(Double.parseDouble(ssub[3]));
                                        m.setHighest(Double.parseDouble(ssub[4]));
                                        m.setLowest(Double.parseDouble(ssub[5]));
                                        m.setClosing(Double.parseDouble(ssub[6]));
                                        m.setPrevious(Double.parseDouble(ssub[7]));
                                        m.setTradedVolume(Double.parseDouble(ssub[8]));
                                        m.setTradedFrequency(Double.parseDouble(ssub[9]));
                                        // The cache key takes the code from the reply rows (the
                                        // last row's code when several are present), not the code
                                        // that was requested.
                                        replyCode = m.getCode();
                                        list.add(m);
                                    }
                                    // Sorts oldest first so bars and moving averages run forward
                                    // in time, and the last point, which every pane's axis marker
                                    // reads, is the most recent bar.
                                    Collections.sort(list, new Comparator<StockSummDateModel>() {
                                        @Override
                                        public int compare(StockSummDateModel stockSummDateModel, StockSummDateModel t1) {
                                            return stockSummDateModel.getDatereal().compareTo(t1.getDatereal());
                                        }
                                    });
                                    for (StockSummDateModel m : list){
                                        priceData.add(new PriceBar(m.getDatereal(), m.getOpening(), m.getHighest(), m.getLowest(), m.getClosing(), m.getTradedVolume().longValue()));
                                    }

                                    String headr = replyCode+"#"+reqType;
                                    // Caches the sorted list, so a later loadChart for the same
                                    // code and period draws from memory without sending a request.
                                    hdatatemp.put(headr, list);
                                    LogManager.i(this, "save.data = "+headr+":"+list.size());

                                    // Chart series are changed only on the UI thread; priceData is
                                    // final so the Runnable can capture it.
                                    runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateData(priceData);

                                        }
                                    });
                                } else {
                                    // Weekly and monthly rows give the bar date in column 1 as
                                    // yyyyMMdd. Weekly labels keep the day, while monthly labels
                                    // show only the month and year.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                    SimpleDateFormat newformat;
                                    if (reqType.equals("W")){
                                        newformat = new SimpleDateFormat("dd MMM yyyy");
                                    } else{
                                        newformat = new SimpleDateFormat("MMM yyyy");
                                    }
                                    Vector<StockSummDateModel> list = new Vector<StockSummDateModel>();
                                    String[] s = st.getData().split("\n");
                                    for (String a : s){
                                        // Columns read here: 1 the date, 3 the code, 4 the board,
                                        // 5 to 8 open, high, low and close, 9 previous and 10
                                        // volume. A row therefore needs at least eleven fields, or
                                        // the reply is abandoned in the catch below.
                                        String[] ssub = a.split("\\|");
                                        Date sdate = df.parse(ssub[1]);
                                        StockSummDateModel m = new StockSummDateModel();
                                        m.setSdate(newformat.format(sdate));    m.setDatereal(sdate);
                                        m.setCode(ssub[3]);      m.setBoard(ssub[4]);
                                        m.setOpening(Double.parseDouble(ssub[5]));
                                        m.setHighest(Double.parseDouble(ssub[6]));
                                        m.setLowest(Double.parseDouble(ssub[7]));
                                        m.setClosing(Double.parseDouble(ssub[8]));
                                        m.setPrevious(Double.parseDouble(ssub[9]));
                                        m.setTradedVolume(Double.parseDouble(ssub[10]));
                                        m.setTradedFrequency(Double.parseDouble(ssub[9]));
                                        m.setTradedValue(Double.parseDouble(ssub[10]));
                                        replyCode = m.getCode();
                                        list.add(m);
                                    }
                                    // Same oldest-first ordering as the daily branch, for the same
                                    // reason.
                                    Collections.sort(list, new Comparator<StockSummDateModel>() {
                                        @Override
                                        public int compare(StockSummDateModel stockSummDateModel, StockSummDateModel t1) {
                                            return stockSummDateModel.getDatereal().compareTo(t1.getDatereal());
                                        }
                                    });
                                    for (StockSummDateModel m : list){
                                        priceData.add(new PriceBar(m.getDatereal(), m.getOpening(), m.getHighest(), m.getLowest(), m.getClosing(), m.getTradedVolume().longValue()));
                                    }

                                    String headr = replyCode+"#"+reqType;
                                    hdatatemp.put(headr, list);
                                    LogManager.i(this, "save.data = "+headr+":"+list.size());

                                    runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateData(priceData);

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
                // Request body: the period, "!", the stock code, "|RG|", then the start and end
                // dates as yyyyMMdd separated by "|". For example, a daily request for "ABCD"
                // begins "D!ABCD|RG|".
                transaction.setData(type+"!"+code+"|RG|"+C_DATEFORMAT_2.format(prev)+"|"+C_DATEFORMAT_2.format(today));
                // Sends the request; the callbacks set above receive its start, end, errors and
                // reply.
                FeedEngine.getInstance().performTransaction(transaction);
            }
        }
    }

    /**
     * Hands one PriceSeries to all four panes so they plot identical dates. It must run on the UI
     * thread and needs at least one bar, because each pane marks the last value of its series.
     */
    public void updateData(final PriceSeries priceData){
        pricePaneModel.updateData(priceData);
        macdPaneModel.updateData(priceData);
        rsiPaneModel.updateData(priceData);
        volumePaneModel.updateData(priceData);
    }

  
    /**
     * Attaches a pane model to a surface. The surface gets a new category date x axis bound to
     * sharedXRange, the model's y axis, series and annotations, a gesture modifier group,
     * membership in verticalGroup, and a crosshair cursor. Every pane's modifier group uses the
     * motion events group "SharedMotionEvents", so drags, pinches and zoom-to-extents on one pane
     * reach the others. Pinch zoom acts only along x, and zoom-pan is clipped at the maximum x.
     * The category axis spaces bars by index, so days without trading leave no gaps, and
     * withGrowBy(0, 0.05) pads only after the last bar.
     */
    private void initChart(SciChartSurface surface, BasePaneModel paneInstance, boolean drawXAxisLabels) {
        // Create an XAxis
        CategoryDateAxis xAxis = sciChartBuilder.newCategoryDateAxis()
                .withVisibility(drawXAxisLabels ? View.VISIBLE : View.GONE)
                .withVisibleRange(sharedXRange)
                .withGrowBy(0.0, 0.05)
                .build();

        // Grid lines and bands are turned off on the x axis; the y axes built in BasePaneModel
        // also draw no grid lines.
        xAxis.setDrawMajorGridLines(false);
        xAxis.setDrawMinorGridLines(false);
        xAxis.setDrawMajorBands(false);

        surface.getXAxes().add(xAxis);

        // This y axis carries the pane title as its id, which every series in the pane names with
        // withYAxisId.
        surface.getYAxes().add(paneInstance.yAxis);

        // The model's series objects are added by reference, so when updateData clears and appends
        // their data series, this surface redraws without another initChart call.
        surface.getRenderableSeries().addAll(paneInstance.renderableSeries);

        // Add shared modifiers
        surface.getChartModifiers().add(sciChartBuilder.newModifierGroup()
                .withMotionEventsGroup("SharedMotionEvents")
                .withXAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan).build()
                .withYAxisDragModifier().withReceiveHandledEvents(true).build()
                .withPinchZoomModifier().withReceiveHandledEvents(true).withXyDirection(Direction2D.XDirection).build()
                .withZoomPanModifier().withClipModeX(ClipMode.ClipAtMax).withReceiveHandledEvents(true).build()
                .withZoomExtentsModifier().withReceiveHandledEvents(true).build()
                .build());

        // Sets the model's own annotation collection, so updateData's clear and rebuild of the
        // axis markers changes what this surface shows.
        surface.setAnnotations(paneInstance.annotations);

        // Surfaces join the group in the order of the initChart calls: price, MACD, volume, RSI.
        verticalGroup.addSurfaceToGroup(surface);
        surface.setTheme(R.style.SciChart_custo_theme);

        // Crosshair cursor with tooltips for all visible series
        CursorModifier cursorModifier = new CursorModifier ();
        // Crosshair whose tooltip, placed at the top left, lists values from every visible series
        // on this pane. Receiving handled events lets it work alongside the shared pan and zoom
        // modifiers.
        cursorModifier.setMarkerPlacement(Placement.Left);
        cursorModifier.setTooltipPosition(TooltipPosition.TopLeft);
        cursorModifier.setSourceMode(SourceMode.AllVisibleSeries);
        PointF offset = new PointF(-50, 0);
        cursorModifier.setCustomPointOffset(offset);
        cursorModifier.setOffset(150);
        cursorModifier.setReceiveHandledEvents(true);

        surface.getChartModifiers().add(cursorModifier);

        // X-axis labels come from TradeChartAxisLabelProvider, which wraps CustomLabelFormatter.
        CustomLabelFormatter customLabelFormatter = new CustomLabelFormatter();
        TradeChartAxisLabelProvider labelProvider = new TradeChartAxisLabelProvider(customLabelFormatter);

        xAxis.setLabelProvider(labelProvider);
    }


    /**
     * Both overrides return the base formatter's text unchanged, so axis and cursor labels appear
     * exactly as TradeChartAxisLabelFormatter produces them.
     */
    class CustomLabelFormatter extends TradeChartAxisLabelFormatter {
        @Override
        public CharSequence formatLabel(double dataValue) {
            return super.formatLabel(dataValue);
        }

        @Override
        public CharSequence formatCursorLabel(double dataValue) {
            return super.formatCursorLabel(dataValue);
        }
    }
	
    /**
     * Candlesticks plus 5, 10, 20 and 60-bar moving averages of the closes, all on the PRICES y
     * axis, with an axis marker on the latest value of each.
     */
    private static class PricePaneModel extends BasePaneModel {
        private OhlcDataSeries<Date, Double> stockPrices;
        private XyDataSeries<Date, Double> ma5;
        private XyDataSeries<Date, Double> ma10;
        private XyDataSeries<Date, Double> ma20;
        private XyDataSeries<Date, Double> ma60;

        /**
         * Builds the pane already filled from priceData, using local series held only by their
         * renderable series; the data-series fields are left unset.
         */
        public PricePaneModel(SciChartBuilder sciChartBuilder, final PriceSeries priceData) {
            super(sciChartBuilder, PRICES, "", true);

            // Create stock data
            OhlcDataSeries<Date, Double> prices = sciChartBuilder.newOhlcDataSeries(Date.class, Double.class).build();
            prices.append(priceData.getDateData(), priceData.getOpenData(), priceData.getHighData(), priceData.getLowData(), priceData.getCloseData());
            addRenderableSeries(sciChartBuilder.newCandlestickSeries()
                    .withDataSeries(prices)
                    .withYAxisId(PRICES)
                    .build());

            XyDataSeries<Date, Double> ma5Series = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma5Series.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 5));
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma5Series)
                    .withStrokeStyle(Color.RED, 1f)
                    .withYAxisId(PRICES)
                    .build());
            XyDataSeries<Date, Double> ma10Series = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma10Series.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 10));
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma10Series)
                    .withStrokeStyle(Color.CYAN, 1f)
                    .withYAxisId(PRICES)
                    .build());
            XyDataSeries<Date, Double> ma20Series = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma20Series.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 20));
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma20Series)
                    .withStrokeStyle(Color.BLUE, 1f)
                    .withYAxisId(PRICES)
                    .build());
            XyDataSeries<Date, Double> ma60Series = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma60Series.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 60));
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma60Series)
                    .withStrokeStyle(Color.MAGENTA, 1f)
                    .withYAxisId(PRICES)
                    .build());

            // Axis markers pin the last close and the last value of each moving average onto the y
            // axis; the 60-bar marker has a different background from the others.
            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(prices.getYValues().get(prices.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma5Series.getYValues().get(ma5Series.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma10Series.getYValues().get(ma10Series.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma20Series.getYValues().get(ma20Series.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma60Series.getYValues().get(ma60Series.getCount() - 1))
                            .withBackgroundColor(0xFF33DD33)
                            .withYAxisId(PRICES)
                            .build());

        }

        /**
         * Builds empty series and keeps them in fields so updateData can clear and refill them;
         * onCreateView uses this constructor.
         */
        public PricePaneModel(SciChartBuilder sciChartBuilder) {
            super(sciChartBuilder, PRICES, "", true);

            // Create stock data
            stockPrices = sciChartBuilder.newOhlcDataSeries(Date.class, Double.class).build();
            addRenderableSeries(sciChartBuilder.newCandlestickSeries()
                    .withDataSeries(stockPrices)
                    .withYAxisId(PRICES)
                    .build());

            ma5 = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            // Series names label the lines in the cursor tooltip.
            ma5.setSeriesName("MA5");
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma5)
                    .withStrokeStyle(Color.RED, 1f)
                    .withYAxisId(PRICES)
                    .build());
            ma10 = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma10.setSeriesName("MA10");
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma10)
                    .withStrokeStyle(Color.CYAN, 1f)
                    .withYAxisId(PRICES)
                    .build());
            ma20 = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma20.setSeriesName("MA20");
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma20)
                    .withStrokeStyle(Color.BLUE, 1f)
                    .withYAxisId(PRICES)
                    .build());
            ma60 = sciChartBuilder.newXyDataSeries(Date.class, Double.class).build();
            ma60.setSeriesName("MA60");
            addRenderableSeries (sciChartBuilder.newLineSeries()
                    .withDataSeries(ma60)
                    .withStrokeStyle(Color.MAGENTA, 1f)
                    .withYAxisId(PRICES)
                    .build());

        }

        /**
         * Replaces all price data. Every series is cleared before appending, so repeated loads do
         * not stack bars from earlier periods or stocks. Each moving average is computed over the
         * full close list with windows 5, 10, 20 and 60, and appended against the same dates as
         * the candles.
         */
        public void updateData(final PriceSeries priceData) {
            stockPrices.clear();
            ma5.clear();
            ma10.clear();
            ma20.clear();
            ma60.clear();

            stockPrices.append(priceData.getDateData(), priceData.getOpenData(), priceData.getHighData(), priceData.getLowData(), priceData.getCloseData());
            ma5.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 5));
            ma10.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 10));
            ma20.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 20));
            ma60.append(priceData.getDateData(), MovingAverage.movingAverage(priceData.getCloseData(), 60));

            // Markers are rebuilt rather than moved, and each reads the last y value of its
            // series, so priceData must hold at least one bar.
            annotations.clear();
            Collections.addAll(annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(stockPrices.getYValues().get(stockPrices.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma5.getYValues().get(ma5.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma10.getYValues().get(ma10.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma20.getYValues().get(ma20.getCount() - 1))
                            .withBackgroundColor(0xFFFF3333)
                            .withYAxisId(PRICES)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(ma60.getYValues().get(ma60.getCount() - 1))
                            .withBackgroundColor(0xFF33DD33)
                            .withYAxisId(PRICES)
                            .build());
        }
    }

    /**
     * MACD pane: a column series for the divergence, plus a band between the MACD and signal
     * lines, both on the MACD y axis formatted to two decimals.
     */
    private static class MacdPaneModel extends BasePaneModel {
        private XyDataSeries<Date, Double> histogramDataSeries;
        private XyyDataSeries<Date, Double> macdDataSeries;

        public MacdPaneModel(SciChartBuilder sciChartBuilder, PriceSeries priceData) {
            super(sciChartBuilder, MACD, "0.00", false);

            // MACD over the closes with periods 12, 25 and 9. The divergence values feed the
            // histogram columns, and the MACD and signal values form the band's two edges.
            MovingAverage.MacdPoints macd = MovingAverage.macd(priceData.getCloseData(), 12, 25, 9);

            // Create MACD data
            XyDataSeries<Date, Double> histogramSeries = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Histogram").build();
            histogramSeries.append(priceData.getDateData(), macd.divergenceValues);
            addRenderableSeries(sciChartBuilder.newColumnSeries()
                    .withDataSeries(histogramSeries)
                    .withYAxisId(MACD)
                    .build());

            XyyDataSeries<Date, Double> macdSeries = sciChartBuilder.newXyyDataSeries(Date.class, Double.class).withSeriesName("MACD").build();
            macdSeries.append(priceData.getDateData(), macd.macdValues, macd.signalValues);
            addRenderableSeries(sciChartBuilder.newBandSeries()
                    .withDataSeries(macdSeries)
                    .withYAxisId(MACD)
                    .build());

            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(histogramSeries.getYValues().get(histogramSeries.getCount() - 1))
                            .withYAxisId(MACD)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(macdSeries.getYValues().get(macdSeries.getCount() - 1))
                            .withYAxisId(MACD)
                            .build());


        }

        /**
         * Builds empty histogram and band series kept in fields for updateData to fill.
         */
        public MacdPaneModel(SciChartBuilder sciChartBuilder){
            super(sciChartBuilder, MACD, "0.00", false);

            // Create MACD data
            histogramDataSeries = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Histogram").build();
            addRenderableSeries(sciChartBuilder.newColumnSeries()
                    .withDataSeries(histogramDataSeries)
                    .withYAxisId(MACD)
                    .build());

            macdDataSeries = sciChartBuilder.newXyyDataSeries(Date.class, Double.class).withSeriesName("MACD").build();
            addRenderableSeries(sciChartBuilder.newBandSeries()
                    .withDataSeries(macdDataSeries)
                    .withYAxisId(MACD)
                    .build());

        }

        /**
         * Clears both series, recomputes MACD with the same 12, 25 and 9 periods over the new
         * closes, appends the results against the bar dates, then rebuilds the two axis markers.
         */
        public void updateData(final PriceSeries priceData){
            histogramDataSeries.clear();
            macdDataSeries.clear();

            MovingAverage.MacdPoints macd = MovingAverage.macd(priceData.getCloseData(), 12, 25, 9);

            // Fill MACD data

            histogramDataSeries.append(priceData.getDateData(), macd.divergenceValues);


            macdDataSeries.append(priceData.getDateData(), macd.macdValues, macd.signalValues);

            annotations.clear();
            // The second marker reads the band series' first y values, which hold the MACD line
            // rather than the signal.
            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(histogramDataSeries.getYValues().get(histogramDataSeries.getCount() - 1))
                            .withYAxisId(MACD)
                            .build(),
                    builder.newAxisMarkerAnnotation()
                            .withY1(macdDataSeries.getYValues().get(macdDataSeries.getCount() - 1))
                            .withYAxisId(MACD)
                            .build());
        }
    }

    /**
     * RSI pane: one line series on the RSI y axis formatted to one decimal, with an axis marker on
     * the latest value.
     */
    private static class RsiPaneModel extends BasePaneModel {
        private XyDataSeries<Date, Double> rsiSeries;

        public RsiPaneModel(SciChartBuilder sciChartBuilder, final PriceSeries priceData) {
            super(sciChartBuilder, RSI, "0.0", false);
            // Create RSI data

            XyDataSeries<Date, Double> series = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("RSI").build();
            // RSI with a 14-bar period is computed from the whole PriceSeries rather than only the
            // closes.
            series.append(priceData.getDateData(), MovingAverage.rsi(priceData, 14));
            addRenderableSeries(sciChartBuilder.newLineSeries()
                    .withDataSeries(series)
                    .withStrokeStyle(0xFFC6E6FF, 1f)
                    .withYAxisId(RSI)
                    .build());

            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(series.getYValues().get(series.getCount() - 1))
                            .withYAxisId(RSI)
                            .build());

        }

        public RsiPaneModel(SciChartBuilder sciChartBuilder){
            super(sciChartBuilder, RSI, "0.0", false);

            // Create RSI data

            rsiSeries = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("RSI").build();
            // Renames the series from "RSI" to "RSI14", the name shown in the cursor tooltip.
            rsiSeries.setSeriesName("RSI14");
            addRenderableSeries(sciChartBuilder.newLineSeries()
                    .withDataSeries(rsiSeries)
                    .withStrokeStyle(Color.BLUE, 1f)
                    .withYAxisId(RSI)
                    .build());

        }

        /**
         * Recomputes 14-bar RSI from the new PriceSeries, replaces the series data and moves the
         * marker to its last value.
         */
        public void updateData(final PriceSeries priceData){
            rsiSeries.clear();
            rsiSeries.append(priceData.getDateData(), MovingAverage.rsi(priceData, 14));
            annotations.clear();
            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(rsiSeries.getYValues().get(rsiSeries.getCount() - 1))
                            .withYAxisId(RSI)
                            .build());
        }
    }

    /**
     * Volume pane: one column series on the VOLUME y axis, with tick labels formatted as "###E+0".
     */
    private static class VolumePaneModel extends BasePaneModel {
        private XyDataSeries<Date, Double> volumeData;

        public VolumePaneModel(final SciChartBuilder sciChartBuilder, final PriceSeries priceData) {
            super(sciChartBuilder, VOLUME, "###E+0", false);

            // Create volume data
            XyDataSeries<Date, Double> volumeSeries = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Volume").build();
            // Volumes are longs in PriceSeries while the series holds doubles, so each element is
            // converted before appending.
            volumeSeries.append(priceData.getDateData(), ListUtil.select(priceData.getVolumeData(), new Func1<Long, Double>() {
                @Override
                public Double func(Long element) {
                    return element.doubleValue();
                }
            }));
            addRenderableSeries(sciChartBuilder.newColumnSeries()
                    .withDataSeries(volumeSeries)
                    .withYAxisId(VOLUME)
                    .build());

            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(volumeSeries.getYValues().get(volumeSeries.getCount() - 1))
                            .withYAxisId(VOLUME)
                            .build());

        }
        public VolumePaneModel(SciChartBuilder sciChartBuilder){
            // Passes true, so this axis gets the denser settings described in BasePaneModel: 4
            // minor ticks per major, up to 8 ticks and 5% padding. The filled constructor above
            // passes false.
            super(sciChartBuilder, VOLUME, "###E+0", true);
            volumeData = sciChartBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Volume").build();
            addRenderableSeries(sciChartBuilder.newColumnSeries()
                    .withDataSeries(volumeData)
                    .withYAxisId(VOLUME)
                    .build());

        }

        /**
         * Replaces the volume data; ListUtil.select converts each long to a double, so 1500000L
         * becomes 1500000.0, before the values are appended against the bar dates.
         */
        public void updateData(final PriceSeries priceData){
            volumeData.clear();
            volumeData.append(priceData.getDateData(), ListUtil.select(priceData.getVolumeData(), new Func1<Long, Double>() {
                @Override
                public Double func(Long element) {
                    return element.doubleValue();
                }
            }));
            annotations.clear();
            Collections.addAll(this.annotations,
                    builder.newAxisMarkerAnnotation()
                            .withY1(volumeData.getYValues().get(volumeData.getCount() - 1))
                            .withYAxisId(VOLUME)
                            .build());

        }
    }

    /**
     * Holds what initChart needs from a pane: a y axis identified by the pane title, the
     * renderable series, the annotation collection, and the builder that subclasses use to make
     * axis markers.
     */
    private static abstract class BasePaneModel {
        public final String title;
        public final RenderableSeriesCollection renderableSeries;
        public final AnnotationCollection annotations;
        public final NumericAxis yAxis;
        public SciChartBuilder builder;

        /**
         * paneOneMod sets the axis density. True gives 4 minor ticks per major, at most 8
         * automatic ticks and 5% padding above and below the data. False gives 2, at most 4 and no
         * padding. AutoRange.Always rescales the y axis whenever the pane's data changes, which is
         * why the range is never set by hand.
         */
        protected BasePaneModel(SciChartBuilder sciChartBuilder, String title, String format, boolean paneOneMod) {
            this.title = title;
            this.builder = sciChartBuilder;
            this.renderableSeries = new RenderableSeriesCollection();
            this.annotations = new AnnotationCollection();
            this.yAxis = sciChartBuilder.newNumericAxis()
                    .withAxisId(title)
                    .withTextFormatting(format)
                    .withAutoRangeMode(AutoRange.Always)
                    .withDrawMinorGridLines(false)
                    .withDrawMajorGridLines(false)
                    .withMinorsPerMajor(paneOneMod ? 4 : 2)
                    .withMaxAutoTicks(paneOneMod ? 8 : 4)
                    .withGrowBy(paneOneMod ? new DoubleRange(0.05, 0.05) : new DoubleRange(0.0, 0.0))
                    .build();
        }

        /**
         * Clipping keeps a series from drawing outside its own pane's plot area when the shared x
         * range or the y axis crops it.
         */
        final void addRenderableSeries(BaseRenderableSeries series) {
            series.setClipToBounds(true);
            renderableSeries.add(series);
        }

        final void addAndRemoveRenderableSeries(BaseRenderableSeries series) {
            series.setClipToBounds(true);
            renderableSeries.clear();
        }

    }

}
