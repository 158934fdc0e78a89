/*
 * Shows the stocks of one watchlist group in a swipe-to-delete list, with a spinner to pick,
 * create or delete groups held in the shared WatchListStore. On resume, setupWatchList rebuilds
 * the spinner, resolves the group name saved in preferences, and changeWatchListGroup fills the
 * adapter from that group's stocks, records their codes in stocktemp and two request lists, and
 * sends a stock summary request with this fragment as client. Replies reach onTransactionReceived:
 * summary rows update the list and trigger a signal request, whose rows go through arolistener.
 * Pushed updates arrive in onRealTransaction and take the same paths. Save and delete send the
 * whole store as JSON, and onStop detaches listeners and sends the request lists again with a "0!"
 * prefix.
 */
package com.dorravik.tradesmart.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.WatchListStore;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onAROListener;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockWatchListGroupListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.StringModel;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AddWatchlist;
import com.dorravik.tradesmart.adapters.WatchlistAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.models.AROSignalModel;
import com.dorravik.tradesmart.models.WatchlistModel;
import com.dorravik.tradesmart.utils.RecyclerItemTouchHelper;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Acts as its own swipe callback, stock summary listener and network client, so the summary and
 * signal requests it creates report back to the methods below rather than to separate objects.
 */
public class Watchlist extends BaseFragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, onStockSummReceiverListener, NetworkClient {
    /**
     * Preference key under which the selected group's name is kept between resumes; it is written
     * on spinner selection and before opening AddWatchlist, and read by initWatchlistGroup,
     * setupWatchList and refreshGroup.
     */
    public static String SELECTED_WATCHLIST_GROUP="selected.watchlist.group";
    View view;

    /**
     * Assigned in onResume; onTransactionReceived and onRealTransaction hand signal rows to it, so
     * they depend on onResume having run first.
     */
    private onAROListener arolistener;
    private WatchlistAdapter mAdapter;
    private List<WatchlistModel> watchList = new ArrayList<>();
    private RecyclerView list_watchlist;
    private CoordinatorLayout coordinator;
    private ImageView btnSave,btnAdd,btnDelete;
    private Spinner listWatchlistGroup;
    protected ArrayAdapter spinnerAdapter;
    protected AlertDialog dialogStockWatchlist;
    protected EditText fieldTextStockWatch;
    /**
     * Group whose stocks are listed; null when no name resolves, in which case
     * changeWatchListGroup only clears the list.
     */
    protected WatchListGroup watchListGroupSelected=null;
    private LinearLayout btn_add;
    private SFUIRegular tvIndicesTitle;
    private SFUIRegular tvIndicesDesc;
    /**
     * Codes currently shown, each wrapped in its own commas, e.g. ",AAA,,BBB,", so that
     * contains(",BBB,") matches whole codes only and a code such as "BB" does not match inside
     * "BBB".
     */
    private String stocktemp="";
    /**
     * Summary request list from the last changeWatchListGroup, one "CODE#BOARD|" per stock, e.g.
     * "AAA#RG|BBB#RG|". It is kept so the previous set can be sent with the "0!" prefix before a
     * new group replaces it, and again in onStop.
     */
    private String substocksummbulk="";
    /**
     * Signal request list in the same order, one "CODE|" per stock, e.g. "AAA|BBB|"; it is sent
     * with the "0!" and "1!" prefixes like the summary list.
     */
    private String substockarosbulk="";


    /**
     * Registered in onResume and removed in onStop. Only refreshGroup and onSaveWatchList are
     * forwarded to the fragment; the other group events are accepted and ignored here.
     */
    private onStockWatchListGroupListener onGroupWatchlistListener =new onStockWatchListGroupListener() {
        @Override
        public void refreshGroup() {
            Watchlist.this.refreshGroup();
        }

        @Override
        public void onSaveWatchList(String res) {
            Watchlist.this.onSaveWatchList(res);
        }

        @Override
        public void addGroup(String name) {
        }

        @Override
        public void removeGroup(String name) {
        }

        @Override
        public void addGroupStock(WatchListGroup watchListGroup, StockWatchList sww) {
        }

        @Override
        public void removeGroupStock(WatchListGroup watchListGroup, StockWatchList sws) {
        }
    };

