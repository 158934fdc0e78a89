/*
 * Shows a quote screen for one selected stock and board: a price summary header, a best-quote
 * list, a domestic and foreign market-info panel and a broker summary list. onResume reads the
 * selected code and board into oldstock and oldBoard, which every incoming message is then checked
 * against. It fills the header from cached stock and summary data and sends one TR_QUOTE_HOME
 * request. The JSON reply is split into quote, summary, market-info and broker parts, each handed
 * to its adapter or view. Later pushes arrive in onRealTransaction and are routed by their type
 * prefix, and onStop and the reply handler call performReal with a trailing flag of 0 or 1.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.ParserBrokerSumm;
import com.brarizo.etop.mobile.feed.engine.parser.QuoteParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockMarketInfoParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onBrokerSummVolumeListener;
import com.brarizo.etop.mobile.feed.listener.onQuoteReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockMarketInfoListeners;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.BrokerSummVolume;
import com.brarizo.etop.mobile.feed.model.QuoteView;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockMarketInfo;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.BestQuoteAdapter;
import com.dorravik.tradesmart.adapters.BrokerSummaryAdapter;
import com.dorravik.tradesmart.adapters.FDStockAdapter;
import com.dorravik.tradesmart.adapters.filter.QuoteRecyclerFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.BestQuoteModel;
import com.dorravik.tradesmart.models.BrokerSummaryModel;
import com.dorravik.tradesmart.models.FDStockModel;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements onStockMarketInfoListeners so market-info messages reach newMessage(StockMarketInfo),
 * and NetworkClient so request progress, replies and real-time pushes come back to this fragment.
 */
public class Quote_BestQuote extends BaseFragment implements  onStockMarketInfoListeners,NetworkClient {

    /**
     * The ten market-info fields from here down to sDFreq are written only by
     * newMessage(StockMarketInfo), and clearStock leaves them untouched.
     */
    @BindView(R.id.NDVal)
    SFUIRegular nDVal;
    @BindView(R.id.NFVal)
    SFUIRegular nFVal;
    @BindView(R.id.TDVal)
    SFUIRegular tDVal;
    @BindView(R.id.TDVol)
    SFUIRegular tDVol;
    @BindView(R.id.TFVal)
    SFUIRegular tFVal;
    @BindView(R.id.TFVol)
    SFUIRegular tFVol;
    @BindView(R.id.BFFreq)
    SFUIRegular bFFreq;
    @BindView(R.id.SFFreq)
    SFUIRegular sFFreq;
    @BindView(R.id.BDFreq)
    SFUIRegular bDFreq;
    @BindView(R.id.SDFreq)
    SFUIRegular sDFreq;

    /**
     * Summary fields written by updateSS and reset to "-" by clearStock.
     */
    @BindView(R.id.textClose)
    SFUIRegular textClose;
    @BindView(R.id.textAvg)
    SFUIRegular textAvg;
    @BindView(R.id.textOpen)
    SFUIRegular textOpen;
    @BindView(R.id.textLow)
    SFUIRegular textLow;
    @BindView(R.id.textHigh)
    SFUIRegular textHigh;
    @BindView(R.id.textLot)
    SFUIRegular textLot;
    @BindView(R.id.textFreq)
    SFUIRegular textFreq;
    @BindView(R.id.textVal)
    SFUIRegular textVal;
    @BindView(R.id.textVol)
    SFUIRegular textVol;
    @BindView(R.id.list_best_quote)
    RecyclerView list_best_quote;
    @BindView(R.id.list_fd_stock)
    RecyclerView list_fd_stock;
    @BindView(R.id.list_broker_summary)
    RecyclerView list_broker_summary;
    @BindView(R.id.textStockTypeVal)
    SFUIRegular textStockTypeVal;
    @BindView(R.id.textName2)
    SFUIRegular textName2;
    @BindView(R.id.textCode2)
    SFUISemiBold textCode2;
    @BindView(R.id.textLast)
    SFUIRegular textLast;
    @BindView(R.id.textChg)
    SFUISemiBold textChg;
    /**
     * Written only by updateSS; clearStock does not reset it, so it keeps the last computed value
     * until a new summary arrives.
     */
    @BindView(R.id.textMarketCap)
    SFUISemiBold textMarketCap;
    @BindView(R.id.textCode)
    SFUISemiBold textCode;
    @BindView(R.id.textName)
    SFUISemiBold textName;

