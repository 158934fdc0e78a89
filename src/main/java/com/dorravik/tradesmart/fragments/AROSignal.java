/*
 * Shows a list of today's ARO signals for LQ45 stocks, with the composite index in a header. Rows
 * come from two sources. timerRun fetches a text file over HTTP, and RTARO real-time records
 * arrive through onRealTransaction. Both split records on '|', map SELL/BUY to BEAR/BULL, and pass
 * each row to postRow, which merges it into the adapter on the main thread. Stock-summary updates
 * then refresh prices of rows already present, and TR6/RT6 index records refresh the header.
 * onResume restores the saved tab filter and starts the feeds; onStop saves the tab, unregisters
 * the summary listener and sends the stop requests.
 */
package com.dorravik.tradesmart.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.IndicesParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.listener.onAROListener;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.Indices;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.StringModel;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.onAROClickListener;
import com.dorravik.tradesmart.adapters.AroSignalAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.AROSignalModel;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AROSignal extends BaseFragment implements onAROListener, onAROClickListener, NetworkClient {
    /**
     * Preference key under which the selected tab index (0 to 3) is stored as a string by onStop
     * and onStop456, and read back by onResume and onResume456.
     */
    public static String ARO_TYPE_SELECTED = "aro.signal.type.selected";
    View view;
    private RecyclerView list_aro_signal;
    private List<AROSignalModel> arosignal_list = new ArrayList<>();
    private AroSignalAdapter mAdapter;
    private onIndicesListener indicesListener = new onIndicesListener();
    /**
     * Four tab buttons (all, bull, bear, hold) that act as a filter bar, plus the two header
     * labels that show the composite index's last value and change.
     */
    private SFUIRegular all, bull, bear, hold, lbllast, lblchg;
    private AroSignalAdapter.FilterSignal filterSignal;
    private onStockSummaryListener onStockSummaryListener = new onStockSummaryListener();
    /**
     * Guards the one-time registration of the stock-summary listener. Either data path sets it
     * after its first batch, and onStop clears it, so the next start registers the listener again
     * after onStop removed it.
     */
    private boolean isFistLoad = false;
    /**
     * Bound to the main looper, so runnables posted here from the AsyncTask worker or from feed
     * callbacks run on the UI thread, where the adapter may be touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat sdfdatenow = new SimpleDateFormat("MM-dd-yy");
    /**
     * Today's date in the same MM-dd-yy form as the date field of a signal record, computed once
     * when the fragment is built; the parsing methods compute their own copy on each call.
     */
    String sdatenow = sdfdatenow.format(OrderIDGenerator.getTime());
    private boolean timerrun = false;
    /**
     * Written in onStop and onResume on the UI thread and read in onTransactionReceived; volatile
     * makes those writes visible to whatever thread delivers the network callback.
     */
    private volatile boolean isstop = false;
    /**
     * Tab index: 0 All, 1 BULL, 2 BEAR, 3 HOLD, matching the order of the checks in onResume.
     */
    int selectedTab = 0;
    /**
     * formatter shows whole numbers with grouping (3470 becomes "3,470"); formattercomma keeps two
     * decimals and is used for percentages.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private NumberFormat formattercomma = Utils.getDecimalFormat("#,##0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before setUpLayout runs, because setUpLayout looks up every child
        // through this field.
        view = inflater.inflate(R.layout.fragment_aro_signal, container, false);
        setUpLayout();
        return view;
    }

    private void setUpLayout() {
        list_aro_signal = (RecyclerView) view.findViewById(R.id.list_aro_signal);
        // The fragment itself is passed as the adapter's click listener, so tapping a row calls
        // onClickStock.
        mAdapter = new AroSignalAdapter(getContext(), this);

        // The list starts unfiltered; onResume later replays the saved tab click, which may narrow
        // the filter.
        mAdapter.setFilterSignal("All");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_aro_signal.setLayoutManager(mLayoutManager);
        list_aro_signal.setItemAnimator(new DefaultItemAnimator());
        list_aro_signal.setAdapter(mAdapter);
        all = (SFUIRegular) view.findViewById(R.id.all);
        bull = (SFUIRegular) view.findViewById(R.id.bull);
        bear = (SFUIRegular) view.findViewById(R.id.bear);
        hold = (SFUIRegular) view.findViewById(R.id.hold);
        lbllast = (SFUIRegular) view.findViewById(R.id.lbllast);
        lblchg = (SFUIRegular) view.findViewById(R.id.lblchg);
        // Each tab click highlights its own button with the rounded drawable and white text,
        // resets the other three to white background and black text, sets the adapter filter and
        // records the tab index. The filter strings BULL, BEAR and HOLD are the signal types the
        // parsing code writes into each row.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                all.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bull.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bull.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                bear.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bear.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                hold.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                hold.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                mAdapter.setFilterSignal("All");
                selectedTab = 0;
            }
        });
        bull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bull.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                bull.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                bear.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bear.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                hold.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                hold.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                mAdapter.setFilterSignal("BULL");
                selectedTab = 1;
            }
        });

        bear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bear.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                bear.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                bull.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bull.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                hold.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                hold.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                mAdapter.setFilterSignal("BEAR");
                selectedTab = 2;
            }
        });
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hold.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                hold.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                all.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                bull.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bull.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                bear.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                bear.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                mAdapter.setFilterSignal("HOLD");
                selectedTab = 3;
            }
        });


    }

    /**
     * Downloads the day's signal file from the history server on an AsyncTask worker. Each line is
     * expected as code|MM-dd-yy date|HH:mm:ss time|signal. Rows are posted to the UI thread one by
     * one through postRow, and onPostExecute then refreshes the list.
     */
    public void timerRun() {
        LogManager.i(this, "timerRun ");
        final AsyncTask a = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    URI uri = null;
                    uri = URI.create(TradingApplication.IP_HISTORY + "/aro/explore.txt");

                    HttpGet confRequest = new HttpGet(uri);
                    // The file is read whole and split on newlines; a trailing empty line fails at
                    // detail[1] and is skipped by the per-line try.
                    confRequest.addHeader("Content-type", "application/text");

                    HttpResponse response;
                    response = httpClient.execute(confRequest);
                    HttpEntity respEntity = response.getEntity();
                    if (respEntity != null) {
                        long contentLength = respEntity.getContentLength();
                        String respString = EntityUtils.toString(respEntity);
                        String arr[] = respString.split("\n");

                        int size = arr.length;
                        LogManager.i(AROSignal.class, "response aro signal " + size);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String sdatenow = new SimpleDateFormat("MM-dd-yy").format(OrderIDGenerator.getTime());
                        // Each line has its own try. A line with too few '|' fields, or a time
                        // that does not parse, throws and only that line is skipped. An empty
                        // line inside the body does the same.
                        for (String data : arr) {
                            try {
                            String[] detail = data.split("\\|");
                            // Lines dated other than today are dropped, so the list holds only the
                            // current day's signals.
                            if (detail[1].equals(sdatenow)) {
                                //filter for LQ45 only
                                //get Stock info
                                Stock s = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(detail[0]);
                                if (s != null) {
                                    if (StockParser.isStockType("LQ45", s.getCode())) {
                                        AROSignalModel aroSignalModel = new AROSignalModel();
                                        aroSignalModel.setCode(detail[0]);
                                        String type;
                                        // SELL becomes BEAR and BUY becomes BULL so the value
                                        // matches the tab filter strings; any other value, such as
                                        // HOLD, is kept as sent.
                                        if (detail[3].equals("SELL")) {
                                            type = "BEAR";
                                        } else {
                                            if (detail[3].equals("BUY")) {
                                                type = "BULL";
                                            } else {
                                                type = detail[3];
                                            }
                                        }
                                        aroSignalModel.setSignal(type);
                                        aroSignalModel.setTime(detail[2]);
                                        aroSignalModel.setDateTime(sdf.parse(detail[2]));
                                        // Price fields come from the regular-board summary, keyed
                                        // as code plus "#RG", for example "INCO#RG". With no
                                        // summary yet, the row is posted without price fields, and
                                        // the summary listener fills them in later.
                                        StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(detail[0] + "#RG");
                                        if (ss != null) {
                                            aroSignalModel.setPrice(ss.getFormattedClosing());
                                            aroSignalModel.setChg(ss.getFormattedChange());
                                            aroSignalModel.setPercent(ss.getFormattedPercent());
                                            aroSignalModel.setDchg(ss.getChange());
                                        }
                                        postRow(aroSignalModel, detail[2], type);
                                    }
                                }
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shuts the connection manager down in the finally block, so the client's
                    // connections are released on success, on an HTTP error and on a parse failure
                    // alike.
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Skips the UI work when the fragment has no activity or the activity is
                // finishing, since the adapter is not touched after the screen has closed.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mAdapter.notifyDataSetChanged();
                    if (!isFistLoad) {
                        isFistLoad = true;
                        // The summary listener is added only after the first load, so the summary
                        // updates it receives find rows to update.
                        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
                    }
                }
            }
        };
        a.execute();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops summary updates from posting row changes while the fragment is
        // stopped.
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
        isFistLoad = false;
        // Set before the stop requests below, so a TR6 reply that arrives late does not restart
        // the real-time index feed.
        isstop = true;
        com.brarizo.data.Utils.putString(ARO_TYPE_SELECTED, selectedTab + "");

        // FR6 "0" and FRARO "0|1" are the stop counterparts of the FR6 "1" sent after the TR6
        // reply and the FRARO "1|1" sent in onResume.
        performReal("FR6", "0");
        performReal("FRARO", "0|1");
    }

    /**
     * Alternate stop path that undoes onResume456: removes the indices, summary and ARO listeners,
     * unsubscribes the "aro" feed and saves the tab index.
     */
    public void onStop456() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onIndicesReceiverListener.class, indicesListener);
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, onStockSummaryListener);

        isFistLoad = false;
        isstop = true;
        FeedConnection.getInstance().unsubscribe("aro");

        DataFeedApplication.getInstance().removeUIListener(onAROListener.class, this);
        com.brarizo.data.Utils.putString(ARO_TYPE_SELECTED, selectedTab + "");
    }

    /**
     * Fills arosignal_list with eight identical HOLD rows for INCO; the list is separate from the
     * adapter's own data.
     */
    private void populateAROList() {
        arosignal_list.clear();
        AROSignalModel model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
        model = new AROSignalModel("13:53:55", "INCO", "3.470", "HOLD", "-30");
        arosignal_list.add(model);
    }

    @Override
    public void onResume() {
        super.onResume();
        isstop = false;

        // The stored string is parsed with Integer.parseInt, and a value outside 0 to 3 clicks no
        // tab, leaving whatever filter the adapter already has.
        String type = com.brarizo.data.Utils.getString(ARO_TYPE_SELECTED, "0");
        selectedTab = Integer.parseInt(type);
        if (selectedTab == 0) {
            // callOnClick runs the same listener as a real tap, so the button colours, the adapter
            // filter and selectedTab are all restored together.
            all.callOnClick();
        } else if (selectedTab == 1) {
            bull.callOnClick();
        } else if (selectedTab == 2) {
            bear.callOnClick();
        } else if (selectedTab == 3) {
            hold.callOnClick();
        }

        // Starts the ARO real-time feed; onStop sends the matching "0|1" request.
        performReal("FRARO", "1|1");
        // Requests the TR6 index snapshot, compressed, with "empty" as the request body. Because
        // the fragment is the network client, the reply reaches onTransactionReceived and the
        // progress callbacks below.
        EQStringTCPTransaction t = FeedEngine.getInstance().createTransaction(FeedEngine.TR_6);
        t.setNetworkClient(this);
        t.setCompressed(true);
        t.setData("empty");
        FeedEngine.getInstance().performTransaction(t);
    }

    /**
     * Alternate start path: registers the indices and ARO listeners and subscribes to "aro"
     * through FeedConnection instead of sending FRARO and TR6, then restores the tab like
     * onResume.
     */
    public void onResume456() {
        super.onResume();
        DataFeedApplication.getInstance().addUIListener(onIndicesReceiverListener.class, indicesListener);

        isstop = false;

        DataFeedApplication.getInstance().addUIListener(onAROListener.class, this);
        FeedConnection.getInstance().subscribe("aro");

        String type = com.brarizo.data.Utils.getString(ARO_TYPE_SELECTED, "0");
        selectedTab = Integer.parseInt(type);
        if (selectedTab == 0) {
            all.callOnClick();
        } else if (selectedTab == 1) {
            bull.callOnClick();
        } else if (selectedTab == 2) {
            bear.callOnClick();
        } else if (selectedTab == 3) {
            hold.callOnClick();
        }
    }

    @Override
    public void onClickStock(String code) {
        if (getParentFragment() != null && !getParentFragment().isRemoving()) {
            com.brarizo.data.Utils.putString(ARO.UI_STOCK_SELECTED, code);
            ((TabbedARO) getParentFragment()).setSelectedPage(0);
        }
        LogManager.i(this, "getfragment " + getParentFragment().getClass());
    }

    public void onLoad() {

    }

    /**
     * Receives index records and redraws the header labels for the composite index only.
     */
    private class onIndicesListener implements onIndicesReceiverListener {

        /**
         * Created without a looper, so it is bound to the looper of the thread that builds the
         * fragment; label updates run there.
         */
        Handler handler = new Handler();

        @Override
        public void newMessage(final Indices model) {
            // Records for other indices are ignored, so only COMPOSITE changes the header.
            if (model.getCode().equals("COMPOSITE")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lbllast.setText(model.getFormattedLast());
                        lblchg.setText(model.getFormattedChange() + " (" + model.getFormattedPercent() + "%)");
                        // The label colour follows the sign of the indicator: negative uses minus,
                        // positive uses plus, and zero uses zero.
                        if (model.getIndicator() < 0) {
                            lbllast.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                            lblchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.minus));
                        } else if (model.getIndicator() > 0) {
                            lbllast.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                            lblchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.plus));
                        } else {
                            lbllast.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                            lblchg.setTextColor(BrariZoApplication.getInstance().getResources().getColor(R.color.zero));
                        }
                    }
                });
            }
        }

        @Override
        public void newMessage(Vector<Indices> vec) {
            // Each index in the batch goes through the single-record path, so the filter and
            // posting are the same as for one record.
            for (Indices idx : vec) {
                newMessage(idx);
            }
        }
    }

    @Override
    public void newMessage(StringModel model) {

    }

    /**
     * Handles RTARO records. As in the HTTP path, each record has its own try, so a bad record is
     * skipped and the rest still apply.
     */
    @Override
    public void newMessage(Vector<StringModel> message) {
        // Local formatters and a fresh date keep each call independent of the fields, and the date
        // is current for each batch.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String sdatenow = new SimpleDateFormat("MM-dd-yy").format(OrderIDGenerator.getTime());
        for (StringModel data : message) {
            try {

                // The first eight characters of the content are dropped before splitting; content
                // shorter than that throws, and only that record is skipped.
                String field = data.getContent().substring(8, data.getContent().length());
                String arr[] = field.split("\\|");
                //filter for LQ45 only
                //get Stock info
                Stock s = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(arr[0]);
                if (s != null) {
                    // The LQ45 check and the today-only date check happen together here, whereas
                    // the HTTP path checks the date first.
                    if (StockParser.isStockType("LQ45", s.getCode()) && arr[1].equals(sdatenow)) {
                        AROSignalModel aroSignalModel = new AROSignalModel();
                        aroSignalModel.setCode(arr[0]);
                        String type;
                        if (arr[3].equals("SELL")) {
                            type = "BEAR";
                        } else {
                            if (arr[3].equals("BUY")) {
                                type = "BULL";
                            } else {
                                type = arr[3];
                            }
                        }
                        aroSignalModel.setSignal(type);
                        aroSignalModel.setTime(arr[2]);
                        aroSignalModel.setDateTime(sdf.parse(arr[2]));

                        // Price fields are taken from the end of the record, so the count of
                        // middle fields does not matter: the last four are last, open, high, low.
                        int idx = arr.length - 1;
                        double last = Double.parseDouble(arr[idx - 3]);
                        double open = Double.parseDouble(arr[idx - 2]);
                        double high = Double.parseDouble(arr[idx - 1]);
                        double low = Double.parseDouble(arr[idx]);

                        // The change is measured against the open value. For example, last 3470
                        // and open 3500 give chg -30 and percent -0.857..., shown as "-0.86".
                        double prevclose = open;
                        double chg = last - prevclose;
                        double percent = (chg / prevclose) * 100;
                        aroSignalModel.setPrice(formatter.format(last));
                        aroSignalModel.setChg(getChange(last, prevclose));
                        aroSignalModel.setPercent(formattercomma.format(percent));
                        aroSignalModel.setDchg(chg);
                        // When the same stock already has a row, postRow keeps that row's price
                        // fields and updates only time and signal, so these computed prices are
                        // not applied.
                        postRow(aroSignalModel, arr[2], type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers the summary listener after the first real-time batch too, so whichever path
        // delivers data first enables summary updates.
        if (!isFistLoad) {
            isFistLoad = true;
            DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, onStockSummaryListener);
        }
        // The list changes above and the change notification are all posted to the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts a signal row to the UI thread. The summary listener looks rows up with only the code
     * set, so an existing row for the same stock is updated in place rather than added twice.
     */
    private void postRow(final AROSignalModel aroSignalModel, final String time, final String type) {
        // All adapter changes run on the main thread, so adding and looking up rows never race
        // with a list refresh.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup finds an existing row for the same stock, so a stock appears in one
                // row with its latest signal.
                AROSignalModel temp = mAdapter.getEntityByExample(aroSignalModel);
                if (temp != null) {
                    temp.setDateTime(aroSignalModel.getDateTime());
                    temp.setTime(time);
                    temp.setSignal(type);
                    // The second argument is false when an existing row is updated in place and
                    // true when a new row is added.
                    mAdapter.add(temp, false);
                } else {
                    mAdapter.add(aroSignalModel, true);
                }
            }
        });
    }

    private class onStockSummaryListener implements onStockSummReceiverListener {
        @Override
        public void newMessage(final StockSummary model) {
            // Only regular-board summaries update rows. A summary for a stock with no row yet is
            // ignored, so summaries never add rows. Row changes are posted to the UI thread.
            if (model.getBoard().equals("RG")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AROSignalModel stockModel = new AROSignalModel();
                        stockModel.setCode(model.getCode());
                        // Rows are looked up by code alone, the same way postRow does it.
                        AROSignalModel row = mAdapter.getEntityByExample(stockModel);
                        if (row != null) {
                            row.setPrice(model.getFormattedClosing());
                            row.setChg(model.getFormattedChange());
                            row.setPercent(model.getFormattedPercent());
                            row.setDchg(model.getChange());

                            mAdapter.add(row, false);
                        }
                    }
                });
            }
        }

        @Override
        public void newMessage(Vector<StockSummary> vec) {
            // Each summary in the batch goes through the single-record path, and each one posts
            // its own UI update.
            for (StockSummary stockSummary : vec) {
                newMessage(stockSummary);
            }
        }
    }

    /**
     * Formats the change text for a row from a last value and a reference price. Last 3470 against
     * 3500: c = -30, per = -0.857..., truncated to -0.85, shown as "-30 (0.85%) " with the minus
     * removed from the percent. A rise of 30 gives "+30 (0.86%) ", and no change gives "0(0.00%)
     * ".
     */
    private String getChange(double last, double prevclose) {
        String ch = "";

        // A last value of zero or below returns an empty string, so rows without a traded price
        // show no change text.
        if (last > 0) {
            double c = last - prevclose;
            // With a reference price of zero this divides by zero, producing an infinite or NaN
            // percent instead of throwing.
            double per = (c * 100) / prevclose;
            // truncate to two decimals
            per = (int) (per * 100);
            // The cast to int truncates toward zero, so both positive and negative percentages are
            // cut, not rounded, at two decimals.
            per = per / 100;
            if (c > 0) {
                ch = "+" + formatter.format(c) + " (" + formattercomma.format(per) + "%) ";
            } else if (c == 0) {
                ch = formatter.format(c) + "(0.00%) ";
            } else {
                // The sign is removed from the percent because the leading change figure already
                // carries the minus.
                ch = formatter.format(c) + " (" + formattercomma.format(per).replace("-", "") + "%) ";
            }
        }
        return ch;
    }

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
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(final NetworkProcessor processor, final TransactionException e) {
        // On a failed transaction the progress indicator is hidden before the error is shown, so
        // the screen does not keep spinning.
        e.printStackTrace();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showError(processor, e);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        // The cast assumes every transaction sent with this client is an EQStringTCPTransaction,
        // as the TR6 request in onResume is.
        EQStringTCPTransaction tran = (EQStringTCPTransaction) transaction;

        // Only the TR6 snapshot reply is handled. After it has been processed, FR6 "1" starts the
        // real-time index updates, unless onStop has already run.
        if (tran.getTypedata().equals("TR6")) {
            // The snapshot holds one index record per line, handled the same way as RT6 updates.
            String data[] = tran.getData().split("\n");
            processIndices(data);
            if (!isstop)
                performReal("FR6", "1");
        }
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction tran) {
        // RT6 updates are ignored when the body is the literal "empty"; otherwise each line is one
        // index record.
        if (tran.getTypedata().startsWith("RT6")) {
            if (!tran.getData().equals("empty")) {
                String data[] = tran.getData().split("\n");
                processIndices(data);
            }
        } else if (tran.getTypedata().startsWith("RTARO")) {
            // Each RTARO line is wrapped in a StringModel so real-time signals use the same batch
            // handler as the listener-based path.
            String data[] = tran.getData().split("\n");
            Vector<StringModel> vec = new Vector<StringModel>();
            for (String rec : data) {
                StringModel m = new StringModel(rec);
                vec.add(m);
            }
            newMessage(vec);
        }
    }

    /**
     * Each line is parsed into an Indices object, rendered by IndicesParser, then passed to the
     * header listener, which posts a UI update only for COMPOSITE.
     */
    public void processIndices(String data[]) {
        for (String rec : data) {
            Indices idx = new Indices(rec);
            IndicesParser.render(idx);
            indicesListener.newMessage(idx);
        }
    }


    @Override
    public String getUiName() {
        // Fixed identifier returned for this screen.
        return "ui.arosignal";
    }


}
