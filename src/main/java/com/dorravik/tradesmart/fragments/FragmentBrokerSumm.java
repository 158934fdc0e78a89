/*
 * Shows per-broker trade summaries for one stock in a sorted list, loading a snapshot when the
 * screen resumes and then applying real-time rows. onResume reads the stock stored under
 * UI_STOCK_SELECTED and the saved sort label, and applies the comparator. It then clears the
 * adapter and sends a TR_TSSB transaction with this fragment as its NetworkClient.
 * onTransactionReceived and onRealTransaction both split replies into lines, turn each into a
 * TradeSummary and hand it to the adapter's newMessage. After the snapshot, FRTSSB goes out with
 * flag 1; onStop sends it with flag 0 and saves the sort label.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummSBParser;
import com.brarizo.etop.mobile.feed.listener.onBrokerActivityVolumeListener;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.adapters.BrokerListSummByStockAdapter;
import com.dorravik.tradesmart.adapters.BrokerListSummSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Comparator;

public class FragmentBrokerSumm extends BaseFragment implements NetworkClient {

    @BindView(R.id.filterSort)
    SFUIRegular filterSort;
    @BindView(R.id.searchStock)
    EditText searchStock;
    @BindView(R.id.btnSearch)
    ImageView btnSearch;
    @BindView(R.id.list_broker_summ)
    RecyclerView listBrokerSumm;
    /**
     * Sort labels in cycle order; getSort maps each label to a TradeSummary comparator, and the
     * label text itself is what gets saved under UI_SORT_SELECTED.
     */
    private String[] sdataFilterSort = {"Buy", "Sell", "Net Buy", "Net Sell"};
    private BrokerListSummSortAndFilter filter;
    private BrokerListSummByStockAdapter brokerListSummByStockAdapter;
    /**
     * Preference key for the selected stock; the same key is handed to AddStock in onClickSearch
     * and read back in onResume.
     */
    private String UI_STOCK_SELECTED = "fragment.broker.summary.stock";
    /**
     * Preference key for the sort label, written in onStop and read in onResume with "Buy" as the
     * default.
     */
    private String UI_SORT_SELECTED = "fragment.broker.summary.sort";

    private View view;
    Unbinder binder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_broker_summ, container, false);
        // Binding has to happen before initView, which uses the bound list and filterSort views;
        // the returned binder is released in onDestroyView.
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Both the search field and the button open AddStock rather than accepting typed text;
     * UI_SYNC_ORDERPAD is passed as the string "true".
     */
    @OnClick({R.id.btnSearch, R.id.searchStock})
    public void onClickSearch() {
        Intent i = new Intent(getContext(), AddStock.class);
        i.putExtra("title", "Add Stock");
        i.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
        i.putExtra(AddStock.UI_SYNC_ORDERPAD, "true");
        startActivity(i);
    }

    private void initView() {
        // The same filter instance is given to the adapter and later receives each comparator from
        // filter(), so sort changes reach the adapter through it.
        filter = new BrokerListSummSortAndFilter();
        brokerListSummByStockAdapter = new BrokerListSummByStockAdapter(getContext(), filter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        listBrokerSumm.setLayoutManager(llm);
        listBrokerSumm.setItemAnimator(new DefaultItemAnimator());
        listBrokerSumm.setAdapter(brokerListSummByStockAdapter);

        filterSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to the next label with wrap-around: "Net Sell" is index 3 and becomes 4,
                // which equals the length, so it wraps to 0 ("Buy"). Text that is not in the array
                // gives -1, which becomes 0.
                String s = filterSort.getText().toString();
                Integer i = getIndexFilterSort(s);
                i++;
                if (i >= sdataFilterSort.length) i = 0;
                filterSort.setText(sdataFilterSort[i]);
                // The comparator is taken from the label just set, and only then is filterChange
                // called.
                filter();
                filter.filterChange();
            }
        });

    }

    /**
     * Reads the label currently shown, so it must run after filterSort's text is set, as it does
     * in onResume and in the click handler.
     */
    public void filter() {
        String sort = filterSort.getText().toString();
        filter.setCompare(getSort(sort));
    }

    /**
     * "Net Buy" and "Net Sell" share one comparator factory and differ only in the boolean; any
     * other label yields null, which filter() passes to setCompare unchanged.
     */
    private Comparator getSort(String sort) {
        if (sort.equals("Buy")) {
            return TradeSummary.getTopBrokerByBuyVol();
        } else if (sort.equals("Sell")) {
            return TradeSummary.getTopBrokerBySellVol();
        } else if (sort.equals("Net Buy")) {
            return TradeSummary.getTopBrokerByNet(false);
        } else if (sort.equals("Net Sell")) {
            return TradeSummary.getTopBrokerByNet(true);
        }
        return null;
    }

    /**
     * Linear search over sdataFilterSort; it returns -1 when the label is absent, and the click
     * handler's increment turns that into 0.
     */
    public Integer getIndexFilterSort(String stype) {
        for (int i = 0; i < sdataFilterSort.length; i++) {
            if (sdataFilterSort[i].equals(stype)) return i;
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When nothing is stored, the empty default skips the fetch below, and the list keeps
        // whatever rows it had.
        oldstock = Utils.getString(UI_STOCK_SELECTED, "");

        // The sort is restored and applied before any rows arrive, so the first rows are already
        // ordered by it.
        String defsort = Utils.getString(UI_SORT_SELECTED, "Buy");
        filterSort.setText(defsort);
        filter();

        if (!oldstock.isEmpty()) {
            searchStock.setText(oldstock);
            // Rows are keyed by broker only, so those of the stock shown before are dropped first.
            brokerListSummByStockAdapter.clear();


            // The snapshot reply returns through onTransactionReceived with type TR_TSSB.
            EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TSSB);
            transaction.setNetworkClient(this);
            transaction.setData(oldstock);
            FeedEngine.getInstance().performTransaction(transaction);
        }

    }

    /**
     * Flag 0 pairs with the flag 1 that onTransactionReceived sends once the snapshot arrives; the
     * sort label is saved so the next onResume restores it.
     */
    public void onStop() {
        super.onStop();
        performReal("FRTSSB", oldstock + "|0");
        Utils.putString(UI_SORT_SELECTED, filterSort.getText().toString());
    }

    /**
     * Resumes like onResume, but registers the adapter as an onBrokerActivityVolumeListener and
     * subscribes to PARSER_TRADESUMMSB with the key "PARSER_TRADESUMMSB|stock" instead of sending
     * TR_TSSB; onStop456 undoes both with the same key.
     */
    public void onResume435() {
        super.onResume();
        oldstock = Utils.getString(UI_STOCK_SELECTED, "");

        String defsort = Utils.getString(UI_SORT_SELECTED, "Buy");
        filterSort.setText(defsort);
        filter();

        if (!oldstock.isEmpty()) {
            searchStock.setText(oldstock);

            DataFeedApplication.getInstance()
                    .addUIListener(onBrokerActivityVolumeListener.class,
                            brokerListSummByStockAdapter);

            FeedParser.getInstance().subscribe(FeedParser.PARSER_TRADESUMMSB,
                    FeedParser.PARSER_TRADESUMMSB + "|" + oldstock);
        }

    }

    /**
     * Stock code last read in onResume; it builds the FRTSSB payloads and the subscription key.
     */
    String oldstock;

    public void onStop456() {
        super.onStop();
        // Checks for null as well as empty because the field starts out null until a resume method
        // assigns it.
        if (oldstock != null && !oldstock.isEmpty()) {
            FeedParser.getInstance().unsubscribe(FeedParser.PARSER_TRADESUMMSB,
                    FeedParser.PARSER_TRADESUMMSB + "|" + oldstock);

            DataFeedApplication.getInstance()
                    .removeUIListener(onBrokerActivityVolumeListener.class,
                            brokerListSummByStockAdapter);
        }
        Utils.putString(UI_SORT_SELECTED, filterSort.getText().toString());
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and detaches their click listeners; the binder throws if
        // unbind runs a second time.
        binder.unbind();
    }

    @Override
    public void onStarted(NetworkProcessor processor) {
        // Posted through runOnUIThread so the progress view is only touched on the UI thread,
        // whichever thread the network layer calls from.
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
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        // The stack trace is printed first, then progress is hidden and the error is shown on the
        // UI thread.
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showError(networkProcessor, e);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
        // The cast throws ClassCastException for any transaction that is not an
        // EQStringTCPTransaction.
        final EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
        LogManager.i(this, "onTransactionReceived." + tr.getTypedata() + ":" + tr.getData());

        if (tr.getTypedata().equals(FeedEngine.TR_TSSB)) {
            // The literal reply "empty" means there are no rows; parsing is skipped, but the
            // FRTSSB flag 1 is still sent below.
            if (!tr.getData().equals("empty")) {
                // One TradeSummary per line; render runs on it before the adapter's newMessage
                // receives it.
                String[] resoponse = tr.getData().split("\n");
                for (String res : resoponse) {
                    TradeSummary m = new TradeSummary(res);
                    TradeSummSBParser.render(m);
                    brokerListSummByStockAdapter.newMessage(m);
                }
            }
            performReal("FRTSSB", oldstock + "|1");
        }

    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction transaction) {
        // startsWith accepts any type beginning with RTTSSB, and the rows are parsed exactly as in
        // the snapshot path.
        if (transaction.getTypedata().startsWith("RTTSSB")) {
            String[] resoponse = transaction.getData().split("\n");
            for (String res : resoponse) {
                TradeSummary m = new TradeSummary(res);
                TradeSummSBParser.render(m);
                brokerListSummByStockAdapter.newMessage(m);
            }
        }
    }

    @Override
    public String getUiName() {
        return "ui.broker.summary";
    }
}