    private FDStockAdapter mAdapter;
    private BrokerSummaryAdapter mAdapterBroker;
    private BestQuoteAdapter mAdapterQuote;
    /**
     * Shared with mAdapterQuote through its constructor, so setFilterStock in onResume changes
     * which quotes that adapter keeps.
     */
    private QuoteRecyclerFilter quoteRecyclerFilter;
    private Unbinder unbinder;
    View view;

    private List<FDStockModel> stockList = new ArrayList<>();
    private List<BrokerSummaryModel> brokerList = new ArrayList<>();
    private List<BestQuoteModel> bestQuoteList = new ArrayList<>();

    /**
     * Selected stock code and board, read in onResume. An empty oldstock makes onResume skip all
     * lookups and requests, and the board defaults to "RG" when nothing is stored.
     */
    private String oldstock = "";
    private String oldBoard = "";
    /**
     * Cached Stock for oldstock, or null if the lookup finds nothing; updateSS does nothing while
     * it is null.
     */
    private Stock stock;
    /**
     * Set on the UI thread in onResume and onStop but read in onTransactionReceived, which may run
     * on a network thread; volatile makes the latest write visible there.
     */
    private volatile boolean active = false;

    /**
     * Passed as the delay when onResume456 registers listenerss.
     */
    protected int DELAY_STOCKSUMM = 100;
    /**
     * Created with no explicit Looper, so it posts to the looper of the thread that builds the
     * fragment; listenerss uses it to run updateSS.
     */
    private Handler handler = new Handler();


