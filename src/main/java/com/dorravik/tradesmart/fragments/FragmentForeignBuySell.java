/*
 * Shows a stock's foreign buy and sell history over the last 30 days in a list whose figures
 * switch between volume and value. onResume reads the stock saved under UI_STOCK_SELECTED and the
 * Volume/Value label, then sends a TR_STOCKSUMM_INV_HIST request for "stock|F|start|end" with this
 * fragment as its NetworkClient. onTransactionReceived splits the reply into lines, and
 * processStockSummInvHist rebuilds the adapter's rows on the UI thread. Tapping filterVolume flips
 * the label and redraws the list with that type; onStop saves the label for the next resume.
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
import com.brarizo.etop.mobile.feed.engine.Callback;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.model.ForeignBuySell;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddStock;
import com.dorravik.tradesmart.adapters.ForeignBuySellAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class FragmentForeignBuySell extends BaseFragment implements NetworkClient {
    @BindView(R.id.filterBuySell)
    SFUIRegular filterBuySell;
    @BindView(R.id.filterVolume)
    SFUIRegular filterVolume;
    @BindView(R.id.searchStock)
    EditText searchStock;
    @BindView(R.id.btnSearch)
    ImageView btnSearch;
    @BindView(R.id.list_foreign_buy_sell)
    RecyclerView list_foreign_buy_sell;


    /**
     * Created in initView; onResume calls setType on it, so onCreateView must have run first.
     */
    private ForeignBuySellAdapter adapter;

    private View view;
    Unbinder binder;

    /**
     * Preference key for the selected stock, handed to AddStock and read back in onResume.
     */
    private String UI_STOCK_SELECTED = "fragment.foreign.buysell";
    private String UI_SORT_SELECTED = "fragment.foreign.buysell.filter";
    /**
     * Labels cycled by filterVolume; the label shown is passed to the adapter's setType and saved
     * under UI_SORT_SELECTED.
     */
    private String[] svolval = {"Volume", "Value"};

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_foreign_buy_sell, container, false);
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public void initView() {
        adapter = new ForeignBuySellAdapter(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        list_foreign_buy_sell.setLayoutManager(llm);
        list_foreign_buy_sell.setItemAnimator(new DefaultItemAnimator());
        list_foreign_buy_sell.setAdapter(adapter);

        filterVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIndexByName returns 0 for unknown text, so "Volume" goes from 0 to 1
                // ("Value"), and "Value" goes from 1 to 2, which reaches the length and wraps to
                // 0. Unknown text also ends on "Value".
                Integer index = getIndexByName(filterVolume.getText().toString());
                index++;
                if (index >= svolval.length) index = 0;
                filterVolume.setText(svolval[index]);
                // notifyDataSetChanged redraws every row with the new type; no data is fetched
                // again.
                adapter.setType(filterVolume.getText().toString());
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Linear search over svolval; a miss returns 0, the index of "Volume".
     */
    public Integer getIndexByName(String s) {

        for (int i = 0; i < svolval.length; i++) {
            if (svolval[i].equals(s)) return i;
        }
        return 0;
    }


    /**
     * Only btnSearch opens AddStock; searchStock is bound but has no click handler.
     */
    @OnClick({R.id.btnSearch})
    public void onClickSearch() {
        Intent i = new Intent(getContext(), AddStock.class);
        i.putExtra("title", "Add Stock");
        i.putExtra(AddStock.UI_TARGET_STOCK_SELECTED, UI_STOCK_SELECTED);
        i.putExtra(AddStock.UI_SYNC_ORDERPAD, "true");
        startActivity(i);
    }

    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    public void onStop() {
        super.onStop();
        // Saves the label shown; onResume restores it with "Volume" as the default.
        Utils.putString(UI_SORT_SELECTED, filterVolume.getText().toString());
    }

    public void onResume() {
        super.onResume();
        oldstock = Utils.getString(UI_STOCK_SELECTED, "");

        String defsort = Utils.getString(UI_SORT_SELECTED, "Volume");
        // The type is set on the adapter before any rows arrive, so the first fill already uses
        // it.
        adapter.setType(defsort);
        filterVolume.setText(defsort);

        LogManager.i(this, "onresume " + oldstock);
        if (!oldstock.isEmpty()) {
            // The window ends on OrderIDGenerator.getTime() and starts 30 calendar days earlier,
            // both formatted yyyy-MM-dd; Calendar.add moves the month or year back when the
            // subtraction crosses one.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(OrderIDGenerator.getTime());


            String endDate = df.format(cal.getTime());
            cal.add(java.util.Calendar.DAY_OF_MONTH, -30);
            String startDate = df.format(cal.getTime());

            EQStringTCPTransaction tr = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCKSUMM_INV_HIST);
            // The reply returns through onTransactionReceived with type TR_STOCKSUMM_INV_HIST.
            tr.setData(oldstock + "|F|" + startDate + "|" + endDate);
            tr.setNetworkClient(this);
            FeedEngine.getInstance().performTransaction(tr);

        }
        // Runs whether or not a stock is stored, so the field always mirrors the stored value.
        searchStock.setText(oldstock);

    }

    private String oldstock;

    /**
     * Same setup as onResume, but fetches through FeedConnection with a Callback. Each reply line
     * is split on "|" into a ForeignBuySell, and the adapter is cleared and refilled inside the
     * callback. Only notifyDataSetChanged is posted to the UI thread.
     */
    public void onResume456() {
        super.onResume();
        oldstock = Utils.getString(UI_STOCK_SELECTED, "");

        String defsort = Utils.getString(UI_SORT_SELECTED, "Volume");
        adapter.setType(defsort);
        filterVolume.setText(defsort);

        LogManager.i(this, "onresume " + oldstock);
        if (!oldstock.isEmpty()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(OrderIDGenerator.getTime());


            String endDate = df.format(cal.getTime());
            cal.add(java.util.Calendar.DAY_OF_MONTH, -30);
            String startDate = df.format(cal.getTime());
            FeedConnection.getInstance().
                    getStockSummInvHistory(oldstock, "F", startDate, endDate, new Callback() {
                @Override
                public void onMessage(final String msg) {

                    String[] res = msg.split("\n");
                    adapter.clear();
                    Vector<ForeignBuySell> data = new Vector<>();
                    for (String str : res) {
                        String[] val = str.split("\\|");
                        data.add(new ForeignBuySell(val));
                    }
                    adapter.add(data);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                    LogManager.i(this, "onmsg " + msg);
                }
            });
        }
        searchStock.setText(oldstock);

    }

    @Override
    public void onStarted(NetworkProcessor processor) {
        // Posted through runOnUIThread so the progress view is only touched on the UI thread.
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
        LogManager.i(this, "ontrx=" + tr.getTypedata() + ":" + tr.getData());

        if (tr.getTypedata().equals(FeedEngine.TR_STOCKSUMM_INV_HIST)) {

            // For "empty" the adapter is cleared, so no rows from the previous stock stay
            // visible.
            if (!tr.getData().equals("empty")) {
                // Rows are separated by newlines; processStockSummInvHist then splits each line on
                // "|" into fields.
                String[] val = tr.getData().split("\n");
                processStockSummInvHist(val);
            } else {
                processStockSummInvHist(new String[0]);
            }

        }
    }

    /**
     * Clears the adapter and refills it with one ForeignBuySell per line. The lines are parsed on
     * the calling thread, and the adapter change and notify are posted to the UI thread.
     */
    public void processStockSummInvHist(String[] res) {

        // Declared final so the Runnable below can capture it; parsing finishes before the post,
        // so the UI thread only swaps in the rows.
        final Vector<ForeignBuySell> data = new Vector<>();
        for (String str : res) {
            // The pipe is escaped because String.split takes a regular expression, in which a bare
            // | is an alternation that matches the empty string.
            String[] val = str.split("\\|");
            data.add(new ForeignBuySell(val));
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Clear, add and notify run in one posted Runnable, so the adapter's data and its
                // change notification happen together on the UI thread.
                adapter.clear();
                adapter.add(data);
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public String getUiName() {
        return "ui.foreign.bs";
    }
}
