/*
 * Shows a live running-trade list that can be narrowed by index or sector, with a spinner to pick
 * the filter and a START/STOP control for streaming. On view creation it wires the RecyclerView,
 * adapter, spinner and streaming toggle, and it keeps the streaming flag in DataCache under the
 * key from getStreamingSave. The adapter is added as a running-trade UI listener on
 * DataFeedApplication when streaming is on (on resume, on load or on toggle) and removed on stop
 * or when streaming is switched off. Incoming RT2S transactions are parsed into RunningTrade rows
 * and handed to the adapter as one batch.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.parser.RunningTradeParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.listener.onRunningTradeReceiverListener;
import com.brarizo.etop.mobile.feed.model.RunningTrade;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.TradeWatchFilterTypeAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.TradeWatchModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ISSITrade extends BaseFragment {

    protected EditText streaming;

    /**
     * Mirrors the persisted streaming flag and decides whether the adapter listens to the feed and
     * whether RT2S batches are taken.
     */
    protected boolean isstreaming;

    protected RecyclerView list_issi_trade;

    protected TradeWatchFilterTypeAdapter adapter;

    protected Spinner listFilterTrade;
    protected ArrayAdapter spinnerAdapter;

    private List<TradeWatchModel> tradeList = new ArrayList<>();
    View view;

    /**
     * Kept as one instance so onResume can remove it before adding it again, which leaves a single
     * registration across repeated resumes.
     */
    private final View.OnLayoutChangeListener resumeLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            adapter.onLayoutChange();
        }
    };

    /**
     * Current filter code for the adapter; onChangeFilterTrade replaces it with the code at the
     * selected spinner position.
     */
    protected String filter = "SL";
    protected Integer selectedFilter = Integer.valueOf(0);

    protected String sfilter = "All";
    /**
     * Parallel arrays: the code at each index filters for the label at the same index, e.g.
     * position 1 pairs code SL with label ISSI and position 2 pairs 0001 with IDX Energy.
     */
    String[] sacctype = new String[]{ "All","SL","0001","0002","0003","0004","0005","0006","0007","0008","0009","0010","0011", "LQ45"};
    String[] sname = new String[]{ "ALL","ISSI","IDX Energy","IDX Basic","IDX Industry","IDX Consumer Non-Cyclicals","IDX Consumer Cyclicals","IDX Health","IDX Finance","IDX Property","IDX Techno","IDX Infrastructure","IDX Transportasi", "LQ45"};

    /**
     * Same pairing, used when isReguler returns true; these hold the same entries as the arrays
     * above.
     */
    String[] sacctypereg = new String[]{ "All","SL","0001","0002","0003","0004","0005","0006","0007","0008","0009","0010","0011", "LQ45"};
    String[] snamereg = new String[]{ "ALL","ISSI","IDX Energy","IDX Basic","IDX Industry","IDX Consumer Non-Cyclicals","IDX Consumer Cyclicals","IDX Health","IDX Finance","IDX Property","IDX Techno","IDX Infrastructure","IDX Transportasi", "LQ45"};

    public ISSITrade() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView reads its views from this inflated layout, so the field must be assigned first.
        view = inflater.inflate(R.layout.fragment_issi_trade, container, false);
        initView();
        return view;
    }

    public void initView() {
        initFilter();
        setUpTradeList();
    }

    public void initFilter() {
        this.filter = "SL";
    }

    protected void setUpTradeList() {

        list_issi_trade = (RecyclerView) view.findViewById(R.id.list_issi_trade);
        listFilterTrade = (Spinner) view.findViewById(R.id.listFilterTrade);
        // Starts empty; initAdapterFilterTrade fills it with labels after the listeners are
        // attached.
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.text_spinner_form);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drowdown_item);
        listFilterTrade.setAdapter(spinnerAdapter);

        // The adapter starts with the fixed type from getFilterType, here SL; spinner choices
        // later change it through setFilter.
        adapter = new TradeWatchFilterTypeAdapter(getContext(), getFilterType(), list_issi_trade);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_issi_trade.setLayoutManager(layoutManager);
        list_issi_trade.setItemAnimator(new DefaultItemAnimator());
        list_issi_trade.setAdapter(adapter);

        streaming = (EditText) view.findViewById(R.id.search_box1);
        // On first run the missing key is stored as true, so streaming starts on; later runs
        // restore the last value saved by the click handler.
        if (!DataCache.getInstance(getContext()).contains(getStreamingSave()))
            DataCache.getInstance(getContext()).put(getStreamingSave(), true);
        isstreaming = (Boolean) DataCache.getInstance(getContext()).get(getStreamingSave(), true);
        // The text names the action the next click performs: STOP while streaming, START while
        // paused.
        if (isstreaming == true)
            streaming.setText("STOP");
        else
            streaming.setText("START");
        streaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogManager.i(this, "streaming click " + streaming.getText() + " " + isstreaming);
                // Each toggle adds or removes the adapter as the running-trade listener at once,
                // then persists the new flag so it survives recreation of the view.
                if (isstreaming) {
                    isstreaming = false;
                    streaming.setText("START");
                    DataFeedApplication.getInstance().removeUIListener(onRunningTradeReceiverListener.class, adapter);
                }else{
                    isstreaming = true;
                    streaming.setText("STOP");
                    DataFeedApplication.getInstance().addUIListener(onRunningTradeReceiverListener.class, adapter);
                }
                DataCache.getInstance(getContext()).put(getStreamingSave(), new Boolean(isstreaming));
            }
        });

        listFilterTrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes both the label and the code arrays, so their orders must
                // match.
                selectedFilter = Integer.valueOf(position);
                onChangeFilterTrade();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        initAdapterFilterTrade();
    }

    private  void onChangeFilterTrade(){

        if(isReguler()) {
            // Reads the code at the same index as the chosen label, e.g. position 13 gives LQ45.
            filter = sacctypereg[selectedFilter];
        }else{
            filter = sacctype[selectedFilter];
        }

        adapter.setFilter(filter);
    }

    protected void initAdapterFilterTrade(){
        // Cleared first so that a repeat call does not append a second copy of the labels.
        spinnerAdapter.clear();
        if(isReguler()) {
            for (String txt : snamereg) {
                spinnerAdapter.add(txt);
            }
        }else {
            for (String txt : sname) {
                spinnerAdapter.add(txt);
            }
        }
        spinnerAdapter.notifyDataSetChanged();
        // Preselects position 1 (label ISSI, code SL), which matches the SL set by initFilter; the
        // item-selected listener is attached before this call.
        selectedFilter = Integer.valueOf(1);
        listFilterTrade.setSelection(selectedFilter);
    }

    public void onLoad() {

        LogManager.i(this, "onLoad");
        list_issi_trade.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adapter.onLayoutChange();
            }
        });
        // Same rule as onResume: the adapter joins the feed only while streaming is on.
        if (isstreaming) {
            DataFeedApplication.getInstance().addUIListener(onRunningTradeReceiverListener.class, adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps a single copy of the listener when onResume runs more than
        // once.
        list_issi_trade.removeOnLayoutChangeListener(resumeLayoutListener);
        list_issi_trade.addOnLayoutChangeListener(resumeLayoutListener);
        LogManager.i(this, "onresume isstreaming="+isstreaming);
        if (isstreaming)
            DataFeedApplication.getInstance().addUIListener(onRunningTradeReceiverListener.class, adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogManager.i(this, "onStop");
        // Removed whatever the flag is, so no feed updates reach the adapter after stop; onResume
        // adds it back if streaming is on.
        DataFeedApplication.getInstance().removeUIListener(onRunningTradeReceiverListener.class, adapter);
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction trx) {
        /*
         * BEGIN OF ONLY FOR RUNNING TRADE
         */
        if (trx.getTypedata().startsWith("RT2S")) {
            // While paused the whole batch is dropped, not buffered.
            if (!isstreaming)
                return;
            String data = trx.getData();
            // One transaction carries many trades, one per line; blank lines and the word empty in
            // any case are skipped, so "A\n\nEMPTY\nB" yields two rows.
            String rs[] = data.split("\n");

            Vector<RunningTrade> vmodels = new Vector<>();
            for (String r : rs) {
                if (!r.isEmpty() && !r.toLowerCase().equals("empty")) {
                    RunningTrade model = new RunningTrade(r);
                    // Each row is parsed into its fields before it is queued, and the adapter then
                    // receives the whole batch in one call.
                    RunningTradeParser.render(model);
                    vmodels.add(model);
                }
            }
            adapter.newMessage(vmodels);
        }

        /*
         * END OF ONLY FOR RUNNING TRADE
         */
    }

    /**
     * Fixed type handed to the adapter when it is built.
     */
    public String getFilterType(){
        return "SL";
    }

    /**
     * DataCache key under which this screen's streaming flag is stored.
     */
    public String getStreamingSave(){
        return "IS_STREAMING_ISSI";
    }

    /**
     * Keeps a fixed-size window of trade rows with the newest first, and changes it through a
     * Handler bound to the thread that creates the listener.
     */
    private class RunningTradeListener implements onRunningTradeReceiverListener {
        /**
         * Window size; a negative value removes the limit, and newMessage then only appends.
         */
        public Integer MAX_ROW = 10;
        private List<TradeWatchModel> list;
        private Handler handler;

        public RunningTradeListener(List<TradeWatchModel> _list) {
            this.list = _list;
            this.handler = new Handler();
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public void newMessage5(final Vector<RunningTrade> vmodels) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Pads the list to MAX_ROW placeholder rows whose seqno is their index.
                    if (list.size() < MAX_ROW) {
                        for (int i = list.size(); i < MAX_ROW; i++) {
                            RunningTrade t = new RunningTrade();
                            t.setSeqno("" + i);
                            list.add(new TradeWatchModel(t));
                        }
                    }

                    int last = list.size();

                    list.remove(last - 1);
                }
            });
        }

        /**
         * True when a trade passes the current filter: empty, ALL or All pass everything, LQ45 and
         * SL check the stock's type, and any other value is taken as a sector code.
         */
        public boolean isNotFilter(RunningTrade model){
            if (filter.isEmpty() || filter.equals("ALL") || filter.equals("All"))
                return true;
            else if (filter.equals("LQ45")) {
                return StockParser.isStockType("LQ45", model.getStock());
            } else if (filter.equals("SL")) {
                return StockParser.isStockType("SL", model.getStock());
            } else if(!filter.isEmpty()) {
                return StockParser.isSectorStock(model.getStock(), filter);
            } else
                return false;
        }

        @Override
        public void newMessage(final Vector<RunningTrade> vmodels) {

            post(new Runnable() {
                @Override
                public void run() {

                    // Locks the list so that the shift and the adapter refresh see the same
                    // window.
                    synchronized (list) {
                        /*if list not limit then just add the new one*/
                        if (MAX_ROW < 0) {
                            for(int i=0;i<vmodels.size();i++) {
                                list.add(new TradeWatchModel(vmodels.get(i)));
                            }
                        }
                        /*else limit row*/
                        else {
                            // Pads to MAX_ROW rows first so that the index walk below stays in
                            // range; with 3 rows and MAX_ROW 10, placeholders with seqno 3 to 9
                            // are added.
                            if (list.size() < MAX_ROW) {
                                for (int i = list.size(); i < MAX_ROW; i++) {
                                    RunningTrade t = new RunningTrade();
                                    t.setSeqno("" + i);
                                    list.add(new TradeWatchModel(t));
                                }
                            }

                            // For each incoming trade, every row moves down one slot and the trade
                            // goes to index 0; with MAX_ROW 10 the inner loop copies 8 into 9, 7
                            // into 8, down to 0 into 1, so the row at 9 falls off and the batch's
                            // last trade ends on top.
                            for(int vvi=0;vvi<vmodels.size();vvi++) {
                                int max = MAX_ROW - 1;
                                int max2 = MAX_ROW - 2;
                                for (int i = 0; i < MAX_ROW - 1 ; i++) {
                                    TradeWatchModel itemPre = list.get(max2);
                                    TradeWatchModel item = list.get(max);
                                    list.set(max, itemPre);
                                    max2--;
                                    max--;
                                }
                                list.set(0, new TradeWatchModel(vmodels.get(vvi)));
                            }
                        }
                        // One full refresh after the whole batch, not one per trade.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void newMessage(RunningTrade vmodel) {

        }
    }

    @Override
    public String getUiName() {
        return "ui.issitrade";
    }
}