    // region Listener
    protected onStockSummReceiverListener listenerss = new onStockSummReceiverListener() {
        @Override
        public void newMessage(final StockSummary model) {

        }

        // Walks the batch from the end towards the start and stops at the first entry matching
        // both the selected board and code, so at most one summary per batch is posted, and it is
        // the last matching one in the vector.
        @Override
        public void newMessage(Vector<StockSummary> arrss) {
            if (getActivity() != null) {
                for (int i = arrss.size() - 1; i >= 0; i--) {
                    final StockSummary model = arrss.get(i);
                    if (model.getBoard().equals(oldBoard) && model.getCode().equals(oldstock)) {
                        if (getActivity() != null) {
                            // The update is posted rather than run here because this callback may
                            // arrive off the UI thread; any exception from updateSS is caught and
                            // printed so one bad summary does not stop the handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        updateSS(model);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }
    };
    // endregion

    private DecimalFormat formatterComma2 = Utils.getDecimalFormat("#,##0.00");
    /**
     * Whole-number pattern with grouping, used by formateDouble on values already divided by their
     * scale.
     */
    private DecimalFormat formatter = Utils.getDecimalFormat("#,##0");

    /**
     * Applies a summary only when its board is "RG" and its code equals the cached stock's code,
     * whatever oldBoard holds. Market cap is listed shares times closing price; for example
     * 1,000,000,000 shares at a close of 3,000 gives 3e12, which formateDouble shows as "Market
     * Cap. 3T".
     */
    public  void updateSS(StockSummary ss){
        if (stock == null) {
            return;
        }
        if (ss.getBoard().equals("RG")) {
            if (ss.getCode().equals(stock.getCode())) {
                textHigh.setText(ss.getFormattedHighest());
                textLow.setText(ss.getFormattedLowest());
                textOpen.setText(ss.getFormattedOpen());
                textAvg.setText(ss.getFormattedAvg());
                textClose.setText(ss.getFormattedPrev());
                textLast.setText(ss.getFormattedClosing());
                textChg.setText(ss.getFormattedChange());
                textVol.setText(ss.getFomattedTVol());
                textVal.setText(ss.getFomattedTVal());
                textFreq.setText(ss.getFormattedFreq());
                textLot.setText(ss.getFomattedTLot());
                textLast.setTextColor(ss.getColorChg());
                textLow.setTextColor(ss.getColorLow());
                textAvg.setTextColor(ss.getColorAvg());
                textChg.setTextColor(ss.getColorChg());
                double mcap = (stock == null ? 0 : stock.getListedShares()) * ss.getClosing();
                textMarketCap.setText(String.format("Market Cap. %s", formateDouble(mcap)));
            }
        }
    }

    /**
     * Picks a scale by strict greater-than checks on the absolute value, so negatives scale like
     * positives. 5,400,000,000 is above 1e9 and becomes 5.4, then "5M". Exactly 1e12 fails the
     * first check and becomes 1000, then "1,000M". A null argument throws NullPointerException
     * when it is unboxed for Math.abs.
     */
    public String formateDouble(Double d){
        if (Math.abs(d)>1000000000000d){
            return  formatter.format(d/1000000000000d)+"T";
        }
        else if (Math.abs(d)>1000000000){
            return  formatter.format(d/1000000000)+"M";
        }
        else if (Math.abs(d)>1000000){
            return  formatter.format(d/1000000)+"K";
        }
        else {
            return  formatter.format(d);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_quote_best_quote, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    /**
     * Runs after ButterKnife.bind, since each step uses the bound RecyclerViews and text fields;
     * the adapters must exist before onResume calls into them.
     */
    private void initView() {

        setUpMainList();

        setUpStockList();

        setUpBrokerList();

        clearStock();
    }

    /**
     * Resets the header and summary text fields to "-"; stock type, market cap and the market-info
     * fields keep whatever they held.
     */
    public void clearStock(){
        textCode.setText("-");
        textName.setText("-");
        textChg.setText("-"    );
        textLast.setText("-");
        textHigh.setText("-");
        textLow.setText("-"    );
        textOpen.setText("-"    );
        textClose.setText("-");
        textAvg.setText("-");
        textVol.setText("-");
        textVal.setText("-");
        textFreq.setText("-");
        textLot.setText("-");
        textCode2.setText("-");
        textName2.setText("-");
    }

    /**
     * The filter is created first because BestQuoteAdapter takes it in its constructor.
     */
    private void setUpMainList() {

        quoteRecyclerFilter = new QuoteRecyclerFilter();
        mAdapterQuote = new BestQuoteAdapter(getContext(), quoteRecyclerFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_best_quote.setLayoutManager(layoutManager);
        list_best_quote.setItemAnimator(new DefaultItemAnimator());
        list_best_quote.setAdapter(mAdapterQuote);
    }

    /**
     * Appends four placeholder rows each time it is called, without clearing bestQuoteList first.
     */
    private void populateBestQuoteList() {

        BestQuoteModel model = new BestQuoteModel("-", "-", "-", "-", "-", "-");
        bestQuoteList.add(model);
        model = new BestQuoteModel("-","-","-","-","-","-");
        bestQuoteList.add(model);
        model = new BestQuoteModel("-","-","-","-","-","-");
        bestQuoteList.add(model);
        model = new BestQuoteModel("-","-","-","-","-","-");
        bestQuoteList.add(model);
    }

    private void setUpStockList() {

        mAdapter = new FDStockAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_fd_stock.setLayoutManager(layoutManager);
        list_fd_stock.setItemAnimator(new DefaultItemAnimator());
        list_fd_stock.setAdapter(mAdapter);
    }

    /**
     * Clears stockList and then adds two fixed rows, so repeated calls leave exactly two.
     */
    private void populateStockList() {
        stockList.clear();
        FDStockModel model = new FDStockModel("Domestic", "2,198B\n6,031B","1,864M\n5,146M","643\n575");
        stockList.add(model);
        model = new FDStockModel("Foreign", "-2,198B\n10,800B", "-1,864M\n9,191M", "643\n892");
        stockList.add(model);

    }

    private void setUpBrokerList() {

        mAdapterBroker = new BrokerSummaryAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_broker_summary.setLayoutManager(layoutManager);
        list_broker_summary.setItemAnimator(new DefaultItemAnimator());
        list_broker_summary.setAdapter(mAdapterBroker);
    }

    /**
     * Clears brokerList and then adds five fixed rows, so repeated calls leave exactly five.
     */
    private void populateBrokerList() {
        brokerList.clear();
        BrokerSummaryModel model = new BrokerSummaryModel("269,927", "DB", "DB","269,927");
        brokerList.add(model);
        model = new BrokerSummaryModel("29,601","MS","AI","29,601");
        brokerList.add(model);
        model = new BrokerSummaryModel("16,578","ZP","MS","16,578");
        brokerList.add(model);
        model = new BrokerSummaryModel("9,457","CC","ZP","9,457");
        brokerList.add(model);
        model = new BrokerSummaryModel("7,778","KZ","FS","7,778");
        brokerList.add(model);
    }

    /**
     * After unbind, ButterKnife sets the bound view fields to null; the network callbacks that run
     * later check getView() before they call updateSS.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called by the feed listener and also directly from onRealTransaction and
     * onTransactionReceived, which may be on a network thread, so the view writes are moved onto
     * the UI thread. Messages for any other code or board are dropped, and nothing happens once
     * the fragment has no activity.
     */
    @Override
    public void newMessage(final StockMarketInfo smi) {
        LogManager.i(this.getClass().toString(),"smi:"+smi.getCode()+":"+smi.getBoard()+":"+smi.nDVal);
        if (getActivity() != null) {
            if (smi.getCode().equals(oldstock) && smi.getBoard().equals(oldBoard)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bFFreq.setText(smi.fbFreq);
                            sFFreq.setText(smi.fsFreq);
                            bDFreq.setText(smi.dbFreq);
                            sDFreq.setText(smi.dsFreq);
                            tFVol.setText(smi.tFVol);
                            tDVol.setText(smi.tDVol );
                            tFVal.setText( smi.tFVal );
                            tDVal.setText( smi.tDVal );
                            nFVal.setText( smi.nFvAL );
                            nDVal.setText( smi.nDVal );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Batches of market info are ignored; only single messages update the panel.
     */
    @Override
    public void newMessage(Vector<StockMarketInfo> arrmodel) {

    }

    @Override
    public String getUiName() {
        // Identifier string this fragment returns for BaseFragment's getUiName.
        return  "ui.bestquote";
    }

    /**
     * Order matters: the filters are set before the cached quotes go to mAdapterQuote, and the
     * TR_QUOTE_HOME request goes last so its reply lands in an adapter already filtered for this
     * stock.
     */
    @Override
    public void onResume() {
        super.onResume();
        active = true;

        oldstock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED,"");
        oldBoard = com.brarizo.data.Utils.getString(TabbedQuote.UI_BOARD_SELECTED,"RG");

        if (!oldstock.isEmpty()) {

            stock  = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(oldstock);

            String type = "";
            double val = 0;
            if (stock!=null) {
                // Type and percentage are fetched only when the stock is cached; otherwise the
                // label built below is " Val. 0.0%", since type stays "" and the double 0 prints
                // as "0.0".
                type = StockParser.getStockTypeWelnefenAndLQ45(stock.getCode());
                val = StockParser.getStockValPercent(stock.getCode());

                String newStockCode = stock.getCode();
                String stockName = stock.getName();

                textCode.setText(newStockCode);
                textCode2.setText(newStockCode);

                textName2.setText(stockName);
                textName.setText(stockName);

                // The summary cache is keyed by code plus "#RG", not by oldBoard, which matches
                // updateSS accepting only "RG" summaries.
                String key = stock.getCode() + "#RG";
                StockSummary ss = (StockSummary)FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(key);
                LogManager.i(this, "onresume_quote:" + oldstock + ":" + oldBoard + ":" + key+":update_ss="+FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY));

                if (ss!=null) updateSS(ss);

            }

            textStockTypeVal.setText(String.format("%s Val. ", type)+val+"%");

            quoteRecyclerFilter.setFilterStock(oldstock, oldBoard);

            mAdapter.clear();
            mAdapter.getBaseFilter().setStock(oldstock);
            // Cached quotes for this code and board are shown at once, before the server reply
            // arrives.
            Vector<QuoteView> vecQ = QuoteParser.get(oldstock, oldBoard);
            if (vecQ!=null && vecQ.size()>0) {
                mAdapterQuote.newMessage(vecQ);
            }

            // The request carries "code#board", for example "ABCD#RG", is compressed, and names
            // this fragment as client, so progress comes through onStarted and onEnded and the
            // reply through onTransactionReceived.
            EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_QUOTE_HOME);
            transaction.setNetworkClient(this);
            transaction.setData(oldstock+"#"+oldBoard);
            transaction.setCompressed(true);
            FeedEngine.getInstance().performTransaction(transaction);

        }
    }

    /**
     * A variant of the resume flow that registers feed listeners and subscriptions instead of
     * sending one request. Subscription keys take the form "<parser>|code#board"; the market-info
     * and broker subscriptions always use board RG and are made after a 100 delay.
     */
    public void onResume456() {
        oldstock = com.brarizo.data.Utils.getString(TabbedQuote.UI_STOCK_SELECTED,"");
        oldBoard = com.brarizo.data.Utils.getString(TabbedQuote.UI_BOARD_SELECTED,"RG");
        LogManager.i(this, "onresume_quote:" + oldstock + ":" + oldBoard);

        if (!oldstock.isEmpty()) {

            Stock newSt  = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(oldstock);

            if (newSt!=null) {
                String newStockCode = newSt.getCode();
                String stockName = newSt.getName();

                textCode.setText(newStockCode);
                textCode2.setText(newStockCode);

                textName2.setText(stockName);
                textName.setText(stockName);

                String key = newSt.getCode() + "#RG";
                StockSummary ss = (StockSummary)FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(key);
                LogManager.i(this, "onresume_quote:" + oldstock + ":" + oldBoard + ":" + key+":update_ss="+FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY));

                if (ss!=null) updateSS(ss);

            }

            quoteRecyclerFilter.setFilterStock(oldstock, oldBoard);

            mAdapter.clear();
            mAdapter.getBaseFilter().setStock(oldstock);

            // The quote adapter and listenerss are registered with delays of 50 and
            // DELAY_STOCKSUMM respectively.
            DataFeedApplication.getInstance().addUIListenerWithDelay(onQuoteReceiverListener.class, mAdapterQuote, 50);
            DataFeedApplication.getInstance().addUIListenerWithDelay(onStockSummReceiverListener.class, listenerss, DELAY_STOCKSUMM);

            FeedParser.getInstance().subscribe(FeedParser.PARSER_QUOTE, FeedParser.PARSER_QUOTE + "|" + oldstock + "#" + oldBoard);
            FeedParser.getInstance().subscribe("5S", "5S|" + oldstock + "#" + oldBoard);

            BrariZoApplication.getInstance().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    DataFeedApplication.getInstance().addUIListener(onBrokerSummVolumeListener.class, mAdapterBroker);

                    DataFeedApplication.getInstance().addUIListener(onStockMarketInfoListeners.class, Quote_BestQuote.this);
                    FeedParser.getInstance().subscribe(FeedParser.PARSER_STOCK_MARKET_INFO, FeedParser.PARSER_STOCK_MARKET_INFO + "|" + oldstock + "#RG");
                    FeedParser.getInstance().subscribe(FeedParser.PARSER_BROKER_SUMM_STOCK, FeedParser.PARSER_BROKER_SUMM_STOCK + "|" + oldstock + "#RG");

                }
            },100);
        }
        LogManager.i(this, "onresume_quote_done:" + oldstock + ":" + oldBoard);
    }

    /**
     * Routes a push by the prefix of its type string, checked in the order RT1, RT5S, RTSMI,
     * RTSMB; any other prefix is ignored, and a payload of "empty" is dropped in every branch.
     */
    @Override
    public void onRealTransaction(EQStringTCPTransaction data) {
        LogManager.i(this,"onreal.trx="+data.getTypedata()+":"+data.getData());

        if (data.getTypedata().startsWith("RT1")){
            String payload = data.getData();
            LogManager.i(this,"masuk 1");
            // The code is read from the type string: in "RT1|ABCD#RG" the second "|" field is
            // "ABCD#RG" and the part before "#" is "ABCD", which must equal oldstock. The board is
            // not compared here, and a type string without "|" would throw
            // ArrayIndexOutOfBoundsException.
            if(payload.equals("empty") || !data.getTypedata().split("\\|")[1].split("#")[0].contentEquals(oldstock)){
                return;
            }
            Vector<QuoteView> vec = QuoteParser.processQuote(payload);
            mAdapterQuote.newMessage(vec);
        }

        else if (data.getTypedata().startsWith("RT5S")){
            String payload = data.getData();
            if(payload.equals("empty")){
                return;
            }

            // The parsed summary is rendered and stored through StockSummParser before the UI
            // update is posted. updateSS then runs only while the fragment still has a view.
            StockSummary ss = new StockSummary(payload);
            StockSummParser.renderSS(ss);
            StockSummParser.update(ss);
            LogManager.i(this,"masuk 2 "+ss.getCode()+":"+ss.getBoard()+":"+ss.getFormattedFreq()+":"+ss.getFormattedChange());

            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) updateSS(ss);
                }
            });

        }

        else if (data.getTypedata().startsWith("RTSMI")){
            String payload = data.getData();
            if(payload.equals("empty")){
                return;
            }
            LogManager.i(this,"masuk 3");
            // No thread switch here, because newMessage moves its own view writes onto the UI
            // thread.
            StockMarketInfo smi = StockMarketInfoParser.processSMI(payload);
            newMessage(smi);
        }

        else if (data.getTypedata().startsWith("RTSMB")){
            String payload = data.getData();
            if(payload.equals("empty")){
                return;
            }

            // processSMB may return either a Vector of BrokerSummVolume or a single one, and each
            // shape goes to its own newMessage overload on the broker adapter.
            Object parsed = ParserBrokerSumm.processSMB(payload);
            LogManager.i(this,"masuk 4");

            if ( parsed instanceof  Vector){
                Vector<BrokerSummVolume> vec = (Vector<BrokerSummVolume>)parsed;
                mAdapterBroker.newMessage(  vec);
            }
            else {

                BrokerSummVolume smb = ( BrokerSummVolume) parsed;

                mAdapterBroker.newMessage( smb );
            }
        }
    }

