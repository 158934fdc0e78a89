/*
 * Lets the user pick one stock from the stock master list and hands the choice back through shared
 * storage. onCreate reads the title and target key from the Intent, then setUpView wires the close
 * button and search box, and setUpList creates the adapter. While the screen is visible, the
 * adapter is registered as a stock listener between onResume and onStop, and onResume also feeds
 * it the parser's cached stock data. A tap stores the chosen code under the target key, triggers a
 * sync for that code and closes the screen.
 */
package com.dorravik.tradesmart.activities;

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
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onStockReceiverListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.utils.EQLog;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.AddStockAdapter;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Vector;

public class AddStock extends AppCompatActivity implements OnAddWatchListClickListener {

    private RecyclerView list_watchlist;
    private AddStockAdapter mAdapter;

    private SFUIRegular tvTitle;
    private SFUIRegular tvIndicesTitle;
    private SFUIRegular tvIndicesDesc;
    EditText searchStock;
    private String global_title;
    /**
     * These are public Intent extra keys, so callers can build the Intent with the same names;
     * UI_TARGET_STOCK_SELECTED carries the storage key under which the picked code is written.
     */
    public static String UI_SYNC_ORDERPAD = "sync.orderpad";
    public static String UI_TARGET_STOCK_SELECTED = "target.stock.selected";
    private String targetUI;
    private String sourceTargetUI;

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

        targetUI = intent.getStringExtra(UI_TARGET_STOCK_SELECTED);
        String tmp_sourceTargetUI = intent.getStringExtra(UI_SYNC_ORDERPAD);

        // A missing extra and an empty one both end up as "", so sourceTargetUI is never null
        // after onCreate.
        if(tmp_sourceTargetUI != null && !tmp_sourceTargetUI.isEmpty()){
            this.sourceTargetUI = tmp_sourceTargetUI;
        }else{
            this.sourceTargetUI = "";
        }

        setUpView();
        setUpList();
    }

    private void setUpView() {
        tvTitle = (SFUIRegular) findViewById(R.id.tvTitle);
        tvTitle.setText(global_title);

        searchStock = (EditText) findViewById(R.id.searchStock);

        LinearLayout btn_close = (LinearLayout) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        searchStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the whole current text to the adapter's filter. mAdapter is
                // assigned later in setUpList, which works because the text can only change after
                // onCreate has finished.
                mAdapter.getOverrideFiltered().setStockName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setUpList() {

        list_watchlist = (RecyclerView) findViewById(R.id.list_add_watchlist);
        mAdapter = new AddStockAdapter(this,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        DividerItemDecoration itemDecor = new DividerItemDecoration(list_watchlist.getContext(), DividerItemDecoration.VERTICAL);

        list_watchlist.addItemDecoration(itemDecor);
        list_watchlist.setLayoutManager(mLayoutManager);
        list_watchlist.setItemAnimator(new DefaultItemAnimator());
        list_watchlist.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration pairs with the removal in onStop, so the adapter stops receiving stock
        // updates once the screen is stopped.
        DataFeedApplication.getInstance().addUIListener(onStockReceiverListener.class, mAdapter);
        // The stock master the login stored in the stock parser, read as AddWatchlist reads it:
        // no feed manager hands it to a newly added listener.
        mAdapter.newMessage((Vector) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getTemporaryData());
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onStockReceiverListener.class,mAdapter);
    }

    @Override
    public void onItemClickListener(RecyclerView.Adapter adapter, Stock stock) {
        EQLog.msg("AddWatchListClick "+stock.getCode()+":"+stock.getName()+":taget_ui:"+targetUI);
        // The code is written under whatever key the caller passed, so the result travels through
        // storage rather than as an activity result.
        Utils.putString(targetUI,stock.getCode());
        DataFeedApplication.getInstance().saveSyncByStock(stock.getCode());
        finish();
    }
}
