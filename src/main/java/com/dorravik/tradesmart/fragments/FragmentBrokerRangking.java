/*
 * Shows a ranking of broker trade summaries in a list, sorted by frequency, volume or value, with
 * a tappable label that cycles the sort. On resume it restores the saved label, sets the matching
 * comparator and sends a TR_TSBB request through FeedEngine with itself as the NetworkClient. The
 * reply callbacks clear the adapter, turn each reply line into a TradeSummary that is rendered and
 * handed to the adapter, then call performReal with "FRTSBB"; RTTSBB real-time messages feed the
 * adapter the same way. On stop it saves the label and calls performReal again with other
 * arguments.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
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
import com.brarizo.etop.mobile.feed.listener.onTradeSummBrokerReceiver;
import com.brarizo.etop.mobile.feed.model.TradeSummary;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.BrokerRankAdapter;
import com.dorravik.tradesmart.adapters.BrokerSortAndFilter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.Comparator;

public class FragmentBrokerRangking extends BaseFragment implements NetworkClient {

  /**
   * Preference key under which onStop saves the sort label and onResume reads it back, defaulting
   * to "Freq".
   */
  public static String BROKER_RANGKING_SORT_PARAM = "broker.rangking.sort";

  Unbinder binder;

  @BindView(R.id.list_top_broker)
  RecyclerView listTopBroker;

  @BindView(R.id.filterSort)
  SFUIRegular filterSort;

  /**
   * The order here is the tap cycle order, and each entry must equal a label tested in getSort,
   * since matching uses exact, case-sensitive equals.
   */
  private String[] sdataFilterSort = {"Freq", "Volume", "Value"};

  private View view;
  private BrokerRankAdapter brokerRankAdapter;
  private BrokerSortAndFilter brokerSortAndFilter;


  @Override
  public String getUiName() {
    return "ui.broker.rangking";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Binding right after inflation fills listTopBroker and filterSort, which initView needs;
    // binder is kept so onDestroyView can release them.
    view = inflater.inflate(R.layout.fragment_broker_rangking, container, false);
    binder = ButterKnife.bind(this, view);

    initView();
    return view;
  }

  private void initView() {
    // The same BrokerSortAndFilter is given to the adapter and kept here, so comparator changes
    // made by filter are made on the instance the adapter holds.
    brokerSortAndFilter = new BrokerSortAndFilter();
    brokerRankAdapter = new BrokerRankAdapter(getContext(), this.brokerSortAndFilter);


    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    listTopBroker.setLayoutManager(layoutManager);
    listTopBroker.setItemAnimator(new DefaultItemAnimator());
    listTopBroker.setAdapter(brokerRankAdapter);
    ViewCompat.setNestedScrollingEnabled(listTopBroker, false);


    // Cycle to the next sort option on each tap
    filterSort.setOnClickListener((view) -> {
      String filterSortValue = filterSort.getText().toString();
      // An unknown label gives -1, so the next index is 0 and the sort falls back to "Freq"; from
      // "Value" at index 2 the next index is 3, which wraps to 0.
      Integer valueOld = getIndexFilterSort(filterSortValue);
      Integer valueNew = (valueOld + 1);
      if (valueNew >= sdataFilterSort.length) {
        valueNew = 0;
      }

      filterSort.setText(sdataFilterSort[valueNew]);
      filter();

      brokerSortAndFilter.filterChange();
    });

  }

  /**
   * Reads the label currently shown, so it must run after the label is set; an unrecognised label
   * makes getSort return null, which is passed to setCompare as is.
   */
  public void filter() {
    String filterSortValue = filterSort.getText().toString();
    brokerSortAndFilter.setCompare(getSort(filterSortValue));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The label is restored and filter applied before the request is sent, so the comparator is in
    // place before the first row is received.
    String filterSortValue = Utils.getString(BROKER_RANGKING_SORT_PARAM, "Freq");
    filterSort.setText(filterSortValue);
    filter();
    FeedEngine fe = FeedEngine.getInstance();
    EQStringTCPTransaction trs = fe.createTransaction(FeedEngine.TR_TSBB);
    trs.setNetworkClient(this);
    fe.performTransaction(trs);
  }

  /**
   * Alternative resume path: instead of a one-off request it registers the adapter as an
   * onTradeSummBrokerReceiver UI listener and subscribes FeedParser.PARSER_TRADESUMMBROKER;
   * onStop456 undoes both.
   */
  public void onResume456() {
    super.onResume();

    String filterSortValue = Utils.getString(BROKER_RANGKING_SORT_PARAM, "Freq");
    filterSort.setText(filterSortValue);
    filter();

    DataFeedApplication.getInstance().addUIListener(onTradeSummBrokerReceiver.class
            , brokerRankAdapter);
    FeedParser.getInstance().subscribe(FeedParser.PARSER_TRADESUMMBROKER
            , FeedParser.PARSER_TRADESUMMBROKER);

  }

  @Override
  public void onStop() {
    super.onStop();
    // Saving the shown label here is what lets the next onResume restore the same sort.
    String filterSortValue = filterSort.getText().toString();
    Utils.putString(BROKER_RANGKING_SORT_PARAM, filterSortValue);
    performReal("FRTSBB", "0|1");
  }

  public void onStop456() {
    super.onStop();

    String filterSortValue = filterSort.getText().toString();
    Utils.putString(BROKER_RANGKING_SORT_PARAM, filterSortValue);

    FeedParser.getInstance().unsubscribe(FeedParser.PARSER_TRADESUMMBROKER
            , FeedParser.PARSER_TRADESUMMBROKER);
    DataFeedApplication.getInstance().removeUIListener(onTradeSummBrokerReceiver.class
            , brokerRankAdapter);
  }


  /**
   * Maps a label to one of the TradeSummary broker comparators; any other string gives null.
   */
  private Comparator getSort(String value) {
    if (value.equals("Freq")) {
      return TradeSummary.getTopBrokerByFreq();
    }

    if (value.equals("Volume")) {
      return TradeSummary.getTopBrokerByVolume();
    }

    if (value.equals("Value")) {
      return TradeSummary.getTopBrokerByVal();
    }

    return null;
  }

  public Integer getIndexFilterSort(String value) {
    for (int i = 0; i < sdataFilterSort.length; i++) {
      if (sdataFilterSort[i].equals(value)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Functions From NetworkClient
   */

  @Override
  public void onStarted(NetworkProcessor n) {
    // The adapter is emptied when the request starts, before its reply can add rows, so the
    // snapshot replaces earlier rows. The progress change is posted through runOnUIThread.
    brokerRankAdapter.clear();
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        showProgress();
      }
    });
  }

  @Override
  public void onEnded(NetworkProcessor n) {
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        hideProgress();
      }
    });
  }

  @Override
  public void onExceptionThrown(NetworkProcessor n, TransactionException e) {
    // The failure is only printed, and the progress indicator is hidden just as on a normal end.
    e.printStackTrace();
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        hideProgress();
      }
    });
  }

  @Override
  public void onTransactionReceived(NetworkProcessor np, Transaction trx) {
    EQStringTCPTransaction stringTCPTransaction = (EQStringTCPTransaction) trx;
    // Only TR_TSBB replies are handled; a body of exactly "empty" adds no rows, but performReal is
    // still called either way.
    if (stringTCPTransaction.getTypedata().equals(FeedEngine.TR_TSBB)) {

      if (!stringTCPTransaction.getData().equals("empty")) {
        String[] lines = stringTCPTransaction.getData().split("\n");
        for (String line : lines) {
          TradeSummary ts = new TradeSummary(line);
          com.brarizo.etop.mobile.feed.engine.parser.TradeSummBrokerParser.render(ts);
          brokerRankAdapter.newMessage(ts);
        }
      }

      performReal("FRTSBB", "1|1");
    }
  }

  @Override
  public void onRealTransaction(EQStringTCPTransaction trx) {
    if (trx.getTypedata().equals("RTTSBB")) {
      // Blank lines are skipped: a body of "" splits to a single empty string, which is ignored,
      // while split already drops trailing empty pieces such as the one after a final newline.
      String[] lines = trx.getData().split("\n");
      for (int i = 0; i < lines.length; i++) {
        String line = lines[i];
        if (!line.isEmpty()) {
          TradeSummary ts = new TradeSummary(line);
          com.brarizo.etop.mobile.feed.engine.parser.TradeSummBrokerParser.render(ts);
          brokerRankAdapter.newMessage(ts);
        }
      }
    }
  }


}
