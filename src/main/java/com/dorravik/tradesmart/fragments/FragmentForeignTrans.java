/*
 * Shows a two-part table of trade summary records whose row order follows a Buy/Sell and
 * Volume/Value choice. The body and header lists scroll together both vertically and horizontally.
 * On resume the fragment restores the saved choice, builds a comparator from it and requests a
 * TR_TSSI snapshot. Its newline-separated records, and later RTTSSI pushes, pass through
 * processTSSI into the shared ForeignSortAndFilter that both adapters read. On stop it saves the
 * choice and sends performReal("FRTSSI","0"), the counterpart of the "1" sent once the snapshot
 * arrives.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummStockInvParser;
import com.brarizo.etop.mobile.feed.listener.onTradeSummStockInvListener;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.etop.mobile.feed.model.TradeSummaryInv;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.foreigntrans.ForeignSortAndFilter;
import com.dorravik.tradesmart.adapters.foreigntrans.ForeignTransAdapterBody;
import com.dorravik.tradesmart.adapters.foreigntrans.ForeignTransAdapterFirstBody;
import com.dorravik.tradesmart.adapters.foreigntrans.ForeignTransAdapterHeader;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Comparator;

public class FragmentForeignTrans extends BaseFragment implements  NetworkClient {

    private Unbinder unbinder;
    private View view;

    @BindView(R.id.list_body)
    AligningRecyclerView list_body;

    @BindView(R.id.list_header)
    AligningRecyclerView list_header;

    @BindView(R.id.list_firstheader)
    AligningRecyclerView list_firstheader;

    @BindView(R.id.body_scroll_horizontal)
    MyHorizontalScrollView body_scroll_horizontal;
    @BindView(R.id.header_scroll)
    MyHorizontalScrollView header_scroll;

    @BindView(R.id.filterBuySell)
    SFUIRegular filterBuySell;
    @BindView(R.id.filterVolume)
    SFUIRegular filterVolume;

    /**
     * Shared by the header and body adapters and fed every parsed record, so it must exist before
     * either adapter is built.
     */
    private ForeignSortAndFilter foreignSortAndFilter ;
    private ForeignTransAdapterBody foreignTransAdapterBody ;
    private ForeignTransAdapterHeader foreignTransAdapterHeader ;

    /**
     * Array order sets the tap cycle, Buy then Sell. The same strings are persisted and matched in
     * getSortBSVolVal, so a label changed here must change there too.
     */
    private String sfbuysell[] = {
            "Buy",
            "Sell"
    };
    private String sfvolume[] = {
            "Volume",
            "Value"
    };

    /**
     * Preference keys under which the current filter labels are saved in onStop and read back in
     * onResume.
     */
    private String SORT_BS = "foreign.sort.bs";
    private String SORT_VOLVAL = "foreign.sort.volval";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come before initData, which attaches listeners to the bound filter views.
        // initData must run before the adapters are built because they take foreignSortAndFilter.
        view = inflater.inflate(R.layout.fragment_foreign_trans,container,false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        setUpFirstHeaderBody();
        setUpListHeader();
        setUpListBody();
        syncList();
        return view;
    }

    public void initData(){
        foreignSortAndFilter = new ForeignSortAndFilter();
        filterBuySell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances to the next label, wrapping at the end. From "Sell", index 1+1=2
                // reaches the length 2 and becomes 0, giving "Buy". Unknown text gives -1+1=0,
                // which also resets to "Buy".
                String current = filterBuySell.getText().toString();
                Integer index = getIndexFilterSort(current)+1;
                if(index >= sfbuysell.length) index = 0;
                filterBuySell.setText(sfbuysell[index]);
                // The new comparator is set before filterChange is called on the shared object.
                filter();
                foreignSortAndFilter.filterChange();
            }
        });
        filterVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current = filterVolume.getText().toString();
                Integer index = getIndexFilterSortVolVal (current)+1;
                if(index >= sfvolume.length) index = 0;
                filterVolume.setText(sfvolume[index]);
                filter();
                foreignSortAndFilter.filterChange();
            }
        });
    }

    private void syncList() {
        // Each vertical listener mirrors its scroll onto the other list.
        final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[3];
        scrollListeners[0] = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Detaching the opposite listener around scrollBy stops the mirrored scroll from
                // firing back into this list and bouncing forever.
                list_body.removeOnScrollListener(scrollListeners[1]);
                list_body.scrollBy(dx, dy);
                list_body.addOnScrollListener(scrollListeners[1]);
            }
        };
        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                list_header.removeOnScrollListener(scrollListeners[0]);
                list_header.scrollBy(dx, dy);
                list_header.addOnScrollListener(scrollListeners[0]);
            }
        };

        list_header.addOnScrollListener(scrollListeners[0]);
        list_body.addOnScrollListener(scrollListeners[1]);


        header_scroll = (MyHorizontalScrollView) view.findViewById(R.id.header_scroll);
        body_scroll_horizontal = (MyHorizontalScrollView) view.findViewById(R.id.body_scroll_horizontal);
        // Only the horizontal offset is copied. A scrollTo to the position a view already holds
        // raises no change, so the two views settle instead of looping.
        body_scroll_horizontal.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                header_scroll.scrollTo(l, 0);
            }
        });
        header_scroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                body_scroll_horizontal.scrollTo(l, 0);
            }
        });

    }

    private void setUpListBody() {
        foreignTransAdapterBody = new ForeignTransAdapterBody(getContext(),foreignSortAndFilter) ;
        LinearLayoutManager lm2 = new LinearLayoutManager(getContext());
        list_body.setLayoutManager(lm2);
        list_body.setItemAnimator(new DefaultItemAnimator());
        list_body.setAdapter(foreignTransAdapterBody);
    }

    /**
     * The first column gets no stored adapter reference and does not use foreignSortAndFilter.
     */
    private void setUpFirstHeaderBody() {
        LinearLayoutManager lm2 = new LinearLayoutManager(getContext());
        list_firstheader.setLayoutManager(lm2);
        list_firstheader.setItemAnimator(new DefaultItemAnimator());
        list_firstheader.setAdapter(new ForeignTransAdapterFirstBody(getContext()));
    }

    private void setUpListHeader() {
        foreignTransAdapterHeader = new ForeignTransAdapterHeader(getContext(),foreignSortAndFilter) ;
        LinearLayoutManager lm2 = new LinearLayoutManager(getContext());
        list_header.setLayoutManager(lm2);
        list_header.setItemAnimator(new DefaultItemAnimator());
        list_header.setAdapter(foreignTransAdapterHeader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field, so no view may be touched after this point.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // "Buy" and "Volume" are the fallbacks used before anything has been saved.
        String bysell = Utils.getString(SORT_BS,"Buy");
        filterBuySell.setText(bysell);
        String volval = Utils.getString(SORT_VOLVAL,"Volume");
        filterVolume.setText(volval);
        filter();
        // Asks for a snapshot with the literal payload "empty". Because this fragment is the
        // network client, progress, error and result callbacks come back to the methods below.
        EQStringTCPTransaction etMTCPtransaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_TSSI);
        etMTCPtransaction.setNetworkClient(this) ;
        etMTCPtransaction.setData("empty");
        etMTCPtransaction.setCompressed(true) ;
        FeedEngine.getInstance().performTransaction(etMTCPtransaction);
    }


    /**
     * Restores the same labels as onResume. It then receives data through a UI listener and parser
     * subscription instead of a socket transaction, and onStop456 reverses those steps.
     */
    public void onResume456() {
        super.onResume();
        String bysell = Utils.getString(SORT_BS,"Buy");
        filterBuySell.setText(bysell);
        String volval = Utils.getString(SORT_VOLVAL,"Volume");
        filterVolume.setText(volval);
        filter();
        DataFeedApplication.getInstance().addUIListener(onTradeSummStockInvListener.class,foreignSortAndFilter);
        FeedParser.getInstance().subscribe(FeedParser.PARSER_TRADESUMMSTOCKINV,FeedParser.PARSER_TRADESUMMSTOCKINV);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The labels are saved as displayed text, which is why they must stay equal to the entries
        // of sfbuysell and sfvolume.
        String bs = filterBuySell.getText().toString();
        String vv = filterVolume.getText().toString();
        Utils.putString(SORT_BS,bs);
        Utils.putString(SORT_VOLVAL,vv);
        performReal("FRTSSI","0");
    }


    public void onStop456() {
        super.onStop();
        String bs = filterBuySell.getText().toString();
        String vv = filterVolume.getText().toString();
        Utils.putString(SORT_BS,bs);
        Utils.putString(SORT_VOLVAL,vv);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_TRADESUMMSTOCKINV,FeedParser.PARSER_TRADESUMMSTOCKINV);
        DataFeedApplication.getInstance().removeUIListener(onTradeSummStockInvListener.class,foreignSortAndFilter);
    }

    public void filter(){
        String buysell = filterBuySell.getText().toString();
        String volval = filterVolume.getText().toString();
        foreignSortAndFilter.setCompare(getSortBSVolVal(buysell,volval));
    }

    /**
     * Maps a label pair to a comparator. "Buy" passes false and "Sell" passes true, with Volume
     * using getTopBrokerByNet and Value using getTopBrokerByNetVal. Any other text returns null,
     * and that null is still handed to setCompare.
     */
    private Comparator getSortBSVolVal(String buysell,String volval){
        if (volval.equals("Volume")){
            if (buysell.equals("Buy")){
                return   TradeSummary.getTopBrokerByNet(false);
            }
            if (buysell.equals("Sell")){
                return TradeSummary.getTopBrokerByNet(true);
            }
        }else  if (volval.equals("Value")){
            if (buysell.equals("Buy")){
                return  TradeSummary.getTopBrokerByNetVal(false);
            }
            if (buysell.equals("Sell")){
                return  TradeSummary.getTopBrokerByNetVal(true);
            }
        }
        return null;
    }


    /**
     * Linear search returning the position in sfbuysell, or -1 if absent. Callers add 1, so -1
     * lands on the first entry.
     */
    public Integer getIndexFilterSort(String data){
        for (int i = 0; i < sfbuysell.length; i++) {
            if (sfbuysell[i].equals(data)) return i;
        }
        return -1;
    }

    public Integer getIndexFilterSortVolVal(String data){
        for (int i = 0; i < sfvolume.length; i++) {
            if (sfvolume[i].equals(data)) return i;
        }
        return -1;
    }

    @Override
    public void onStarted(final NetworkProcessor networkProcessor) {
        // UI work in these callbacks is wrapped in runOnUIThread so it runs on the UI thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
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
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        // Assumes every transaction sent to this client is an EQStringTCPTransaction. Only the
        // TR_TSSI reply is acted on.
        EQStringTCPTransaction transc = (EQStringTCPTransaction) transaction ;
        if (transc.getTypedata().equals(FeedEngine.TR_TSSI)){
            // A payload of exactly "empty" means no records, but real-time updates are still
            // switched on below.
            if (!transc.getData().equals("empty")){
                String[] data = transc.getData().split("\n");
                processTSSI(data);
            }
            // snapshot handled, switch to real-time updates
            performReal("FRTSSI","1");
        }
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction transaction) {
        // Matches on the prefix, so any type data beginning with "RTTSSI" is accepted.
        if (transaction.getTypedata().startsWith("RTTSSI")){
            String[] data = transaction.getData().split("\n");
            processTSSI(data);
        }
    }

    /**
     * Each line becomes one TradeSummaryInv. It is passed through TradeSummStockInvParser.render
     * before it reaches foreignSortAndFilter, so the sorter receives the object after rendering.
     */
    public void processTSSI(String[] datas){
        for (String msg : datas) {
            TradeSummaryInv tradeSummaryInv = new TradeSummaryInv(msg);
            TradeSummStockInvParser.render(tradeSummaryInv);
            foreignSortAndFilter.newMessage(tradeSummaryInv);
        }
    }

    @Override
    public String getUiName() {
        // Fixed name returned to BaseFragment to identify this screen.
        return "ui.foreign.trans";
    }


}
