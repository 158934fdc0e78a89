/*
 * Shows a candlestick chart of five years of price history for the stock code stored under
 * TabbedQuote.UI_STOCK_SELECTED, at the daily, weekly or monthly granularity passed to
 * newInstance. onCreateView binds the views and installs the chart's touch handler. onResume then
 * turns the granularity into a one-letter code and calls loadChart. loadChart either reuses an
 * EntrySet kept in memory under "code#type" or sends a history request through FeedEngine; the
 * reply is parsed into date-sorted entries, given to the chart and cached. Highlighting a candle
 * fills the header fields and the colored indicator captions.
 */
package com.dorravik.tradesmart.chart;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.fixtable.StockSummDateModel;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.fragments.TabbedQuote;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.KLineHandler;
import com.wordplat.ikvstockchart.entry.Entry;
import com.wordplat.ikvstockchart.entry.EntrySet;
import com.wordplat.ikvstockchart.entry.SizeColor;
import com.wordplat.ikvstockchart.render.KLineRender;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * KLine fragment.
 */
public class KLineFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the KLineType and initKLineChart reads it back.
     */
    private static final String ARG_KLINE_TYPE = "a";
    public static final SimpleDateFormat C_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the start and end dates of the history request as eight digits with no separators.
     */
    public static final SimpleDateFormat C_DATEFORMAT_2 = new SimpleDateFormat("yyyyMMdd");;
    private View view;
    @BindView(R.id.kLineLayout)
    InteractiveKLineLayout layoutKline;

    /**
     * These caption views live inside the chart layout and are not bound by ButterKnife.
     * initKLineChart looks them up by id, so they are null until onCreateView has run.
     */
    TextView MA_Text = null;
    TextView StockIndex_Text = null;
    TextView Volume_Text = null;

    @BindView(R.id.textDate)
    TextView textDate;
    @BindView(R.id.textOpen)
    TextView textOpen;
    @BindView(R.id.textHigh)
    TextView textHigh;
    @BindView(R.id.textLow)
    TextView textLow;
    @BindView(R.id.textClose)
    TextView textClose;
    @BindView(R.id.textMA7)
    TextView textMA7;
    @BindView(R.id.textMA30)
    TextView textMA30;

    public enum KLineType {
        DAY,
        WEEK,
        MONTH,
    }

    /**
     * Set from the fragment arguments in initKLineChart, which runs in onCreateView before
     * onResume reads it to derive type.
     */
    private KLineType kLineType;

    DecimalFormat df = Utils.getDecimalFormat("#,##0");

    /**
     * Parsed chart data for this fragment instance, keyed by stock code, "#" and the type letter,
     * for example "ABC#W". Entries are only ever added, never removed, so a later loadChart for
     * the same key skips the network.
     */
    private Hashtable<String, EntrySet> hdatatemp=new Hashtable<>();

    private Unbinder unbinder;
    /**
     * One-letter granularity code: "D", "W" or "M". It stays "D" until onResume sets it. It is
     * sent in the request, and the reply parser reads it again to choose the row layout.
     */
    String type="D";

    /**
     * Preferred way to create the fragment, because initKLineChart reads the type from the
     * arguments. Without arguments, getArguments() returns null and the read fails.
     */
    public static KLineFragment newInstance(KLineType type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_KLINE_TYPE, type);
        KLineFragment fragment = new KLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public KLineFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kline, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because initKLineChart uses layoutKline.
        initKLineChart();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String stockCode= com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED,"");
        // Maps DAY to "D" and MONTH to "M". Any other value, including a null kLineType, falls
        // through to "W".
        type=(kLineType==KLineType.DAY)?"D":(kLineType==KLineType.MONTH)?"M":"W";
        LogManager.i(this,"onResume. stock = "+stockCode+":"+kLineType);

        loadChart();
    }

    /**
     * Fills the chart for the selected stock and the current type. It first tries the in-memory
     * cache; otherwise it sends an asynchronous history request whose callbacks handle progress,
     * errors and parsing.
     */
    public void loadChart(){
        final String stockCode= com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED,"");
        LogManager.i(this,"loadChart "+ stockCode);
        // With no stock selected, the chart is left as it is and no request is sent.
        if (stockCode.isEmpty())
            return;
        final String key=stockCode+"#"+type;
        final EntrySet entrySet=hdatatemp.get(key);
        // A cached set with zero entries counts as a miss, so the history is requested again.
        if (entrySet!=null && entrySet.getEntryList().size()>0){
            LogManager.i(this,"load from memory "+key+":"+entrySet.getEntryList().size());
            // On a hit, the cached set is applied to the chart after a 300 ms delay. Unlike the
            // network path, this does not check whether the fragment is visible.
            layoutKline.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutKline.getKLineView().setEntrySet(entrySet);
                    layoutKline.getKLineView().notifyDataSetChanged();
                    layoutKline.getKLineView().refreshComplete();
                }
            }, 300);

            return;
        }
        // The start date is five years before the time from OrderIDGenerator, reusing the cal
        // field. The end date is the device's current time.
        cal.setTime( OrderIDGenerator.getTime());
        cal.add(Calendar.YEAR,-5);
        final Date startDate=cal.getTime();
        final Date endDate=new Date();

        EQStringTCPTransaction t=
                FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCKSUMM_HISTORY);
        // The callbacks only touch views through runOnUIThread. Parsing in onTransactionReceived
        // runs in whatever thread delivers the reply.
        t.setNetworkClient(new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor networkProcessor) {
                KLineFragment.this.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();

                    }
                });
            }

            @Override
            public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                KLineFragment.this.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showError(networkProcessor,e);
                    }
                });

            }

            @Override
            public void onTransactionReceived(NetworkProcessor n, Transaction t) {
                EQStringTCPTransaction reply= (EQStringTCPTransaction) t;
                // Replies of any other transaction type are ignored.
                if(reply.getTypedata().equals(FeedEngine.TR_STOCKSUMM_HISTORY)) {
                    try{
                        final EntrySet entrySet=new EntrySet();
                        String code="";
                        // Daily rows are pipe-separated: date (yyyy-MM-dd), code, board, then
                        // open, high, low, close, previous, volume and frequency at indexes 3 to
                        // 9.
                        if(type.equals("D")){
                            SimpleDateFormat rowDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat labelDateFormat = new SimpleDateFormat("dd MMM yyyy");
                            // An empty reply still splits into one empty line. Its date parse
                            // throws, so nothing is drawn or cached.
                            String[] strings = reply.getData().split("\n");
                            Date sdate;
                            Vector<StockSummDateModel> vsumm=new java.util.Vector<>();
                            StockSummDateModel summ;
                            for (String line : strings) {
                                String[] row = line.split("\\|");
                                sdate = rowDateFormat.parse(row[0]);
                                summ=new StockSummDateModel();
                                summ.setSdate(labelDateFormat.format(sdate));
                                summ.setDatereal(sdate);
                                summ.setCode(row[1]);
                                summ.setBoard(row[2]);
                                summ.setOpening(Double.parseDouble(row[3]));
                                summ.setHighest(Double.parseDouble(row[4]));
                                summ.setLowest(Double.parseDouble(row[5]));
                                summ.setClosing(Double.parseDouble(row[6]));
                                summ.setPrevious(Double.parseDouble(row[7]));
                                summ.setTradedVolume(Double.parseDouble(row[8]));
                                summ.setTradedFrequency(Double.parseDouble(row[9]));
                                code=summ.getCode();
                                vsumm.add(summ);
                            }

                            // Entries are added to the set in the order of this list, so sorting
                            // by the parsed date makes the chart run from oldest to newest,
                            // whatever order the rows arrived in.
                            Collections.sort(vsumm, new Comparator<StockSummDateModel>() {
                                @Override
                                public int compare(StockSummDateModel o1, StockSummDateModel o2) {
                                    return o1.getDatereal().compareTo(o2.getDatereal());
                                }
                            });

                            for (StockSummDateModel row1 : vsumm) {
                                // Prices are narrowed to float. Volume is cut to int, so a volume
                                // of 1234.9 becomes 1234.
                                entrySet.addEntry(new Entry(row1.getOpening().floatValue(), row1.getHighest().floatValue(),
                                        row1.getLowest().floatValue(), row1.getClosing().floatValue(), row1.getTradedVolume().intValue(),
                                        row1.getSdate()));
                            }
                        }else{
                            // Weekly and monthly rows carry the date (yyyyMMdd) at index 1, the
                            // code at 3, the board at 4 and numbers from index 5. Weekly labels
                            // keep the day; monthly labels show only month and year.
                            SimpleDateFormat rowDateFormat = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat labelDateFormat = (type.equals("W"))? new SimpleDateFormat("dd MMM yyyy") : new SimpleDateFormat("MMM yyyy");
                            String[] strings = reply.getData().split("\n");
                            Date sdate;
                            Vector<StockSummDateModel> vsumm=new java.util.Vector<>();
                            StockSummDateModel summ;
                            for (String line : strings) {
                                String[] row = line.split("\\|");
                                sdate = rowDateFormat.parse(row[1]);
                                summ=new StockSummDateModel();
                                summ.setSdate(labelDateFormat.format(sdate));
                                summ.setDatereal(sdate);
                                summ.setCode(row[3]);
                                summ.setBoard(row[4]);
                                summ.setOpening(Double.parseDouble(row[5]));
                                summ.setHighest(Double.parseDouble(row[6]));
                                summ.setLowest(Double.parseDouble(row[7]));
                                summ.setClosing(Double.parseDouble(row[8]));
                                summ.setPrevious(Double.parseDouble(row[9]));
                                summ.setTradedVolume(Double.parseDouble(row[10]));
                                summ.setTradedFrequency(Double.parseDouble(row[9]));
                                summ.setTradedValue(Double.parseDouble(row[10]));
                                code=summ.getCode();
                                vsumm.add(summ);
                            }

                            Collections.sort(vsumm, new Comparator<StockSummDateModel>() {
                                @Override
                                public int compare(StockSummDateModel o1, StockSummDateModel o2) {
                                    return o1.getDatereal().compareTo(o2.getDatereal());
                                }
                            });

                            for (StockSummDateModel row1 : vsumm) {
                                entrySet.addEntry(new Entry(row1.getOpening().floatValue(), row1.getHighest().floatValue(),
                                        row1.getLowest().floatValue(), row1.getClosing().floatValue(), row1.getTradedVolume().intValue(),
                                        row1.getSdate()));
                            }

                        }
                        // Called once, after every entry has been added and before the set reaches
                        // the view.
                        entrySet.computeStockIndex();
                        KLineFragment.this.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment is no longer visible, the chart is not updated,
                                // but the set below is still cached.
                                if (!KLineFragment.this.isVisible())
                                    return;
                                layoutKline.getKLineView().setEntrySet(entrySet);
                                layoutKline.getKLineView().notifyDataSetChanged();
                            }
                        });
                        // The key uses the code from the last parsed row, not the requested
                        // stockCode. A cache hit in loadChart therefore needs the two to match.
                        final String key=code+"#"+type;
                        hdatatemp.put(key,entrySet);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onEnded(NetworkProcessor networkProcessor) {
                KLineFragment.this.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        });
        // Request body: type letter, "!", stock code, "|RG|", then the start and end dates as
        // yyyyMMdd separated by "|".
        t.setData(type+"!"+stockCode+"|RG|"+C_DATEFORMAT_2.format(startDate)+"|"+C_DATEFORMAT_2.format(endDate));
        FeedEngine.getInstance().performTransaction(t);

    }

    public void initKLineChart() {

        // Requires arguments set through newInstance.
        kLineType = (KLineType) getArguments().getSerializable(ARG_KLINE_TYPE);

        MA_Text = (TextView)layoutKline.findViewById(R.id.MA_Text);
        StockIndex_Text = (TextView)layoutKline.findViewById(R.id.StockIndex_Text);
        Volume_Text = (TextView)layoutKline.findViewById(R.id.Volume_Text);

        // Wires chart gestures to the caption and header views. Left and right refresh and single
        // tap do nothing.
        layoutKline.setKLineHandler(new KLineHandler() {

            @Override
            public void onHighlight(Entry entry, int index, float x, float y) {

                // Caption colors come from the chart's own render, so each caption segment matches
                // its line color.
                SizeColor sc = layoutKline.getKLineView().getRender().getSizeColor();

                String ma = String.format(getResources().getString(R.string.ma_highlight), entry.getMa5(), entry.getMa10(), entry.getMa20());
                SpannableString Sma = getSpannableString(ma, sc.getMa5Color(), sc.getMa10Color(), sc.getMa20Color());
                MA_Text.setText(Sma);

                String volume = String.format(getResources().getString(R.string.volume_highlight), entry.getVolumeMa5(), entry.getVolumeMa10());
                // Volume text has only two bullet segments, so the third color, 0, goes unused by
                // getSpannableString.
                SpannableString Svolume = getSpannableString(volume, sc.getMa5Color(), sc.getMa10Color(), 0);
                Volume_Text.setText(Svolume);

                // Only one indicator caption is shown, checked in the order MACD, KDJ, RSI, BOLL.
                // If none is shown, the caption is empty.
                SpannableString Sstock = new SpannableString("");
                if(layoutKline.isShownMACD()) {
                    String stock = String.format(getResources().getString(R.string.macd_highlight), entry.getDiff(),
                            entry.getDea(), entry.getMacd());
                    Sstock = getSpannableString(stock, sc.getDiffLineColor(), sc.getDeaLineColor(),
                            sc.getMacdHighlightTextColor());
                }else if(layoutKline.isShownKDJ()){
                    String stock = String.format(getResources().getString(R.string.kdj_highlight), entry.getK(),
                            entry.getD(), entry.getJ());
                    Sstock = getSpannableString(stock, sc.getKdjKLineColor(), sc.getKdjDLineColor(),
                            sc.getKdjJLineColor());
                }else if(layoutKline.isShownRSI()){
                    String stock = String.format(getResources().getString(R.string.rsi_highlight), entry.getRsi1(),
                            entry.getRsi2(), entry.getRsi3());
                    Sstock = getSpannableString(stock, sc.getRsi1LineColor(), sc.getRsi2LineColor(),
                            sc.getRsi3LineColor());
                }else if(layoutKline.isShownBOLL()){
                    String stock = String.format(getResources().getString(R.string.boll_highlight), entry.getMb(),
                            entry.getUp(), entry.getDn());
                    Sstock = getSpannableString(stock, sc.getBollMidLineColor(), sc.getBollUpperLineColor(),
                            sc.getBollLowerLineColor());
                }

                StockIndex_Text.setText(Sstock);

                LogManager.i(this,"onHighligh "+entry.getHigh()+"|"+entry.getClose()+"|"+entry.getMa5()+"|"+entry.getXLabel());
                textDate.setText(entry.getXLabel());
                textOpen.setText(df.format(entry.getOpen()));
                textHigh.setText(df.format(entry.getHigh()));
                textLow.setText(df.format(entry.getLow()));
                textClose.setText(df.format(entry.getClose()));
                textMA7.setText(df.format(entry.getMa5()));
                textMA30.setText(df.format(entry.getMa20()));
            }

            // Restores the plain captions without values. The header fields keep the last
            // highlighted candle.
            @Override
            public void onCancelHighlight() {
                MA_Text.setText(getResources().getString(R.string.ma_normal));

                Volume_Text.setText("");

                String stock = "";
                if(layoutKline.isShownMACD())
                    stock = getResources().getString(R.string.macd_normal);
                else if(layoutKline.isShownKDJ())
                    stock = getResources().getString(R.string.kdj_normal);
                else if(layoutKline.isShownRSI())
                    stock = getResources().getString(R.string.rsi_normal);
                else if(layoutKline.isShownBOLL())
                    stock = getResources().getString(R.string.boll_normal);
                StockIndex_Text.setText(stock);
            }

            @Override
            public void onLeftRefresh() {
            }

            @Override
            public void onRightRefresh() {
            }

            @Override
            public void onSingleTap(MotionEvent ev, float x, float y) {
            }

            @Override
            public void onDoubleTap(MotionEvent ev, float x, float y) {
                KLineRender render = (KLineRender)layoutKline.getKLineView().getRender();
                RectF rectF = render.getKLineRect();
                // A double tap zooms only when it lands inside the candle area, not the indicator
                // or volume panes.
                if(rectF.contains(x, y)){
                    render.zoomIn(x, y);
                }
            }
        });
    }

    /**
     * Colors up to three bullet-led segments of text; anything before the first bullet stays
     * uncolored. For "●a●bb●ccc", the parts are "", "a", "bb", "ccc", giving len1=0, len2=2 and
     * len4=5. So "●a" gets color1, "●bb" gets color2 and "●ccc" gets color3. Text with no bullet
     * has a single part, and arrs[1] throws.
     */
    private SpannableString getSpannableString(String text, int color1, int color2, int color3){
        String[] arrs = text.split("[\u25cf]");//split "."is wrong

        SpannableString ss = new SpannableString(text);

        int len1 = arrs[0].length();
        // The +1 counts the bullet that the split removed.
        int len2 = arrs[1].length() + len1 + 1;
        int len3 = text.length();

        ss.setSpan(new ForegroundColorSpan(color1), len1, len2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if(arrs.length > 2){
            int len4 = arrs[2].length() + len2 + 1;
            ss.setSpan(new ForegroundColorSpan(color2), len2, len4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color3), len4, len3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            ss.setSpan(new ForegroundColorSpan(color2), len2, len3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return ss;
    }

    /**
     * Initialized when the fragment is constructed, even though it is declared last. loadChart
     * sets its time before each use.
     */
    protected Calendar cal=Calendar.getInstance();
}
