/*
 * Shows a stock's price history as candlestick charts, with buttons that switch between daily,
 * weekly and monthly periods. onCreateView binds the views, wires the period buttons and creates
 * one KLineFragment per period. onResume and each button call setButton, which restyles the
 * buttons and stores the period letter in type, then swap the matching child fragment into
 * klineContent. loadChart456 and loadChart2 request up to five years of history for the code
 * stored under TabbedQuote.UI_STOCK_SELECTED through FeedEngine, parse the pipe-delimited reply
 * into an EntrySet and hand it to the K-line view on the UI thread; loadChart456 also caches
 * parsed sets in hdatatemp by code and period. initKLineChart ties touch highlights to the
 * indicator and price readouts, and setUpLineChart fills two line charts with one fixed series.
 */
package com.dorravik.tradesmart.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.fixtable.StockSummDateModel;
import com.dorravik.tradesmart.chart.KLineFragment;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.KLineHandler;
import com.wordplat.ikvstockchart.entry.EntrySet;
import com.wordplat.ikvstockchart.entry.SizeColor;
import com.wordplat.ikvstockchart.render.KLineRender;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on BaseFragment for runOnUIThread, showProgress, hideProgress and showError, which the
 * network callbacks use because FeedEngine replies are handled off the UI thread.
 */
public class Quote_Chart extends BaseFragment {

    View view;
    @BindView(R.id.btnSetting) ImageView btnSetting;
    @BindView(R.id.btnDaily) SFUIRegular btnDaily;
    @BindView(R.id.btnWeekly) SFUIRegular btnWeekly;
    @BindView(R.id.btnMonthly) SFUIRegular btnMonthly;
    @BindView(R.id.chartMain) LinearLayout chartMain;

    @BindView(R.id.btn_search) ImageView btn_search;

    @BindView(R.id.textPrev) SFUIRegular textPrev;
    @BindView(R.id.textLast) SFUISemiBold textLast;
    @BindView(R.id.textAvg) SFUIRegular textAvg;

    @BindView(R.id.textStock) SFUISemiBold textStock;
    @BindView(R.id.textStockName) TextView textStockName;

    /**
     * Line-chart state used only by setUpLineChart; the K-line loaders never touch it.
     */
    private LineDataSet lineDataSet;
    private ArrayList<Entry> lineEntries;

    /**
     * Readout labels found inside layoutKline by initKLineChart and rewritten by the highlight
     * handler.
     */
    TextView MA_Text = null;
    TextView StockIndex_Text = null;
    TextView Volume_Text = null;
    InteractiveKLineLayout layoutKline;

    /**
     * Detail readout of the touched candle's date, open, high, low, close and two averages,
     * written in onHighlight.
     */
    TextView textDate;
    TextView textOpen;
    TextView textHigh;
    TextView textLow;
    TextView textClose;
    TextView textMA7;
    TextView textMA30;
    /**
     * Formats prices in the detail readout with thousands grouping and no decimals, so 1234.56
     * shows as 1,235 under DecimalFormat's default half-even rounding.
     */
    DecimalFormat df = Utils.getDecimalFormat("#,##0");

    private Unbinder unbinder;

    /**
     * One child fragment per period, created in initKLineFragment and swapped into klineContent by
     * showFragment.
     */
    private KLineFragment dayKLineFragment;
    private KLineFragment weekKLineFragment;
    private KLineFragment monthKLineFragment;
    private TextView textVolume;

    /**
     * yyyy-MM-dd form used in loadChart2's TR_HISTORY request.
     */
    public static final SimpleDateFormat C_DATEFORMAT 			= new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Compact yyyyMMdd form used in loadChart456's TR_STOCKSUMM_HISTORY request.
     */
    public static final SimpleDateFormat C_DATEFORMAT_2 		= new SimpleDateFormat("yyyyMMdd");

    /**
     * Shared calendar for the request start date; each loader calls setTime before add, so the
     * minus-five-years step never accumulates across calls.
     */
    protected Calendar cal = Calendar.getInstance();
    Handler handler = new Handler();

    /**
     * Parsed chart data keyed "code#period", e.g. "ABC#W" for weekly. It is filled in
     * loadChart456's reply callback and read at the start of the next loadChart456 call; Hashtable
     * synchronizes each get and put, so the two threads can share it.
     */
    private Hashtable<String, EntrySet> hdatatemp = new Hashtable();
    /**
     * Current period letter D, W or M, set by setButton. loadChart456 uses it in the cache key, as
     * the request prefix and to choose which reply layout to parse.
     */
    String type = "D";


