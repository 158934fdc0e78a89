/*
 * Edits the stocks of the currently selected watchlist group and saves the whole watchlist store
 * to the server. onResume finds the group by the name kept under
 * Watchlist.SELECTED_WATCHLIST_GROUP and builds one checkable row per cached stock, ticking the
 * ones the group already holds. The close button writes every row's state back into the group,
 * shows a progress dialog and sends a "save|" transaction carrying the store as JSON. A reply
 * hides the dialog, keeps the group name stored and closes the screen, while an error only hides
 * the dialog. Network callbacks reach the UI through runOverrideOnUiThread and its handler.
 */
package com.dorravik.tradesmart.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.BrariZoHandlerThreadUI;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.WatchListStore;
import com.brarizo.etop.mobile.feed.listener.onStockWatchListGroupListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.AddWatchlistAdapter;
import com.dorravik.tradesmart.fragments.Watchlist;
import com.dorravik.tradesmart.models.AddWatchlistModel;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class AddWatchlist extends AppCompatActivity implements OnAddWatchListClickListener {
    private RecyclerView list_watchlist;
    private AddWatchlistAdapter mAdapter;
    private String global_title;

    private SFUIRegular tvTitle;
    private SFUIRegular tvIndicesTitle;
    private SFUIRegular tvIndicesDesc;
    private EditText searchStock;
    /**
     * This is set in each onResume from the stored group name; the close button and the save
     * callbacks read it, so they depend on onResume having found a group.
     */
    private WatchListGroup selectedWatchlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_watchlist);

        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            global_title = intent.getStringExtra("title");
        } else {
            global_title = "Add Watchlist";
        }
        setUpView();
        setUpList();
    }

    private void setUpView() {
        tvTitle = (SFUIRegular) findViewById(R.id.tvTitle);
        tvTitle.setText(global_title);

        searchStock = (EditText) findViewById(R.id.searchStock);

        LinearLayout btn_close = (LinearLayout) findViewById(R.id.btn_close);
        btn_close.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ticked rows are added and unticked rows are removed, so after the loop the group
                // mirrors the checkboxes for every row that getRealData returns.
                for(AddWatchlistModel model : mAdapter.getRealData()){
                    if(model.isIsselected()){
                        // "RG" is passed unchanged to both addStock and removeStock, together with
                        // the code, so the two calls refer to the stock in the same way.
                        selectedWatchlist.addStock(model.getCompany_code(), "RG",model.getCompany_name());
                    }else{
                        selectedWatchlist.removeStock(model.getCompany_code(), "RG");
                    }
                }

                // showProgress does nothing if a dialog is already up, so a second tap while
                // saving does not open another one.
                showProgress();
                // This is a TR_WATCHLIST transaction from FeedEngine; the client set below decides
                // what happens for each outcome, and the request is only sent by
                // performTransaction at the end.
                EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_WATCHLIST);
                transaction.setNetworkClient(new NetworkClient() {
                    @Override
                    public void onStarted(NetworkProcessor processor) {
                        // This posts an empty action, so starting the request changes nothing on
                        // screen.
                        runOverrideOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onEnded(NetworkProcessor processor) {

                    }

                    @Override
                    public void onExceptionThrown(NetworkProcessor processor, final TransactionException e) {
                        // On failure only the dialog is hidden; the screen stays open, and the
                        // edits made to the group above are not undone here.
                        e.printStackTrace();
                        runOverrideOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void onTransactionReceived(NetworkProcessor processor, Transaction received) {

                        // The reply's contents are not inspected, so any received transaction
                        // counts as a successful save.
                        runOverrideOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // The group name is written back before finish(), so the stored
                                // selection still names this group after the screen closes.
                                Utils.putString(Watchlist.SELECTED_WATCHLIST_GROUP,selectedWatchlist.getName());
                                finish();
                            }
                        });

                    }
                });
                // The payload is the command "save|" followed by the JSON of the whole
                // WatchListStore, not just this group. It is built after the loop above, so it
                // carries the edits.
                transaction.setData("save|"+WatchListStore.getInstance().getDataByJson().toJSONString());
                FeedEngine.getInstance().performTransaction(transaction);

            }
        } );
        searchStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getOverrideFiltered().setStockName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setUpList() {

        list_watchlist = (RecyclerView) findViewById(R.id.list_add_watchlist);
        mAdapter = new AddWatchlistAdapter(this,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        DividerItemDecoration itemDecor = new DividerItemDecoration(list_watchlist.getContext(), DividerItemDecoration.VERTICAL);

        list_watchlist.addItemDecoration(itemDecor);
        list_watchlist.setLayoutManager(mLayoutManager);
        list_watchlist.setItemAnimator(new DefaultItemAnimator());
        list_watchlist.setAdapter(mAdapter);
    }

    /**
     * The handler is created with the activity, and runOverrideOnUiThread posts every UI action
     * through it.
     */
    protected BrariZoHandlerThreadUI handler = new BrariZoHandlerThreadUI();

    @Override
    protected void onResume() {
        super.onResume();
        String selected_watchlist = Utils.getString(Watchlist.SELECTED_WATCHLIST_GROUP,"");
        selectedWatchlist = WatchListStore.getInstance().getByName(selected_watchlist);
        LogManager.i(this, "selectedWatchlist "+selectedWatchlist);
        // When the lookup gives null, the screen closes at once instead of listing stocks,
        // although the listener below is still registered before it closes.
        if(selectedWatchlist == null){
            finish();
        }else{
            // Rows come from the stock parser's cached data. Each element is cast to Stock, so
            // that data must hold only Stock models.
            Vector<Model> vector = FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getTemporaryData();
            Vector<AddWatchlistModel> listshow = new Vector<>();
            for(int i=0;i<vector.size();i++){
                Stock stock = (Stock)vector.get(i);
                AddWatchlistModel addWatchlistModel = new AddWatchlistModel(stock.getCode(),stock.getName(), false);

                // The group is scanned linearly for each stock: with stocks A, B and C and a group
                // holding B, only the row for B starts ticked.
                for(StockWatchList list : selectedWatchlist.getStock()){
                    if(list.getStockCode().equals(stock.getCode())){
                        addWatchlistModel.setIsselected(true);
                        break;
                    }
                }

                listshow.add(addWatchlistModel);
            }
            // Fresh models are built on every resume, so their ticks reflect the group as it is at
            // that moment.
            mAdapter.add(listshow);
        }
        // Added on every resume and removed inside onSaveWatchList or onStop.
        DataFeedApplication.getInstance().removeUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
        DataFeedApplication.getInstance().addUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
    }

    /**
     * This builds the same rows from a comma-separated list of codes stored under
     * "watch_list_stock" instead of from a group: a stored "A,C" ticks the rows for A and C.
     */
    protected void onResume456() {
        String selected = Utils.getString("watch_list_stock", "");
        String[] selectedSplit = selected.split(",");

        LogManager.i(this, "onResume addwathclist selected " + selected);

        Vector<Model> vector = FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getTemporaryData();
        Vector<AddWatchlistModel> listshow = new Vector<>();
        for(int i=0;i<vector.size();i++){
            Stock stock = (Stock)vector.get(i);
            AddWatchlistModel addWatchlistModel = new AddWatchlistModel(stock.getCode(),stock.getName(), false);

            for (String t : selectedSplit) {
                if(stock.getCode().equals(t)){
                    addWatchlistModel.setIsselected(true);
                    break;
                }
            }

            listshow.add(addWatchlistModel);
        }
        mAdapter.add(listshow);
    }

    /**
     * The field is null whenever no dialog is showing, and the two methods below keep it that way.
     */
    protected ProgressDialog progressDialog;
    @Override
    protected void onStop() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
    }

    /**
     * A dialog is created and shown only when none exists; hideProgress resets the field, so the
     * next call makes a new one.
     */
    public void showProgress(){
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Only onSaveWatchList acts; the other group events are ignored while this screen is shown.
     */
    private onStockWatchListGroupListener onGroupWatchlistListener = new onStockWatchListGroupListener() {
        @Override
        public void refreshGroup() {
        }

        @Override
        public void addGroup(String contents) {

        }

        @Override
        public void removeGroup(String group) {

        }

        @Override
        public void onSaveWatchList(String response) {
            // The listener unregisters itself first, so later save responses no longer reach this
            // screen.
            DataFeedApplication.getInstance().removeUIListener(onStockWatchListGroupListener.class,onGroupWatchlistListener);

            try {
                LogManager.i(this, "response save watchlist = " + response);
               // The try only catches failures while logging and posting; the posted action runs
               // later, outside it.
               runOverrideOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.i(this, "onstop addwatchlist with selected " +selectedWatchlist);
                        // This has the same ending as the transaction reply: keep the group name
                        // stored, then close the screen.
                        Utils.putString(Watchlist.SELECTED_WATCHLIST_GROUP,selectedWatchlist.getName());
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void addGroupStock(WatchListGroup selectedGroup, StockWatchList stockWatchList) {

        }

        @Override
        public void removeGroupStock(WatchListGroup selectedGroup, StockWatchList stockWatchList) {

        }
    };

    @Override
    public void onItemClickListener(RecyclerView.Adapter adapter, Stock stock) {
        // Row taps only log here, and nothing in this activity changes on a tap.
        EQLog.msg("AddWatchListClick "+stock.getCode()+":"+stock.getName());
    }

    /**
     * Posts through BrariZoHandlerThreadUI's runOnUiThread instead of the Activity's own method.
     * The action is wrapped so it is run exactly as given.
     */
    public void runOverrideOnUiThread(final Runnable action) {
        handler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    public void showError(NetworkProcessor processor, TransactionException e){

    }

}