    /**
     * Undoes onResume456 with the same key strings; quote and "5S" unsubscribes need both code and
     * board set, broker needs a code, and the market-info unsubscribe runs even with an empty
     * code.
     */
    public void onStop456(){
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, listenerss);
        if (!oldstock.isEmpty() && !oldBoard.isEmpty()) {
            FeedParser.getInstance().unsubscribe(FeedParser.PARSER_QUOTE, FeedParser.PARSER_QUOTE + "|" + oldstock + "#" + oldBoard);
            FeedParser.getInstance().unsubscribe("5S", "5S|" + oldstock + "#" + oldBoard);
        }
        if (!oldstock.isEmpty()) FeedParser.getInstance().unsubscribe(FeedParser.PARSER_BROKER_SUMM_STOCK, FeedParser.PARSER_BROKER_SUMM_STOCK + "|" + oldstock + "#RG");

        DataFeedApplication.getInstance().removeUIListener(onQuoteReceiverListener.class, mAdapterQuote);
        DataFeedApplication.getInstance().removeUIListener(onStockMarketInfoListeners.class, this);
        DataFeedApplication.getInstance().removeUIListener(onBrokerSummVolumeListener.class, mAdapterBroker);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCK_MARKET_INFO, FeedParser.PARSER_STOCK_MARKET_INFO + "|" + oldstock + "#RG");

        mAdapterQuote.clear();
        mAdapterBroker.clear();
        LogManager.i(this, "onstop_quote:" + oldstock + ":" + oldBoard);

    }

    /**
     * active is cleared first so a TR_QUOTE_HOME reply arriving after this does not call
     * performReal with flag 1. Unless the cached IS_LAST_QUOTE is true, performReal gets
     * "code#board|0", for example "ABCD#RG|0". Both adapters are then cleared.
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;
        // The cache returns an Object that is cast and unboxed; a missing entry yields the Boolean
        // false default.
        boolean isLastQuote = (boolean) DataCache.getInstance(getContext()).get("IS_LAST_QUOTE", new Boolean(false));

        LogManager.i(this, "onstop islastquote = "+isLastQuote);
        if (!isLastQuote) {
            performReal("FRQuoteMobile", oldstock + "#" + oldBoard + "|" + "0");
        }
        mAdapterQuote.clear();
        mAdapterBroker.clear();

    }

    /**
     * The network callbacks below may run off the UI thread, so each one switches to it before
     * touching the progress indicator.
     */
    @Override
    public void onStarted(com.brarizo.socket.net.client.NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(com.brarizo.socket.net.client.NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * A failed request only logs the exception and hides the progress indicator; no view data
     * changes.
     */
    @Override
    public void onExceptionThrown(com.brarizo.socket.net.client.NetworkProcessor processor, final TransactionException e) {
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * Only TR_QUOTE_HOME replies are handled. The reply must be JSON with string keys "quote",
     * "stocksummary", "smi" and "smb"; a missing key throws JSONException, caught below, so the
     * whole reply is dropped and performReal is not called.
     */
    @Override
    public void onTransactionReceived(com.brarizo.socket.net.client.NetworkProcessor processor, final Transaction transaction) {
        final EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
        LogManager.i(this, "trx reply = " + trx.getTypedata() + ":" + trx.getData());

        if (trx.getTypedata().equals(FeedEngine.TR_QUOTE_HOME)) {
            try {
                JSONObject data = new JSONObject(trx.getData());
                String datquote = data.getString("quote");
                String datstocksummary = data.getString("stocksummary");
                String datsmi = data.getString("smi");
                String datsmb = data.getString("smb");


                //quote
                if (!datquote.equals("empty")) {
                    String decoded = datquote;
                    // The fifth "|"-separated field of the quote payload must equal oldstock, so a
                    // reply for a stock selected earlier is not shown.
                    if(decoded.split("\\|")[4].contentEquals(oldstock)) {
                        Vector<QuoteView> vec = QuoteParser.processQuote(decoded);
                        mAdapterQuote.newMessage(vec);
                    }


                }


                //ss
                if (!datstocksummary.equals("empty")) {
                   // Parsed and rendered here, then shown on the UI thread only while the fragment
                   // still has a view.
                   final StockSummary stocksummary = new StockSummary(datstocksummary);
                    StockSummParser.renderSS(stocksummary);


                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) updateSS(stocksummary);
                        }
                    });

                }

                //smi
                if (!datsmi.equals("empty")) {
                        StockMarketInfo smi = StockMarketInfoParser.processSMI(datsmi);
                    newMessage(smi);
                }
                //smb
                if (!datsmb.equals("empty")) {
                    // Handled the same way as the RTSMB push: a Vector and a single
                    // BrokerSummVolume go to different adapter overloads.
                    Object parsed = ParserBrokerSumm.processSMB(datsmb);

                    if ( parsed instanceof  Vector){
                        Vector<BrokerSummVolume> vec = (Vector<BrokerSummVolume>)parsed;
                        mAdapterBroker.newMessage(  vec);
                    }
                    else {

                        BrokerSummVolume smb = ( BrokerSummVolume) parsed;

                        mAdapterBroker.newMessage( smb );
                    }

                }

                // The reply may arrive after onStop has cleared active; only while active does
                // this call performReal with "code#board|1", for example "ABCD#RG|1".
                if (active) {
                    performReal("FRQuoteMobile", oldstock + "#" + oldBoard + "|" + "1");
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