    /**
     * Posts a toast to the UI thread: a reply of "ok", compared without case, reports success, and
     * any other text is shown after "Save failed". If the fragment is detached, getActivity()
     * returns null and the resulting exception is caught and printed, so no toast appears.
     */
    private void onSaveWatchList(String res){

            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(res.equalsIgnoreCase("ok")){
                            Toast.makeText( Watchlist.this.getContext(),"Save Succes" ,new Integer(2000)).show();
                        }else{
                            Toast.makeText( Watchlist.this.getContext(),"Save failed "+res ,new Integer(2000)).show();
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * setup happens in onCreateView and onResume instead.
     */
    public Watchlist() {

    }

    /**
     * Inflates the layout and wires every view before returning; onResume relies on the adapters
     * created here, so this must complete before the first resume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_watchlist, container, false);
        initView();
        return view;
    }

    /**
     * setUpView creates the spinner adapter and the create dialog, and setUpList creates mAdapter;
     * onResume then calls setupWatchList, which uses both, so neither step can be skipped.
     */
    private void initView() {
        setUpView();

        setUpList();
    }

    private void setUpView() {
        // Save asks for confirmation and then sends the whole store through saveWatchList with an
        // inline client; that client only shows progress, errors and a "Watchlist Saved" message,
        // and does not inspect the reply text.
        btnSave = (ImageView)view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilsUI.showConfirmDialog("Save Watchlist", "Are you sure want to save watchlist ", Watchlist.this.getActivity(), new UtilsUI.DialogResponse() {
                    @Override
                    public void performClick(DialogInterface dialog, int which) {
                        // Only which == C_YES_DLG continues; any other result leaves the watchlist
                        // unchanged.
                        if(which==UtilsUI.DialogResponse.C_YES_DLG){
                            // The inline client takes the save reply away from this fragment's
                            // onTransactionReceived, so a save does not trigger a store reload or
                            // list rebuild.
                            saveWatchList(new NetworkClient() {
                                @Override
                                public void onStarted(NetworkProcessor networkProcessor) {
                                    Watchlist.this.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Watchlist.this.showProgress();
                                        }
                                    });
                                }

                                @Override
                                public void onEnded(NetworkProcessor networkProcessor) {
                                    Watchlist.this.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Watchlist.this.hideProgress();
                                        }
                                    });
                                }

                                @Override
                                public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                                    e.printStackTrace();
                                    Watchlist.this.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Watchlist.this.hideProgress();
                                            Watchlist.this.showError(networkProcessor, e);
                                        }
                                    });
                                }

                                @Override
                                public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                                    Watchlist.this.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilsUI.showMessageDialog("Watchlist Saved", Watchlist.this.getActivity());
                                        }
                                    });
                                }
                            });
                        }
                    }
                });



            }
        });

        // With no group selected the create dialog is shown instead; otherwise the group name is
        // stored under the preference key before AddWatchlist starts, so the new screen and the
        // next resume see the same group.
        btn_add = (LinearLayout) view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watchListGroupSelected==null){
                    dialogStockWatchlist.show();
                }else{
                    Utils.putString(SELECTED_WATCHLIST_GROUP, watchListGroupSelected.getName());
                    startActivity(new Intent(Watchlist.this.getContext(), AddWatchlist.class));
                }

            }
        });

        btnDelete =(ImageView) view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner position is used as a store index, which lines up because
                // initWatchlistGroup adds the store's groups first, in store order, starting at
                // position 0.
                final String watclistname=((String) listWatchlistGroup.getSelectedItem());

                Integer index=listWatchlistGroup.getSelectedItemPosition();

                WatchListGroup watchListGroupToDelete=WatchListStore.getInstance().getByIndex(index);

                // The deletion proceeds only for a non-empty name, a group found at that index and
                // a group whose code is not DEFAULT_GROUP_ID, so the default group cannot be
                // deleted from here.
                if(!watclistname.isEmpty() && watchListGroupToDelete!=null && !watchListGroupToDelete.getCode().equalsIgnoreCase(WatchListGroup.DEFAULT_GROUP_ID)) {

                    UtilsUI.showConfirmDialog("Delete Watchlist", "Are you sure want to delete watchlist " + watclistname, Watchlist.this.getActivity(), new UtilsUI.DialogResponse() {
                        @Override
                        public void performClick(DialogInterface dialog, int which) {

                            if(which==UtilsUI.DialogResponse.C_YES_DLG) {

                                // The group is removed from the local store first; the full store
                                // is sent only when deleteByName reports success, and a failed
                                // send shows the error without restoring the removed group.
                                if(WatchListStore.getInstance().deleteByName(watclistname)){

                                    saveWatchList(new NetworkClient() {
                                        @Override
                                        public void onStarted(NetworkProcessor networkProcessor) {
                                            Watchlist.this.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Watchlist.this.showProgress();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onEnded(NetworkProcessor networkProcessor) {
                                            Watchlist.this.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Watchlist.this.hideProgress();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                                            e.printStackTrace();
                                            Watchlist.this.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Watchlist.this.hideProgress();
                                                    Watchlist.this.showError(networkProcessor, e);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                                            Watchlist.this.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Once the server confirms, the spinner is rebuilt
                                                    // without the deleted group and the first entry is
                                                    // selected and resolved by name; an empty entry
                                                    // leaves no selection and an empty list.
                                                    initWatchlistGroup();
                                                    listWatchlistGroup.setSelection(0);
                                                    String watclistselected=((String) listWatchlistGroup.getSelectedItem());
                                                    watchListGroupSelected=null;
                                                    if(!watclistselected.isEmpty()) {
                                                        watchListGroupSelected = WatchListStore.getInstance().getByName(watclistselected);
                                                    }
                                                    changeWatchListGroup();
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                        }
                    });
                }


            }
        });

        // Spinner entries are plain strings: group names, an empty placeholder when the store is
        // empty, and the "Create New Watchlist" entry at the end, all filled by
        // initWatchlistGroup.
        listWatchlistGroup=(Spinner)view.findViewById(R.id.listWatchlistGroup);
        spinnerAdapter = new ArrayAdapter(Watchlist.this.getActivity(), R.layout.text_spinner_form);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drowdown_item);
        listWatchlistGroup.setAdapter(spinnerAdapter);
        // Selecting the create entry opens the dialog; the button text size is set after show()
        // because AlertDialog creates its buttons only when it is first shown, so getButton would
        // give null before that.
        listWatchlistGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String name=(String) adapterView.getSelectedItem();
                 Log.i(getClass().toString(),"on item selected "+name);
                if(name.equals("Create New Watchlist")) {
                    dialogStockWatchlist.show();
                    dialogStockWatchlist.getButton(dialogStockWatchlist.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
                    dialogStockWatchlist.getButton(dialogStockWatchlist.BUTTON_NEGATIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
                }else {
                    // isEquals marks a reselection of the group already in use, such as
                    // initWatchlistGroup restoring the saved position; in that case
                    // changeWatchListGroup is skipped, so the list is not rebuilt and no new
                    // request is sent.
                    boolean isEquals=false;
                    WatchListGroup wlgroup=WatchListStore.getInstance().getByName(name);
                    if(wlgroup!=null){
                        if(watchListGroupSelected==null){
                            watchListGroupSelected=wlgroup;
                        }else if(!wlgroup.getName().equals(watchListGroupSelected.getName())){
                            watchListGroupSelected=wlgroup;
                        }else{

                            LogManager.i(Watchlist.this, "watclist group sama " + watchListGroupSelected.getName() + " " + wlgroup.getName());
                            isEquals=true;
                        }

                    }else{
                        // A name missing from the store, such as the empty placeholder, clears the
                        // selection, and changeWatchListGroup then just empties the list.
                        watchListGroupSelected=null;
                    }

                    if(watchListGroupSelected!=null) {
                        Utils.putString(SELECTED_WATCHLIST_GROUP, watchListGroupSelected.getName());
                    }
                    if(!isEquals) {
                        changeWatchListGroup();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The dialog is built here, during view setup, so it already exists when the spinner's
        // first selection or the add button needs it.
        createWatchlistDialog();


    }

    /**
     * Builds a watchlist transaction whose data is "save|" followed by the JSON of the entire
     * store, so each save sends every group rather than a change set; the caller's client receives
     * progress, errors and the reply.
     */
    public void saveWatchList(NetworkClient nc){
        EQStringTCPTransaction tr= FeedEngine.getInstance().createTransaction(FeedEngine.TR_WATCHLIST);
        tr.setNetworkClient(nc);
        tr.setData("save|"+WatchListStore.getInstance().getDataByJson().toJSONString());
        FeedEngine.getInstance().performTransaction(tr);

    }

    /**
     * Builds the create dialog once; it is reused by the spinner's create entry and the add
     * button. Save adds the typed name to the store and selects it, or falls back to position 0
     * when the name is empty or addByName refuses it; both paths then resolve the selected name
     * and rebuild the list.
     */
    public void createWatchlistDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View viewDialog = inflater.inflate(R.layout.template_field_text,null);
        fieldTextStockWatch = (EditText)viewDialog.findViewById(R.id.fieldText);
        fieldTextStockWatch.setHint("Watchlist Name");

        alertDialog.setView(viewDialog)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String wlname=Watchlist.this.fieldTextStockWatch.getText().toString();
                        LogManager.i(Watchlist.this,"get name "+wlname);
                        if(!wlname.isEmpty()){
                            if(WatchListStore.getInstance().addByName(wlname)) {

                                initWatchlistGroup();
                                // With the new group added the spinner holds, for example, g0, g1,
                                // g2 and then "Create New Watchlist"; size() - 1 = 2 selects g2,
                                // the last group entry just before the create entry.
                                listWatchlistGroup.setSelection(WatchListStore.getInstance().getListWatchlist().size()-1);
                                Log.i(getClass().toString(),"add watchlistgroup to store");

                            }else{
                                listWatchlistGroup.setSelection(0);
                                Log.i(getClass().toString(),"name already exist");
                            }
                        }else{
                            listWatchlistGroup.setSelection(0);
                            Log.i(getClass().toString(),"name already exist");
                        }

                        // The group is resolved from the spinner text rather than from wlname, so
                        // the fallback to position 0 also switches the list to that first entry.
                        String watclistselected=((String) listWatchlistGroup.getSelectedItem());
                        watchListGroupSelected=null;
                        if(!watclistselected.isEmpty()) {
                            watchListGroupSelected = WatchListStore.getInstance().getByName(watclistselected);
                        }

                        changeWatchListGroup();

                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling from the create entry moves the spinner back to position 0 so
                        // the create entry does not stay selected; cancelling from the add button
                        // leaves the current selection alone.
                        if(listWatchlistGroup.getSelectedItem().equals("Create New Watchlist")) {
                            listWatchlistGroup.setSelection(0);
                        }
                        dialogStockWatchlist.cancel();
                    }
                });

        dialogStockWatchlist = alertDialog.create();

    }


    /**
     * Clears the list and stocktemp, and when a group is selected rebuilds one row per stock,
     * saves the new request lists and sends a summary request whose reply lands in
     * onTransactionReceived.
     */
    public void changeWatchListGroup(){

        mAdapter.clear();
        stocktemp="";
        if(watchListGroupSelected!=null) {
            // The lists from the previous call are sent with the "0!" prefix before they are
            // replaced; on the first call, or after onStop has emptied them, nothing is sent.
            if(!substocksummbulk.isEmpty()) {
               performReal("FR5S", "0!" + substocksummbulk);
            }

            if(!substockarosbulk.isEmpty()) {
                performReal("FRAROS", "0!" + substockarosbulk);
            }

            StringBuffer sbfstocksummbulk=new StringBuffer("");
            StringBuffer sbfstockarosbulk=new StringBuffer("");
            for (StockWatchList sww: watchListGroupSelected.getStock()) {
                String code=sww.getStockCode();

                // Each row starts from the values stored in the watchlist entry; a summary cached
                // by the parser then overrides closing, opening, change and previous. Without one,
                // change becomes 0 and previous equals closing, e.g. a stored last of 1000 gives
                // closing 1000, previous 1000 and change 0 before calculate() runs.
                StockSummary stocksummfromwatchlist=new StockSummary();
                StockSummary stocksummfromparser= StockSummParser.getStockSumm(sww.getStockCode(),"RG");
                stocksummfromwatchlist.setCode(sww.getStockCode());
                stocksummfromwatchlist.setBoard("RG");
                stocksummfromwatchlist.setName(sww.getStockName());

                stocksummfromwatchlist.setClosing(sww.getLast());
                stocksummfromwatchlist.setOpening(sww.getOpen());
                stocksummfromwatchlist.setChange(sww.getChg());
                stocksummfromwatchlist.setHighest(sww.getHigh());
                stocksummfromwatchlist.setLowest(sww.getLow());
                stocksummfromwatchlist.setTradedFrequency(sww.getFreq());
                stocksummfromwatchlist.setTradedVolume(sww.getVol());
                stocksummfromwatchlist.setTradedValue(sww.getVal());

                if(stocksummfromparser!=null){
                    stocksummfromwatchlist.setClosing(stocksummfromparser.getClosing());
                    stocksummfromwatchlist.setOpening(stocksummfromparser.getOpening());
                    stocksummfromwatchlist.setChange(stocksummfromparser.getChange());
                    stocksummfromwatchlist.setPrevious(stocksummfromparser.getPrevious());
                }else{
                    stocksummfromwatchlist.setChange(0d);
                    stocksummfromwatchlist.setPrevious(stocksummfromwatchlist.getClosing());
                }
                stocksummfromwatchlist.calculate();
                StockSummParser.renderSS(stocksummfromwatchlist);
                // Signals already received and kept in hdataaro, keyed by stock code, are applied
                // at once so a row does not wait for the next signal message.
                String arosignal= WatchListStore.getInstance().hdataaro.get(stocksummfromwatchlist.getCode());
                if(arosignal!=null){
                    stocksummfromwatchlist.setArosignal(arosignal);
                }

                // Code AAA added to an empty stocktemp gives ",AAA,"; adding BBB next gives
                // ",AAA,,BBB,".
                stocktemp = stocktemp + ","+code+",";
                mAdapter.add(stocksummfromwatchlist,false);

                // For stocks AAA and BBB on board RG the two builders end as "AAA#RG|BBB#RG|" and
                // "AAA|BBB|".
                sbfstocksummbulk.append(sww.getStockCode());
                sbfstocksummbulk.append("#");
                sbfstocksummbulk.append(sww.getBoard());
                sbfstocksummbulk.append("|");

                sbfstockarosbulk.append(sww.getStockCode());
                sbfstockarosbulk.append("|");

            }

            substocksummbulk=sbfstocksummbulk.toString();
            substockarosbulk=sbfstockarosbulk.toString();

             // The summary request carries the new list with no prefix and names this fragment as
             // client; its reply triggers the signal request and the "1!" summary message.
             EQStringTCPTransaction tr=FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
             tr.setData(sbfstocksummbulk.toString());
             tr.setNetworkClient(this);

                FeedEngine.getInstance().performTransaction(tr);

        }

        // Runs even when no group is selected, so a cleared list is redrawn as empty.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the spinner from the store: an empty placeholder when the store has no groups, then
     * every group name in store order, then the create entry. If the saved name is found, that
     * position is selected; e.g. store [A, B] with "B" saved gives A, B, Create New Watchlist and
     * selects position 1. An unknown name leaves the selection as it was.
     */
    public void initWatchlistGroup(){
        spinnerAdapter.clear();
        int size =  WatchListStore.getInstance().getListWatchlist().size();
        if(size==0){
            spinnerAdapter.add("");
        }
        String watclistselected=Utils.getString(SELECTED_WATCHLIST_GROUP,"");
         LogManager.i(this,"initWatchlistGroup:"+size);
		int lastindex=-1;
		for (int i=0;i< WatchListStore.getInstance().getListWatchlist().size();i++){
			WatchListGroup wlg=WatchListStore.getInstance().getListWatchlist().get(i);
			spinnerAdapter.add(wlg.getName());
			if(wlg.getName().equals(watclistselected)){
				lastindex=i;
			}
		}
		  spinnerAdapter.add("Create New Watchlist");
		spinnerAdapter.notifyDataSetChanged();
		if(lastindex>=0)
			listWatchlistGroup.setSelection(lastindex);
    }


    /**
     * Creates the signal listener, loads the saved group into the list and registers this fragment
     * for stock summaries and group events; onStop removes the last two.
     */
    @Override
    public void onResume() {
        super.onResume();
        arolistener=  new onAROListener() {
            @Override
            public void newMessage(StringModel message) {
                String symbol = null;
                try {
                    // The first 8 characters of the content are skipped and the rest is split on
                    // "|"; field 0 is the stock code and field 3 the signal, e.g. a remainder of
                    // "AAA|x|y|BUY" gives code AAA and signal BULL. Content with fewer than 4
                    // fields throws, and the exception is caught and printed below.
                    String[] strData=message.getContent().substring(8, message.getContent().length()).split("\\|");

                    AROSignalModel aROSignalModel = new AROSignalModel();
                    symbol=strData[0];
                    aROSignalModel.setCode(symbol);

                    String arosignal=strData[3];
                    // SELL is stored as BEAR and BUY as BULL; any other value is kept unchanged.
                    if(arosignal.equals("SELL")){
                        arosignal="BEAR";
                    }else if(arosignal.equals("BUY")){
                        arosignal="BULL";
                    }
                    aROSignalModel.setSignal(arosignal);

                    StockSummary ss=new StockSummary();
                    ss.setCode(strData[0]);
                    ss.setBoard("RG");
                    // The example carries only the code and board RG, so the lookup finds the
                    // matching row already in the list, if any.
                    StockSummary pro = mAdapter.getEntityByExample(ss);

                    // The signal is stored even when the stock is not listed, so a later
                    // changeWatchListGroup can show it on that stock's row.
                    WatchListStore.getInstance().hdataaro.put(strData[0],arosignal);
                    if (pro != null) {
                        pro.setArosignal(arosignal);
                        // The updated row is written back and its position is used to redraw just
                        // that row, posted to the UI thread.
                        final int idx = mAdapter.addAndGetPosition(pro,false);

                        Watchlist.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(idx);

                            }
                        });


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void newMessage(Vector<StringModel> messages) {
                // Handles a batch by running the single-message steps on each message; a message
                // that fails to parse is printed and the rest of the batch still proceeds.
                Vector<Integer> listIdx = new Vector<>();
                for (StringModel message : messages) {
                    String symbol = null;
                    try {
                        String[] strData=message.getContent().substring(8, message.getContent().length()).split("\\|");
                        AROSignalModel aROSignalModel = new AROSignalModel();
                        symbol=strData[0];
                        aROSignalModel.setCode(symbol);

                        String arosignal=strData[3];
                        if(arosignal.equals("SELL")){
                            arosignal="BEAR";
                        }else if(arosignal.equals("BUY")){
                            arosignal="BULL";
                        }
                        aROSignalModel.setSignal(arosignal);
                        StockSummary ss=new StockSummary();
                        ss.setCode(strData[0]);
                        ss.setBoard("RG");
                        StockSummary pro = mAdapter.getEntityByExample(ss);

                        WatchListStore.getInstance().hdataaro.put(strData[0],arosignal);



                        if (pro != null) {
                            pro.setArosignal(arosignal);
                            final int idx = mAdapter.addAndGetPosition(pro,false);

                            Watchlist.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyItemChanged(idx);

                                }
                            });

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                for (Integer idx : listIdx) {
                    if (idx >= 0) {
                         final int idxf=idx.intValue();
                        Watchlist.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(idxf);

                            }
                        });
                    }
                }

            }
        };

       // The list is built before the summary listener is registered, so stocktemp already holds
       // the group's codes when the first updates are filtered.
       setupWatchList();
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, this);

        DataFeedApplication.getInstance().addUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
    }

    /**
     * Variant of resume that also registers the signal listener and subscribes to the "5B" feed
     * and "aro"; its batch listener collects changed positions first and redraws them afterwards.
     * onStop345 removes the same registrations.
     */
    public void onResume234() {
        super.onResume();

        initWatchlistGroup();

        String watclist=Utils.getString(SELECTED_WATCHLIST_GROUP,"");
        LogManager.i(this,"watchlistgroup:"+watclist);

        if(!watclist.isEmpty()) {
            watchListGroupSelected = WatchListStore.getInstance().getByName(watclist);

            if (watclist != null) {
                changeWatchListGroup();
                DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, Watchlist.this);
            } else {
                LogManager.i(this, "watchlist null");
            }
        }


        arolistener=  new onAROListener() {
            @Override
            public void newMessage(StringModel message) {}

            @Override
            public void newMessage(Vector<StringModel> messages) {
                Vector<Integer> listIdx = new Vector<>();
                for (StringModel message : messages) {
                    String symbol = null;
                    try {
                        String[] strData=message.getContent().substring(8, message.getContent().length()).split("\\|");

                        AROSignalModel aROSignalModel = new AROSignalModel();
                        symbol=strData[0];
                        aROSignalModel.setCode(symbol);

                        String arosignal=strData[3];
                        if(arosignal.equals("SELL")){
                            arosignal="BEAR";
                        }else if(arosignal.equals("BUY")){
                            arosignal="BULL";
                        }
                        aROSignalModel.setSignal(arosignal);
                        StockSummary ss=new StockSummary();
                        ss.setCode(strData[0]);
                        ss.setBoard("RG");
                        StockSummary pro = mAdapter.getEntityByExample(ss);

                        WatchListStore.getInstance().hdataaro.put(strData[0],arosignal);

                        if (pro != null) {
                            pro.setArosignal(arosignal);
                            // Only positions of rows found in the list are collected; the loop
                            // below redraws them on the UI thread once the whole batch is
                            // processed.
                            int idx = mAdapter.addAndGetPosition(pro,false);
                            if (idx >= 0) {
                                listIdx.add(idx);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                for (Integer idx : listIdx) {
                    if (idx >= 0) {
                        final int idxf=idx.intValue();
                        Watchlist.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               mAdapter.notifyItemChanged(idxf);

                            }
                        });
                    }
                }

            }
        };


        DataFeedApplication.getInstance().addUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
        DataFeedApplication.getInstance().addUIListener(onAROListener.class,arolistener);

        // Subscriptions made here are undone by onStop345 with the same arguments.
        FeedParser.getInstance().subscribe("5B", "5B|RG");
        FeedConnection.getInstance().subscribe("aro");


    }

    /**
     * Variant of resume that rebuilds the list from the comma-separated codes saved under
     * "watch_list_stock", using the parser's cached summary keyed "CODE#RG".
     */
    public void onResume456() {
        super.onResume();
        stocktemp = Utils.getString("watch_list_stock","");
        String[] tmps= stocktemp.split(",");
        LogManager.i(this,"onResume wathclist selected "+stocktemp);
        mAdapter.clear();
        for (String code:tmps) {
            if (!code.isEmpty()) {
                StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(code + "#RG");
                // Without a cached summary a row is made from the parser's stock record, carrying
                // only code, board RG and name.
                if (ss == null) {
                    Stock s = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(code);
                    ss = new StockSummary();
                    ss.setCode(s.getCode());
                    ss.setBoard("RG");
                    ss.setName(s.getName());

                }
                mAdapter.add(ss,false);
                LogManager.i(this, "ada watchlist " + ss + " " + mAdapter.getItemCount());
            }
        }
        mAdapter.notifyDataSetChanged();
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, this);
    }

    /**
     * Creates mAdapter and attaches a touch helper with no drag directions and left swipes only,
     * so a left swipe reaches onSwiped.
     */
    private void setUpList() {
        btnAdd =(ImageView) view.findViewById(R.id.btnAdd);
        coordinator = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        list_watchlist = (RecyclerView) view.findViewById(R.id.list_watchlist);

        mAdapter = new WatchlistAdapter(Watchlist.this.getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Watchlist.this.getContext());
        list_watchlist.setLayoutManager(mLayoutManager);
        list_watchlist.setItemAnimator(new DefaultItemAnimator());
        list_watchlist.setAdapter(mAdapter);

        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(list_watchlist);
    }

    /**
     * Adds two fixed sample rows to watchList.
     */
    private void populateWatchList() {
        WatchlistModel wot1 = new WatchlistModel("ACES","Ace Hardware Indonesia Tbk","RG","1.125","100","8,89");
        watchList.add(wot1);

        WatchlistModel wot2 = new WatchlistModel("ADHI","Adhi Karya Tbk","RG","1.850","75","4,16");
        watchList.add(wot2);
    }

    /**
     * Removes the group and summary listeners, then sends the current lists with the "0!" prefix
     * and empties them, so the next changeWatchListGroup does not send them a second time.
     */
    @Override
    public void onStop() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, this);

        if (!substocksummbulk.isEmpty()) {


              performReal("FR5S", "0!" + substocksummbulk);

            this.substocksummbulk = "";
        }

        if (!substockarosbulk.isEmpty()) {
            performReal("FRAROS", "0!" + substockarosbulk);

            substockarosbulk = "";
        }
    }

    /**
     * Counterpart of onResume234: removes the group, summary and signal listeners and undoes its
     * "aro" and "5B" subscriptions.
     */
    public void onStop345() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onStockWatchListGroupListener.class, onGroupWatchlistListener);
            FeedConnection.getInstance().unsubscribe("aro");
            FeedParser.getInstance().unsubscribe("5B", "5B|RG");
            DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, this);
            DataFeedApplication.getInstance().removeUIListener(onAROListener.class,arolistener);
    }

    /**
     * Single summaries are handled by newMessageSingle, which onTransactionReceived and
     * onRealTransaction call directly; this listener entry does nothing.
     */
    @Override
    public void newMessage(final StockSummary pro) {

    }


    /**
     * Accepts a summary only for board RG and a code listed in stocktemp, keeps the name of the
     * row already shown, applies any stored signal, writes the row back and redraws its position
     * on the UI thread when the fragment is attached.
     */
    public void newMessageSingle(final StockSummary pro) {

        // With stocktemp ",AAA,,BBB,", code BBB matches ",BBB," while code BB does not, because
        // the commas require a whole-code match.
        if (pro.getBoard().equals("RG") && stocktemp.contains(","+pro.getCode()+",")) {

            StockSummary pro2=mAdapter.getEntityByExample(pro);
            if(pro2!=null){
                pro.setName(pro2.getName());
            }

                String arosignal= WatchListStore.getInstance().hdataaro.get(pro.getCode());
                if(arosignal!=null){
                    pro.setArosignal(arosignal);
                }

                final int idx = mAdapter.addAndGetPosition(pro,false);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemChanged(idx);
                        }
                    });
                }

        }
    }

    /**
     * Stored signals are applied to every summary in the batch, matched or not; matched summaries
     * are collected here and written into the adapter on the UI thread before a full redraw.
     */
    @Override
    public void newMessage(Vector<StockSummary> messages) {
        final List<StockSummary> matched = new ArrayList<>();
        for (StockSummary pro2 : messages) {
             String arosignal= WatchListStore.getInstance().hdataaro.get(pro2.getCode());
            if(arosignal!=null){
                pro2.setArosignal(arosignal);
            }
            if (pro2.getBoard().equals("RG") && stocktemp.contains(","+pro2.getCode()+",")) {

                matched.add(pro2);

            }

        }
        Activity activity = getActivity();
        // A detached fragment has no activity to post to, so the batch is dropped after filtering.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StockSummary pro2 : matched) {
                    mAdapter.addAndGetPosition(pro2,false).intValue();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A left swipe removes the stock from the selected group (board RG), from the adapter and from
     * stocktemp; this changes only the local group, which reaches the server on the next save.
     * Undo puts the row back at its old position and re-adds the stock to the group and to
     * stocktemp.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof WatchlistAdapter.MyViewHolder) {
            // get the removed item name to display it in snack bar
            String name = mAdapter.getItem(viewHolder.getAdapterPosition()).getCode();

            // backup of removed item for undo purpose
            final StockSummary deletedItem = mAdapter.getItem(viewHolder.getAdapterPosition());
            // The position is read before removeItem, since afterwards the holder no longer maps
            // to that row.
            final int deletedIndex = viewHolder.getAdapterPosition();
            if(watchListGroupSelected!=null) {
                watchListGroupSelected.removeStock(deletedItem.getCode(),"RG");
            }
            // remove the item from recycler view
            mAdapter.removeItem(viewHolder.getAdapterPosition());
            // The whole ",CODE," entry is removed from stocktemp; undo appends a fresh ",CODE,"
            // entry instead of restoring the old one.
            stocktemp=stocktemp.replace(","+deletedItem.getCode()+",","");

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(coordinator, name + " removed from cart!", Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // undo is selected, restore the deleted item
                    mAdapter.restoreItem(deletedItem, deletedIndex);
                    // A fresh ",CODE," is appended, which still matches in the contains() checks.
                    stocktemp = stocktemp + ","+deletedItem.getCode()+",";
                    watchListGroupSelected.addStock(deletedItem.getCode(),"RG",deletedItem.getName());
                }
            });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Called through the group listener, possibly off the UI thread, so the spinner rebuild, list
     * rebuild and listener registration are posted to the UI thread.
     */
    public void refreshGroup() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWatchlistGroup();

                String watclist=Utils.getString(SELECTED_WATCHLIST_GROUP,"");
                LogManager.i(this,"watchlistgroup:"+watclist);
                if(!watclist.isEmpty()) {
                    watchListGroupSelected = WatchListStore.getInstance().getByName(watclist);

                    if (watclist != null) {
                        changeWatchListGroup();
                        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, Watchlist.this);
                    }
                }
            }
        });

    }



    /**
     * Rebuilds the spinner, then resolves the saved group name and rebuilds the list; with no
     * saved name, watchListGroupSelected and the list are left as they were.
     */
    public void setupWatchList(){


        initWatchlistGroup();

        String watclist=Utils.getString(SELECTED_WATCHLIST_GROUP,"");
        LogManager.i(this,"watchlistgroup:"+watclist);
        if(!watclist.isEmpty()) {
            watchListGroupSelected = WatchListStore.getInstance().getByName(watclist);

            if (watclist != null) {
                changeWatchListGroup();

            } else {
                LogManager.i(this, "watchlist null");
            }
        }

    }

    /**
     * Callbacks for requests that name this fragment as client show and hide progress on the UI
     * thread, because network callbacks may arrive on another thread.
     */
    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Watchlist.this.showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Watchlist.this.hideProgress();
            }
        });
    }

    /**
     * The failure is printed, progress hidden and the error shown through showError.
     */
    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        e.printStackTrace();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Watchlist.this.hideProgress();
                Watchlist.this.showError(networkProcessor, e);
            }
        });
    }

    /**
     * Dispatches on the reply type. A watchlist reply other than "ok" reloads the store and the
     * list; a summary reply updates each listed row and then requests signals; a signal reply
     * feeds arolistener. Each branch that follows a request sends the matching list with the "1!"
     * prefix.
     */
    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {

        EQStringTCPTransaction eqStringTCPTransaction=(EQStringTCPTransaction)transaction;
        LogManager.i(this,"get data "+eqStringTCPTransaction.getTypedata()+":"+eqStringTCPTransaction.getData());
       if(eqStringTCPTransaction.getTypedata().equals(FeedEngine.TR_WATCHLIST)){
           String data=eqStringTCPTransaction.getData();
           if(!data.equals("ok")) {
               // The reply is parsed off the UI thread, while the store update and list rebuild
               // are posted to it, so the list is rebuilt on the UI thread after onResponseGet.
               final JSONSimpleObject obj=(JSONSimpleObject) JSONValue.parse(eqStringTCPTransaction.getData());
               runOnUIThread(new Runnable() {
                   @Override
                   public void run() {
                       WatchListStore.getInstance().onResponseGet(obj);

                       Watchlist.this.setupWatchList();
                       if(watchListGroupSelected!=null){
                           watchListGroupSelected.getStock();
                       }
                       if(!substockarosbulk.isEmpty()) {
                           performReal("FRAROS", "1!" + substockarosbulk);
                       }

                   }
               });
           }

       }else if(eqStringTCPTransaction.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
            // The reply has one summary per line; empty lines, such as one after a trailing
            // newline, are skipped.
            String[] dataarr=eqStringTCPTransaction.getData().split("\n");
            for (String string:dataarr) {
                if(!string.isEmpty()) {
                    final StockSummary stockSummaryItem = new StockSummary(string);
                    StockSummParser.renderSS(stockSummaryItem);
                    // Each row also updates the parser's cache, so a later changeWatchListGroup
                    // starts from these values.
                    StockSummParser.update(stockSummaryItem);
                    newMessageSingle(stockSummaryItem);
                }
            }

            // The signal request is sent only after the summary lines are applied, so rows exist
            // when signals arrive and can be found by getEntityByExample.
            EQStringTCPTransaction tr=FeedEngine.getInstance().createTransaction(FeedEngine.TR_AROS);
            tr.setData(substockarosbulk);
            tr.setNetworkClient(this);
            FeedEngine.getInstance().performTransaction(tr);

            performReal("FR5S","1!"+substocksummbulk);

        }else if(eqStringTCPTransaction.getTypedata().equals(FeedEngine.TR_AROS)){
            // Here empty lines are not skipped; such a line fails inside the listener's parsing
            // and is caught and printed there.
            String[] dataarr=eqStringTCPTransaction.getData().split("\n");
            Vector<StringModel> messages=new Vector<StringModel>();
            for (String string:dataarr) {
                StringModel stringModel =new StringModel(string);
                messages.add(stringModel);
            }

            arolistener.newMessage(messages);
            performReal("FRAROS","1!"+substockarosbulk);
        }
    }

    /**
     * Pushed updates: types starting with "RT5S" take the same route as a snapshot summary line,
     * and types starting with "RTARO" are handed to arolistener as a single signal message.
     */
    @Override
    public void onRealTransaction(EQStringTCPTransaction eqStringTCPTransaction) {

            if(eqStringTCPTransaction.getTypedata().startsWith("RT5S")){
                StockSummary stockSummaryItem =new StockSummary(eqStringTCPTransaction.getData());
                StockSummParser.renderSS(stockSummaryItem);
                StockSummParser.update(stockSummaryItem);
                newMessageSingle( stockSummaryItem);
            } else if(eqStringTCPTransaction.getTypedata().startsWith("RTARO")){
                LogManager.i(this,"rtaros = "+eqStringTCPTransaction.getData());
                StringModel stringModelItem =new StringModel(eqStringTCPTransaction.getData());
                arolistener.newMessage(stringModelItem);
            }

    }



}
