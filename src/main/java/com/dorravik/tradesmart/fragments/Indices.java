/*
 * Shows a market summary screen: a header with the COMPOSITE index value and a tabbed list that
 * switches among world indices, currencies and commodity indices. onCreateView builds three
 * adapters and restores the last chosen tab from DataCache. onResume registers a listener for
 * index updates and sends the global index and currency transactions with this fragment as network
 * client. Replies arrive in onTransactionReceived and streamed updates in onRealTransaction; both
 * split the payload into lines that processIndices or processForex feed to the adapters. onStop
 * undoes the registrations.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.parser.CurrencyParser;
import com.brarizo.etop.mobile.feed.engine.parser.GlobalIdxParser;
import com.brarizo.etop.mobile.feed.listener.onCurrencyListener;
import com.brarizo.etop.mobile.feed.listener.onGlobalIndicesListener;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.model.Currency;
import com.brarizo.etop.mobile.feed.model.GlobalIndices;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.CurrencyAdapter;
import com.dorravik.tradesmart.adapters.GlobalIndicesAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Indices extends BaseFragment implements NetworkClient {

    /**
     * Root of the inflated layout. setUpTitle and setUpList look up every child view through it,
     * so it must be assigned before initView runs.
     */
    View view;
    private RecyclerView list_indices;
    private GlobalIndicesAdapter indicesCommodity;
    private GlobalIndicesAdapter indicesWorld;
    private List<com.dorravik.tradesmart.models.Indices> indicesList = new ArrayList<>();
    /**
     * DataCache key under which the chosen tab index (0, 1 or 2) is saved, so the tab is restored
     * when the fragment's view is built again.
     */
    public String DEFAULT_INDICES_ADAPTER = "DEFAULT_INDICES_ADAPTER";
    private RecyclerView list_commodity;
    private RecyclerView list_currency;
    private CurrencyAdapter currencyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_indices, container, false);
        // Must follow the inflate, because initView reads view.
        initView();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogManager.i(this, "onStop");
        // Releases the three adapters and the composite listener registered as UI listeners. It
        // then sends FRIND and FRFRX with "0", the same codes onTransactionReceived sends with "1".
        DataFeedApplication.getInstance().removeUIListener(onGlobalIndicesListener.class, indicesCommodity);
        DataFeedApplication.getInstance().removeUIListener(onGlobalIndicesListener.class, indicesWorld);
        DataFeedApplication.getInstance().removeUIListener(onCurrencyListener.class, currencyAdapter);
        DataFeedApplication.getInstance().removeUIListener(onIndicesReceiverListener.class, indicesReceiverListener);
        performReal("FRIND", "0");
        performReal("FRFRX", "0");
    }

    /**
     * Creates the adapters before setUpList, because setUpList ends in setupAdapter, which hands
     * one of them to the RecyclerView. setUpTitle must also run before setUpList, which styles the
     * tab views that setUpTitle finds.
     */
    private void initView() {
        // The boolean flag is the only difference between the two index adapters: the true one is
        // shown on tab 0 and the false one on tab 2.
        indicesCommodity = new GlobalIndicesAdapter(getContext(), false);
        indicesWorld = new GlobalIndicesAdapter(getContext(), true);
        currencyAdapter = new CurrencyAdapter(getContext());
        setUpTitle();
        setUpList();
    }

    private SFUISemiBold tvIndicesTitle;
    private SFUIRegular tvIndicesDesc;
    private SFUIRegular indices;
    private SFUIRegular currency;
    private SFUIRegular commodity;

    /**
     * Binds the header and tab views and installs one click handler per tab. Each handler
     * highlights its own tab with the radius_full_bluesky drawable and white text, and resets the
     * other two to a white background with black text. It then saves its index under
     * DEFAULT_INDICES_ADAPTER and calls setupAdapter to swap the list content.
     */
    private void setUpTitle() {
        tvIndicesTitle = view.findViewById(R.id.tvIndicesTitle);
        tvIndicesDesc = view.findViewById(R.id.tvIndicesDesc);
        indices = view.findViewById(R.id.indices);
        currency = view.findViewById(R.id.currency);
        // The commodity tab is the view with id btnMonthly.
        commodity = view.findViewById(R.id.btnMonthly);

        indices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                indices.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

                currency.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                commodity.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                // Saving before setupAdapter lets the next setUpList restore this tab; for
                // example, tapping indices stores 0 and shows indicesWorld.
                DataCache.getInstance(getContext()).put(DEFAULT_INDICES_ADAPTER, new Integer(0));
                selectedAdapter = 0;
                setupAdapter();
            }
        });

        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currency.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

                indices.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                commodity.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                // Index 1 selects currencyAdapter in setupAdapter.
                DataCache.getInstance(getContext()).put(DEFAULT_INDICES_ADAPTER, new Integer(1));
                selectedAdapter = 1;
                setupAdapter();
            }
        });

        commodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                commodity.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
                commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

                indices.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                currency.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

                // Index 2 selects indicesCommodity in setupAdapter.
                DataCache.getInstance(getContext()).put(DEFAULT_INDICES_ADAPTER, new Integer(2));

                selectedAdapter = 2;
                setupAdapter();
            }
        });

    }

    /**
     * Current tab: 0 is world indices, 1 is currencies, 2 is commodity indices. Any other value
     * makes setupAdapter set no new adapter.
     */
    private Integer selectedAdapter = 0;

    /**
     * Configures the vertical list, restores the saved tab, styles the tab views to match it and
     * attaches the matching adapter.
     */
    private void setUpList() {
        list_indices = view.findViewById(R.id.list_indices);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_indices.setLayoutManager(mLayoutManager);
        list_indices.setItemAnimator(new DefaultItemAnimator());

        // Writes 0 when the key has no value, so a first run starts on the indices tab and the
        // read below returns a value.
        if (DataCache.getInstance(getContext()).get(DEFAULT_INDICES_ADAPTER, new Integer(0)) == null)
            DataCache.getInstance(getContext()).put(DEFAULT_INDICES_ADAPTER, new Integer(0));
        // The stored value is cast to Integer, so this key must only ever hold Integer values; the
        // click handlers store 0, 1 or 2.
        selectedAdapter = (Integer) DataCache.getInstance(getContext()).get(DEFAULT_INDICES_ADAPTER, 0);

        if (selectedAdapter == 0) {

            indices.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
            indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            currency.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            commodity.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

        } else if (selectedAdapter == 1) {

            currency.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
            currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            indices.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            commodity.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            // Only a restored currency tab sends FRFRX with "1" during setup; the other two tabs
            // send nothing here.
            performReal("FRFRX", "1");
        } else if (selectedAdapter == 2) {
            commodity.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radius_full_bluesky));
            commodity.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            indices.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            indices.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            currency.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currency.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }

        // Runs after the tab styling; a stored value other than 0, 1 or 2 leaves the tabs unstyled
        // and no adapter attached.
        setupAdapter();

    }

    /**
     * Maps the current tab index to one of the three adapters made in initView. It only replaces
     * the RecyclerView adapter, and processIndices and processForex feed all adapters whatever tab
     * is shown, so a hidden adapter keeps receiving rows.
     */
    public void setupAdapter() {
        if (selectedAdapter == 0)
            list_indices.setAdapter(indicesWorld);
        else if (selectedAdapter == 1)
            list_indices.setAdapter(currencyAdapter);
        else if (selectedAdapter == 2)
            list_indices.setAdapter(indicesCommodity);
    }

    private void populateIndicesList() {
        indicesList.clear();
        com.dorravik.tradesmart.models.Indices dummy1 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy1);
        com.dorravik.tradesmart.models.Indices dummy2 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy2);
        com.dorravik.tradesmart.models.Indices dummy3 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy3);
        com.dorravik.tradesmart.models.Indices dummy4 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy4);
        com.dorravik.tradesmart.models.Indices dummy5 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy5);
        com.dorravik.tradesmart.models.Indices dummy6 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy6);
        com.dorravik.tradesmart.models.Indices dummy7 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy7);
        com.dorravik.tradesmart.models.Indices dummy8 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy8);
        com.dorravik.tradesmart.models.Indices dummy9 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy9);
        com.dorravik.tradesmart.models.Indices dummy10 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy10);
        com.dorravik.tradesmart.models.Indices dummy11 = new com.dorravik.tradesmart.models.Indices("USD-IDR", "14.064,000", "0.999%");
        indicesList.add(dummy11);
    }

    /**
     * Created once in onResume and reused, so onStop removes the same instance that was added.
     */
    private onIndicesReceiverListener indicesReceiverListener = null;

    @Override
    public void onResume() {
        super.onResume();
        LogManager.i(this, "onresume");
        // Skipping the rebuild on later resumes keeps one listener identity for both add and
        // remove.
        if (indicesReceiverListener == null) {
            indicesReceiverListener = new onIndicesReceiverListener() {
                @Override
                public void newMessage(final com.brarizo.etop.mobile.feed.model.Indices model) {
                    // Only the COMPOSITE index updates the header; every other index code is
                    // ignored by this listener.
                    if (model.getCode().equals("COMPOSITE")) {

                        // View changes are posted through runOnUIThread; the Runnable captures
                        // model, which is why the parameter is final.
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                tvIndicesTitle.setText(model.getFormattedLast());
                                tvIndicesTitle.setTextColor(model.getColorLast());
                                // The minus sign is stripped only from the percent. For example,
                                // change "-12.50" and percent "-0.25%" render as "-12.50 (0.25%)",
                                // and the color comes from getColorLast.
                                tvIndicesDesc.setText(model.getFormattedChange() + " (" + model.getFormattedPercent().replace("-", "") + ")");
                                tvIndicesDesc.setTextColor(model.getColorLast());
                            }
                        });

                    }
                }

                @Override
                public void newMessage(Vector<com.brarizo.etop.mobile.feed.model.Indices> values) {
                    for (com.brarizo.etop.mobile.feed.model.Indices value : values) {
                        newMessage(value);
                    }
                }
            };
        }
        // Registered on every resume, matching the removal in onStop.
        DataFeedApplication.getInstance().addUIListener(onIndicesReceiverListener.class, indicesReceiverListener);

        // Requests global index data. The reply reaches onTransactionReceived because this
        // fragment is set as the network client.
        EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_GLOBAL_INDICE);
        transaction.setCompressed(true);
        transaction.setNetworkClient(this);
        FeedEngine.getInstance().performTransaction(transaction);

        // The same kind of request for currency data, with the same two properties set.
        EQStringTCPTransaction transactionForex = FeedEngine.getInstance().createTransaction(FeedEngine.TR_CURRENCY);
        transactionForex.setNetworkClient(this);
        transactionForex.setCompressed(true);
        FeedEngine.getInstance().performTransaction(transactionForex);

    }

    @Override
    public void onStarted(NetworkProcessor aClient) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor aClient) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });

    }

    @Override
    public void onExceptionThrown(NetworkProcessor aClient, TransactionException e) {
        // A failed transaction only logs its stack trace and hides progress; no retry or message
        // follows.
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor aClient, Transaction trans) {
        final EQStringTCPTransaction tr = (EQStringTCPTransaction) trans;
        LogManager.i(this, "onReal = " + tr.getTypedata() + ":" + tr.getData());
        if (tr.getTypedata().equals(FeedEngine.TR_GLOBAL_INDICE)) {
            processIndices(tr.getData().split("\n"));
        } else if (tr.getTypedata().equals(FeedEngine.TR_CURRENCY)) {
            processForex(tr.getData().split("\n"));
        }
        // FRIND and FRFRX are both sent with "1" after every reply, whatever its type. Because
        // onResume sends two transactions, each code is sent twice.
        performReal("FRIND", "1");
        performReal("FRFRX", "1");

    }

    /**
     * Turns each nonempty line into a GlobalIndices, lets GlobalIdxParser.render fill it in, and
     * passes the same object to both index adapters. The adapters are refreshed once after the
     * loop, on the UI thread.
     */
    public void processIndices(String[] msgs) {
        for (String msg : msgs) {
            // Splitting on "\n" yields empty strings for blank lines; for example, "A\n\nB" gives
            // "A", "", "B". Empty strings are skipped rather than parsed.
            if (!msg.isEmpty()) {
                GlobalIndices global = new GlobalIndices(msg);
                GlobalIdxParser.render(global);
                indicesCommodity.newMessage(global);
                indicesWorld.newMessage(global);

            }
        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                indicesCommodity.notifyDataSetChanged();
                indicesWorld.notifyDataSetChanged();
            }
        });
    }

    /**
     * Follows the same flow as processIndices for currency lines. Each nonempty line becomes a
     * Currency, is rendered by CurrencyParser and goes to currencyAdapter, followed by one refresh
     * on the UI thread.
     */
    public void processForex(String[] msgs) {
        for (String msg : msgs) {
            if (!msg.isEmpty()) {
                Currency curr = new Currency(msg);
                CurrencyParser.render(curr);
                currencyAdapter.newMessage(curr);

            }
        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                currencyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction tr) {
        if (tr.getTypedata().equals("RTIND")) {
            if (!tr.getData().equals("empty")) {
                processIndices(tr.getData().split("\n"));
            }

        } else if (tr.getTypedata().equals("RTFRX")) {
            if (!tr.getData().equals("empty")) {
                processForex(tr.getData().split("\n"));
            }

        }
    }

    @Override
    public String getUiName() {
        return "ui.indices";
    }
}