    @Override
    public String getUiName () {
        return "ui.chart";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quote_chart, container, false);
        // Binding must follow the inflate because it fills the @BindView fields from this view,
        // and initView dereferences those fields right after.
        unbinder = ButterKnife.bind(this, view);

        initView();

        // The period fragments must exist before onResume, which shows dayKLineFragment; each new
        // view creation makes fresh instances.
        initKLineFragment();

        return view;
    }

    public void initKLineFragment() {
        dayKLineFragment = KLineFragment.newInstance(KLineFragment.KLineType.DAY);
        weekKLineFragment = KLineFragment.newInstance(KLineFragment.KLineType.WEEK);
        monthKLineFragment = KLineFragment.newInstance(KLineFragment.KLineType.MONTH);
    }

    private void addFragment(Fragment fragment) {
    }

    /**
     * Uses replace, so whichever period fragment already sits in klineContent is removed and only
     * one chart is attached at a time; commit schedules the change rather than applying it
     * immediately.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.klineContent, fragment);


        transaction.commit();

    }

    public void loadChart(){
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the selection returns to daily whenever the fragment comes back
        // to the foreground.
        setButton(btnDaily, true);

        showFragment(dayKLineFragment);
    }

    /**
     * Loads the chart for the selected stock and current period. It serves a non-empty cached set
     * from hdatatemp and otherwise sends a TR_STOCKSUMM_HISTORY request; with an empty stock code
     * it does nothing.
     */
    public void loadChart456() {
        String stockcode = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        LogManager.i (this, "loadChart " + stockcode);
        if(!stockcode.isEmpty()) {
            // With code "ABC" and type "D" the key is "ABC#D", matching the form written after a
            // reply is parsed.
            final String key = stockcode + "#" + type;
            final EntrySet entrySet = hdatatemp.get(key);
            if (entrySet != null && entrySet.getEntryList().size() > 0) {
                LogManager.i(this, "load from memory " + key + ":" + entrySet.getEntryList().size());
                // Cached path: the set is pushed to the view after a 1000 ms delay posted on
                // layoutKline, and the method returns without any network call.
                layoutKline.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutKline.getKLineView().setEntrySet(entrySet);
                        layoutKline.getKLineView().notifyDataSetChanged();
                        layoutKline.getKLineView().refreshComplete();

                    }
                }, 1000);

                return;
            }
            else {
                // The start date is five years before OrderIDGenerator.getTime(), while the end
                // date comes from the device clock through new Date().
                cal.setTime(OrderIDGenerator.getTime());
                cal.add(Calendar.YEAR, -5);
                Date fDate = cal.getTime();
                Date tDate = new Date();

                EQStringTCPTransaction tx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCKSUMM_HISTORY);
                tx.setNetworkClient(new NetworkClient() {
                    @Override
                    public void onStarted(NetworkProcessor networkProcessor) {
                        // Progress is shown on the UI thread once the transaction starts; on
                        // failure it is hidden and the error is reported by BaseFragment.
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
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
                        // Only replies typed TR_STOCKSUMM_HISTORY are parsed. type is read here
                        // when the reply arrives, so it reflects the period selected at that
                        // moment rather than the one in the request.
                        final EQStringTCPTransaction tx = (EQStringTCPTransaction) transaction;

                        //set data
                        if (tx.getTypedata().equals(FeedEngine.TR_STOCKSUMM_HISTORY)) {
                            // One try block covers the whole parse. A single malformed row (too
                            // few fields, a bad number or date) throws, the stack trace is
                            // printed, and the set is neither shown nor cached. An empty reply
                            // fails the same way because "" cannot be parsed as a date.
                            try {
                                final EntrySet entrySet = new EntrySet();
                                String stockname = "";
                                // Daily rows: field 0 is a yyyy-MM-dd date, 1 the code, 2 the
                                // board, 3 to 6 open, high, low and close, 7 previous, 8 volume
                                // and 9 frequency; labels are rendered as dd MMM yyyy.
                                if(type.equals("D")) {
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                    String[] temp = tx.getData().split("\n");
                                    Vector<StockSummDateModel> par = new Vector();
                                    for (String temp_datafix : temp) {

                                        String[] temp2 = temp_datafix.split("\\|");
                                        Date tempdate = sdf2.parse(temp2[0]);
                                        StockSummDateModel summary = new StockSummDateModel();
                                        summary.setSdate(sdf.format(tempdate));
                                        summary.setDatereal(tempdate);
                                        summary.setCode(temp2[1]);
                                        summary.setBoard(temp2[2]);
                                        summary.setOpening(Double.parseDouble(temp2[3]));
                                        summary.setHighest(Double.parseDouble(temp2[4]));
                                        summary.setLowest(Double.parseDouble(temp2[5]));
                                        summary.setClosing(Double.parseDouble(temp2[6]));
                                        summary.setPrevious(Double.parseDouble(temp2[7]));
                                        summary.setTradedVolume(Double.parseDouble(temp2[8]));
                                        summary.setTradedFrequency(Double.parseDouble(temp2[9]));
                                        stockname = summary.getCode();
                                        par.add(summary);
                                    }

                                    // Rows are sorted ascending by parsed date, so the chart runs
                                    // oldest to newest whatever order the server sends.
                                    Collections.sort(par, new Comparator<StockSummDateModel>() {
                                        @Override
                                        public int compare(StockSummDateModel stockSummDateModel, StockSummDateModel t1) {
                                            return stockSummDateModel.getDatereal().compareTo(t1.getDatereal());
                                        }
                                    });

                                    for (StockSummDateModel summary : par) {
                                        // Prices are narrowed to float and volume is truncated to
                                        // int, so a volume of 1234567.9 becomes 1234567.
                                        entrySet.addEntry(new com.wordplat.ikvstockchart.entry.Entry(summary.getOpening().floatValue(), summary.getHighest().floatValue(), summary.getLowest().floatValue(), summary.getClosing().floatValue(), summary.getTradedVolume().intValue(), summary.getSdate()));
                                    }
                                }
                                else {
                                    // Weekly and monthly rows carry a yyyyMMdd date in field 1,
                                    // the code in 3, the board in 4, open to close in 5 to 8,
                                    // previous in 9 and volume in 10. Weekly labels keep the day,
                                    // and monthly labels show only MMM yyyy.
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                                    SimpleDateFormat sdf = type.equals("W") ? new SimpleDateFormat("dd MMM yyyy") :  new SimpleDateFormat("MMM yyyy");
                                    String[] temp = tx.getData().split("\n");
                                    Vector<StockSummDateModel> par = new Vector();
                                    for (String temp_datafix : temp) {

                                        String[] temp2 = temp_datafix.split("\\|");
                                        Date tempdate = sdf2.parse(temp2[1]);
                                        StockSummDateModel summary = new StockSummDateModel();
                                        summary.setSdate(sdf.format(tempdate));
                                        summary.setDatereal(tempdate);
                                        summary.setCode(temp2[3]);
                                        summary.setBoard(temp2[4]);
                                        summary.setOpening(Double.parseDouble(temp2[5]));
                                        summary.setHighest(Double.parseDouble(temp2[6]));
                                        summary.setLowest(Double.parseDouble(temp2[7]));
                                        summary.setClosing(Double.parseDouble(temp2[8]));
                                        summary.setPrevious(Double.parseDouble(temp2[9]));
                                        summary.setTradedVolume(Double.parseDouble(temp2[10]));
                                        summary.setTradedFrequency(Double.parseDouble(temp2[9]));
                                        summary.setTradedValue(Double.parseDouble(temp2[10]));
                                        stockname = summary.getCode();
                                        par.add(summary);
                                    }

                                    Collections.sort(par, new Comparator<StockSummDateModel>() {
                                        @Override
                                        public int compare(StockSummDateModel stockSummDateModel, StockSummDateModel t1) {
                                            return stockSummDateModel.getDatereal().compareTo(t1.getDatereal());
                                        }
                                    });

                                    for (StockSummDateModel summary : par) {
                                        entrySet.addEntry(new com.wordplat.ikvstockchart.entry.Entry(summary.getOpening().floatValue(), summary.getHighest().floatValue(), summary.getLowest().floatValue(), summary.getClosing().floatValue(), summary.getTradedVolume().intValue(), summary.getSdate()));
                                    }

                                }
                                // computeStockIndex runs on the callback thread before the set is
                                // handed to the view or cached, so every consumer gets the
                                // computed set.
                                entrySet.computeStockIndex();
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The isVisible guard skips the view update when the
                                        // fragment is hidden or detached by the time this runs;
                                        // the set is still cached below.
                                        if(isVisible()){
                                            layoutKline.getKLineView().setEntrySet(entrySet);
                                            layoutKline.getKLineView().notifyDataSetChanged();
                                        }
                                    }
                                });
                                // The key uses the code from the last parsed row, not the
                                // requested stockcode, so a later lookup hits only when the two
                                // strings match exactly.
                                final String stockkey = stockname + "#" + type;
                                hdatatemp.put(stockkey, entrySet);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onEnded(NetworkProcessor networkProcessor) {

                    }
                });

                // For weekly "ABC" the payload reads "W!ABC|RG|<from>|<to>", with both dates in
                // yyyyMMdd.
                tx.setData(type + "!" + stockcode + "|RG|" + C_DATEFORMAT_2.format(fDate) + "|" + C_DATEFORMAT_2.format(tDate));
                // Sends asynchronously; results arrive through the NetworkClient callbacks set
                // above.
                FeedEngine.getInstance().performTransaction(tx);
            }

        }
    }

    /**
     * Alternative loader using TR_HISTORY. It requests five years of candles with yyyy-MM-dd dates
     * and an upper-cased code, ignores the cache and always parses the daily layout.
     */
    private void loadChart2(){
        String stockcode = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");
        LogManager.i (this, "loadChart " + stockcode);
        if(!stockcode.isEmpty()) {
            cal.setTime(OrderIDGenerator.getTime());
            cal.add(Calendar.YEAR, -5);
            Date fDate = cal.getTime();
            Date tDate = new Date();

            EQStringTCPTransaction tx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_HISTORY);
            // For "abc" the payload reads "CHD|ABC|<from>|<to>", with both dates in yyyy-MM-dd.
            tx.setData("CHD" + "|" + stockcode.toUpperCase() + "|" + C_DATEFORMAT.format (fDate) + "|" + C_DATEFORMAT.format (tDate));
            tx.setNetworkClient(new NetworkClient() {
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
                    final EQStringTCPTransaction tx = (EQStringTCPTransaction) transaction;

                    //set data
                    if (tx.getTypedata().equals(FeedEngine.TR_HISTORY)) {
                        LogManager.i(this, "data = " + tx.getData());

                        // An empty reply produces no update, so the previous chart stays on
                        // screen.
                        if (!tx.getData().isEmpty()) {
                            final String temp[] = tx.getData().split("\n");
                            // totalData is one less than the line count, so the last line of the
                            // reply is never parsed: a three-line reply yields at most two
                            // entries.
                            final int totalData = temp.length - 1;
                            new Vector<>(100, 5);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                            final EntrySet entrySet = new EntrySet();
                            // Fields read: 0 is a yyyy-MM-dd date, 2 to 5 are open, high, low and
                            // close, and 6 is volume; rows are added in reply order without
                            // sorting.
                            for (int xNo = 0; xNo < totalData; xNo++) {
                                String temp2[] = temp[xNo].split("\\|");
                                // The try is per row, so a bad row is logged and skipped while the
                                // remaining rows still reach the set.
                                try {
                                    LogManager.i(this, "chart response " + temp[xNo]);
                                    Double volume = Double.parseDouble(temp2[6]);
                                    Date tempdate = sdf.parse(temp2[0]);
                                    String label = sdf2.format(tempdate);
                                    entrySet.addEntry(new com.wordplat.ikvstockchart.entry.Entry(Float.parseFloat(temp2[2]), Float.parseFloat(temp2[3]), Float.parseFloat(temp2[4]), Float.parseFloat(temp2[5]), volume.intValue(), label));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            entrySet.computeStockIndex();
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isVisible()){
                                        layoutKline.getKLineView().setEntrySet(entrySet);
                                        layoutKline.getKLineView().notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    }
                    else if (tx.getTypedata().equals(FeedEngine.TR_STOCKSUMM_HISTORY)) {

                    }


                }

                @Override
                public void onEnded(NetworkProcessor networkProcessor) {

                }
            });

            FeedEngine.getInstance().performTransaction(tx);
        }
        else {
            // With no stock selected, an empty EntrySet replaces the view's data.
            layoutKline.getKLineView().setEntrySet(new EntrySet());
        }


    }


    /**
     * Looks up the three readout labels inside layoutKline, so it needs the K-line layout already
     * assigned. It then installs the handler that keeps the labels in step with the highlighted
     * candle.
     */
    private void initKLineChart() {
        MA_Text = (TextView)layoutKline.findViewById(R.id.MA_Text);
        StockIndex_Text = (TextView)layoutKline.findViewById(R.id.StockIndex_Text);
        Volume_Text = (TextView)layoutKline.findViewById(R.id.Volume_Text);

        layoutKline.setKLineHandler(new KLineHandler() {
            @Override
            public void onSingleTap(MotionEvent event, float x, float y) {
            }

            @Override
            public void onDoubleTap(MotionEvent event, float x, float y) {
                KLineRender render = (KLineRender) layoutKline.getKLineView().getRender();
                // Zooms only when the double tap lands inside the candle rectangle; double taps
                // elsewhere in the view are ignored.
                if (render.getKLineRect().contains(x, y)) {
                    render.zoomIn(x, y);
                }
            }

            @Override
            public void onHighlight(com.wordplat.ikvstockchart.entry.Entry entry, int index, float x, float y) {
                // Colors come from the renderer's SizeColor, so each value in the readout matches
                // the color of its line.
                SizeColor sizeColor = layoutKline.getKLineView().getRender().getSizeColor();


                //  ma line
                String formatMalineText = String.format(getResources().getString(R.string.ma_highlight),
                        entry.getMa5(), entry.getMa10(), entry.getMa20());

                MA_Text.setText(getSpannableString(formatMalineText, sizeColor.getMa5Color(), sizeColor.getMa10Color(), sizeColor.getMa20Color()));

                //  ma volume
                String formatVolumeText = String.format(getResources().getString(R.string.volume_highlight),
                        entry.getVolumeMa5(), entry.getVolumeMa10());
                // Passes 0 as the third color. With exactly two ● markers in the format,
                // getSpannableString gives the third span zero length, so that color never shows.
                Volume_Text.setText(getSpannableString(formatVolumeText, sizeColor.getMa5Color(), sizeColor.getMa10Color(), 0));

                // Only one indicator readout is filled, checked in the order MACD, KDJ, RSI, BOLL;
                // if none is shown the label is set to an empty string.
                SpannableString IndexText = new SpannableString("");
                if (layoutKline.isShownMACD()) {
                    String formatMacdText = String.format(getResources().getString(R.string.macd_highlight),
                            entry.getDiff(),
                            entry.getDea(),
                            entry.getMacd());
                    IndexText = getSpannableString(formatMacdText,
                            sizeColor.getDiffLineColor(),
                            sizeColor.getDeaLineColor(),
                            sizeColor.getMacdHighlightTextColor());
                } else if (layoutKline.isShownKDJ()) {
                    String formatKdjText = String.format(getResources().getString(R.string.kdj_highlight),
                            entry.getK(),
                            entry.getD(),
                            entry.getJ());
                    IndexText = getSpannableString(formatKdjText,
                            sizeColor.getKdjKLineColor(),
                            sizeColor.getKdjDLineColor(),
                            sizeColor.getKdjJLineColor());
                } else if (layoutKline.isShownRSI()) {
                    String formatRsiText = String.format(getResources().getString(R.string.rsi_highlight),
                            entry.getRsi1(),
                            entry.getRsi2(),
                            entry.getRsi3());
                    IndexText = getSpannableString(formatRsiText,
                            sizeColor.getRsi1LineColor(),
                            sizeColor.getRsi2LineColor(),
                            sizeColor.getRsi3LineColor());
                } else if (layoutKline.isShownBOLL()) {
                    String formatBollText = String.format(getResources().getString(R.string.boll_highlight),
                            entry.getMb(),
                            entry.getUp(),
                            entry.getDn());
                    IndexText = getSpannableString(formatBollText,
                            sizeColor.getBollMidLineColor(),
                            sizeColor.getBollUpperLineColor(),
                            sizeColor.getBollLowerLineColor());
                }
                StockIndex_Text.setText(IndexText);

                LogManager.i (this, "onHighligh " + entry.getHigh() + "|" + entry.getClose() + "|" + entry.getMa5() + "|" + entry.getXLabel());

                // Price values go through df, so fractional prices appear rounded to whole numbers
                // with grouping.
                textDate.setText(entry.getXLabel());
                textOpen.setText(df.format(entry.getOpen()));
                textHigh.setText(df.format(entry.getHigh()));
                textLow.setText(df.format(entry.getLow()));
                textClose.setText(df.format(entry.getClose()));
                textMA7.setText(df.format(entry.getMa5()));
                textMA30.setText(df.format(entry.getMa20()));

            }

            @Override
            public void onCancelHighlight() {
                // Restores the plain MA heading and clears the volume line once the finger lifts.
                MA_Text.setText(getResources().getString(R.string.ma_normal));
                Volume_Text.setText("");

                String indexNormal = "";
                // Uses the same MACD, KDJ, RSI, BOLL order as onHighlight, so the resting text
                // matches the indicator that is shown.
                if (layoutKline.isShownMACD()) {
                    indexNormal = getResources().getString(R.string.macd_normal);
                } else if (layoutKline.isShownKDJ()) {
                    indexNormal = getResources().getString(R.string.kdj_normal);
                } else if (layoutKline.isShownRSI()) {
                    indexNormal = getResources().getString(R.string.rsi_normal);
                } else if (layoutKline.isShownBOLL()) {
                    indexNormal = getResources().getString(R.string.boll_normal);
                }
                StockIndex_Text.setText(indexNormal);
            }

            @Override
            public void onLeftRefresh() {
            }

            @Override
            public void onRightRefresh() {
            }
        });
    }

    private void initView() {
        btnSetting = (ImageView) view.findViewById(R.id.btnSetting);
        // The settings icon opens the chart settings dialog.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChartDialog();
            }
        });

        // Each period button restyles the buttons and sets type through setButton, then swaps its
        // own KLineFragment into klineContent.
        btnDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnDaily, true);
                addFragment(dayKLineFragment);
                showFragment(dayKLineFragment);
            }
        });
        btnWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnWeekly, true);
                addFragment(weekKLineFragment);
                showFragment(weekKLineFragment);
            }
        });
        btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButton(btnMonthly, true);
                addFragment(monthKLineFragment);
                showFragment(monthKLineFragment);
            }
        });

    }

    /**
     * Resets all three period buttons to white with black text, then highlights btn with the
     * rounded drawable and white text and records its letter in type. A view that matches none of
     * the three leaves type unchanged.
     */
    public void setButton(SFUIRegular btn, boolean plot) {
        btnMonthly.setBackground(null);
        btnWeekly.setBackground(null);
        btnDaily.setBackground(null);

        btnMonthly.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        btnMonthly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        btnWeekly.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        btnWeekly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        btnDaily.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        btnDaily.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

        // Compares btn against the bound fields, so callers must pass one of btnDaily, btnWeekly
        // or btnMonthly for a period to be chosen.
        if (btn.equals(btnDaily)) {
            btnDaily.setBackgroundResource(R.drawable.radius_full_bluesky);
            btnDaily.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "D";
        }
        else if(btn.equals(btnMonthly)) {
            btnMonthly.setBackgroundResource(R.drawable.radius_full_bluesky);
            btnMonthly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "M";
        }
        else if (btn.equals(btnWeekly)) {
            btnWeekly.setBackgroundResource(R.drawable.radius_full_bluesky);
            btnWeekly.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            type = "W";
        }

        if (plot)
            loadChart();
    }

    private void setChartDialog(){
        // Builds the dialog from dialog_chart_setting with the ProgressDialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ProgressDialog);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_chart_setting, null);
        builder.setView(layout);
        final AlertDialog alert = builder.create();
        // The window animation is set before show so that it also applies to the opening
        // transition.
        alert.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
        // Non-cancelable: the back key and outside taps do not close it, so btn_ok is the only way
        // to dismiss it.
        alert.setCancelable (false);
        alert.show();

        LinearLayout btn_ok = (LinearLayout) layout.findViewById(R.id.btn_ok);
        // The listener is attached after show; this works because layout is the dialog's own
        // content view.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife-bound views with the view hierarchy; the next onCreateView
        // binds them again.
        unbinder.unbind();
    }

    // Colors the ●-separated segments after the first one with the given colors
    private SpannableString getSpannableString(String formatTxt, int ma5Color, int ma10Color, int ma30Color) {
        // formatTxt needs at least one ● marker, or textArr[1] is out of bounds. Trailing empty
        // segments are dropped by split.
        String[] textArr = formatTxt.split("[●]");
        SpannableString spannableString = new SpannableString(formatTxt);
        // startIndex is the position of the first ● and endIndex that of the second, or the end of
        // the text. For "X●ab●cd●ef" (length 10) the spans are 1 to 4, 4 to 7 and 7 to 10, each
        // beginning at its ● marker.
        int startIndex = textArr[0].length();
        int endIndex = startIndex + textArr[1].length() + 1;
        int maxIndex = formatTxt.length();

        spannableString.setSpan(new ForegroundColorSpan(ma5Color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // With exactly two markers, as in "X●ab●cd", finalIndex equals maxIndex (7), so the third
        // span is empty. With one marker, as in "X●ab", the else branch gives the second color an
        // empty span from 4 to 4.
        if (textArr.length > 2) {
            int finalIndex = endIndex + textArr[2].length() + 1;
            spannableString.setSpan(new ForegroundColorSpan(ma10Color), endIndex, finalIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ma30Color), finalIndex, maxIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(ma10Color), endIndex, maxIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }


    /**
     * Configures two MPAndroidChart line charts the same way and gives both the same LineData of
     * twelve fixed points, so they draw one series and share lineDataSet.
     */
    private void setUpLineChart() {
        LineChart lineChart1 = (LineChart) view.findViewById(R.id.line_chart);
        LineChart lineChart2 = (LineChart) view.findViewById(R.id.line_chart2);

        //Apply configs
        lineChart1.getXAxis().setDrawGridLines(false);
        lineChart1.getAxisLeft().setDrawGridLines(false); //hide horizontal lines
        // Only the right axis is drawn, and its grid lines serve as the horizontal guides;
        // lineDataSet is bound to the RIGHT axis below to match.
        lineChart1.getAxisRight().setDrawGridLines(true);

        lineChart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart1.getAxisRight().setEnabled(true);
        lineChart1.getAxisLeft().setEnabled(false); //disable left y axis
        lineChart1.getDescription().setEnabled(false); //hide labels

        // Create List<Entry> with the data to be displayed in the chart
        lineEntries = new ArrayList<>();
        // Entries are x index and y value pairs; x runs 0 to 11 so points are evenly spaced.
        lineEntries.add(new Entry(0f, 232));
        lineEntries.add(new Entry(1f, 231));
        lineEntries.add(new Entry(2f, 239));
        lineEntries.add(new Entry(3f, 353));
        lineEntries.add(new Entry(4f, 359));
        lineEntries.add(new Entry(5f, 347));
        lineEntries.add(new Entry(6f, 350));
        lineEntries.add(new Entry(7f, 291));
        lineEntries.add(new Entry(8f, 285));
        lineEntries.add(new Entry(9f, 291));
        lineEntries.add(new Entry(10f, 299));
        lineEntries.add(new Entry(11f, 290));


        // An empty label leaves the legend entry for this set without text.
        lineDataSet  = new LineDataSet(lineEntries, "");
        //Reference to set which axis to use
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Set highlight properties
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setLineWidth (1f);

        lineDataSet.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        // The area under the line is filled with the gradient_chart drawable instead of a solid
        // color.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gradient_chart));

        lineDataSet.setDrawCircles(false); //remove points
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.colorGreyText));

        //The lineDataSet represents the group of data that is displayed in the chart
        LineData lineData = new LineData(lineDataSet);
        lineChart1.setData(lineData);


        // The second chart repeats the first chart's axis setup so that both render identically.
        lineChart2.getXAxis().setDrawGridLines(false);
        lineChart2.getAxisLeft().setDrawGridLines(false); //hide horizontal lines
        lineChart2.getAxisRight().setDrawGridLines(true);

        lineChart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart2.getAxisRight().setEnabled(true);
        lineChart2.getAxisLeft().setEnabled(false); //disable left y axis
        lineChart2.getDescription().setEnabled(false); //hide labels

        // Shares the same LineData instance rather than a copy, so changes to lineDataSet affect
        // both charts.
        lineChart2.setData(lineData);
    }
}
