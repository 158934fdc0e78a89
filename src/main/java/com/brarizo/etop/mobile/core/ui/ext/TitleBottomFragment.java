/*
 * A bottom-panel fragment that shows a market summary and a rotating index ticker. onStart loads
 * the ticker codes and finds the three text views, and it must run before onResume. onResume
 * registers the market and index listeners with the feed application and starts a timer that posts
 * call() every 5 seconds. call() moves to the next ticker code and fills the code, last and change
 * views from the parsed index data. Market messages overwrite textLast with volume, value and
 * frequency text, and composite-index messages overwrite textCode. onPause cancels the timer and
 * removes both listeners.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.ui.BaseFragment;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onMarketReceiverListener;
import com.brarizo.etop.mobile.feed.model.Indices;
import com.brarizo.etop.mobile.feed.model.Market;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Callable lets the timer task run the ticker step through call(), which always returns null.
 */
public class TitleBottomFragment extends BaseFragment implements Callable {
    private TextView textCode;
    private TextView textLast;
    private TextView textChg;

    /**
     * formatter groups whole numbers, so 950000.4 becomes "950,000", and formatter3 keeps two
     * decimals for the scaled M and B figures.
     */
    private static NumberFormat formatter = new DecimalFormat("#,##0");
    private static NumberFormat formatter2 = new DecimalFormat("#,##0.000");
    private static NumberFormat formatter3 = new DecimalFormat("#,##0.00");

    private Timer myTimer;
    private int idxticker = 0;
    /**
     * Ticker codes from the indices_ticker array; idxticker is the next one to show and stays
     * below the array length.
     */
    private String[] ticker;

    private HandlerTimer handler;

    private onMarketReceiverListener listenermarket = new onMarketReceiverListener() {

        @Override
        public void newMessage(Vector<Market> objectList) {

        }

        @Override
        public void newMessage(final Market message) {
            // The text is built on the caller's thread, and only the setText is posted.
            final String fmarket = getFormattedMarket(message);
            post(new Runnable() {
                @Override
                public void run() {
                    textLast.setText(fmarket);
                }
            });
        }
    };

    private onIndicesReceiverListener listenerindices = new onIndicesReceiverListener() {
        @Override
        public void newMessage(Vector<Indices> objectList) {
        }

        @Override
        public void newMessage(final Indices message) {
            // Only the COMPOSITE index updates this line, as "IDX [ last ] [ change ] [ percent %
            // ]" in the change colour.
            if (message.getCode().equals("COMPOSITE")) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // textCode is assigned in onStart, so a message that arrives earlier
                        // leaves it unchanged.
                        if (textCode != null) {
                            textCode.setText("IDX" +
                                    " [ " + message.getLast() + " ]" +
                                    " [ " + message.getFormattedChange() + " ]" +
                                    " [ " + message.getFormattedPercent() + " % ]");
                            textCode.setTextColor(message.getColorChange());
                        }
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.title_bottom_fragment, container, false);
    }

    @Override
    protected boolean isUsingTitle() {
        return false;
    }

    @Override
    public String getName() {
        return "bottompanel";
    }

    @Override
    public int getAdditionalResources() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(this.getClass().toString(), "market resume");
        // onResume can follow onPause without a new onStart
        if (myTimer == null) {
            myTimer = new Timer();
        }
        DataFeedApplication.getInstance().addUIListener(onMarketReceiverListener.class, listenermarket);
        DataFeedApplication.getInstance().addUIListener(onIndicesReceiverListener.class, listenerindices);
        // The first run comes at once and then one every 5000 ms. The timer thread only posts the
        // work, so views are not touched from it directly.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure in call() is printed and dropped, so one bad index update
                        // does not stop the later posts.
                        try {
                            call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(this.getClass().toString(), "market pause");

        // A cancelled Timer cannot take new tasks, so the field is cleared and onResume builds a
        // new one.
        myTimer.cancel();
        myTimer = null;
        DataFeedApplication.getInstance().removeUIListener(onMarketReceiverListener.class, listenermarket);
        DataFeedApplication.getInstance().removeUIListener(onIndicesReceiverListener.class, listenerindices);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(this.getClass().toString(), "market start");
        // The codes come from the application's resources and are loaded again on each start.
        ticker = DataFeedApplication.getInstance().getRootApplication().getResources().getStringArray(R.array.indices_ticker);
        textLast = (TextView) getView().findViewById(R.id.textLast);
        textChg = (TextView) getView().findViewById(R.id.textChg);
        textCode = (TextView) getView().findViewById(R.id.textCode);

        myTimer = new Timer();

    }

    /**
     * Each of volume, value and frequency is scaled the same way. A figure from 1,000,000 up to
     * but not including 1,000,000,000 shows in millions, so 2,345,678 becomes "2.35 M". One
     * billion or more shows in billions, so 3,500,000,000 becomes "3.50 B". Anything smaller is
     * shown whole with grouping.
     */
    public String getFormattedMarket(Market market) {
        String data = new String("");
        Double tval = market.getVolume();
        if (tval >= 1000000 && tval < 1000000000) {
            data += "   Vol [ " + formatter3.format((tval / 1000000)) + " M ]";
        } else if (tval >= 1000000000) {
            data += "   Vol [ " + formatter3.format((tval / 1000000000)) + " B ]";
        } else {
            data += "   Vol [ " + getFormat(tval) + " ]";
        }

        tval = market.getValue();
        if (tval >= 1000000 && tval < 1000000000) {
            data += "   Val [ " + formatter3.format((tval / 1000000)) + " M ]";
        } else if (tval >= 1000000000) {
            data += "   Val [ " + formatter3.format((tval / 1000000000)) + " B ]";
        } else {
            data += "   Val [ " + getFormat(tval) + " ]";
        }

        tval = market.getFreq();
        if (tval >= 1000000 && tval < 1000000000) {
            data += "   Freq [ " + formatter3.format((tval / 1000000)) + " M ]";
        } else if (tval >= 1000000000) {
            data += "   Freq [ " + formatter3.format((tval / 1000000000)) + " B ]";
        } else {
            data += "   Freq [ " + getFormat(tval) + " ]" + "   ";
        }

        return data;
    }

    private String getFormat(Double data){
        return formatter.format(data);
    }

    @Override
    public Object call() throws Exception {
        // The index is advanced and wrapped, so with three codes the ticker shows 0, 1, 2, 0 and
        // so on. An empty array makes this read throw.
        final String code = ticker[idxticker++];

        if (idxticker >= ticker.length) idxticker = 0;

        // The index is looked up by code in the parser's current data, and a code with no data
        // leaves the views as they were.
        Indices idx = (Indices) FeedParser.getInstance().get(FeedParser.PARSER_INDICES).getSingleData(code);

        if (idx != null) {
            // The composite index shows as "IDX", and every other code shows upper-cased.
            textCode.setText(!idx.getCode().toUpperCase().equals("COMPOSITE") ? idx.getCode().toUpperCase() : "IDX");
            textCode.setTextColor(idx.getColorCode());
            textLast.setText(idx.getFormattedLast());
            // The background follows the sign of the change: plus above zero, minus below zero,
            // and the zero panel when it is exactly zero.
            int background = R.drawable.text_panel_zero;
            if (idx.getChange() > 0) {
                background = R.drawable.text_panel_plus;
            } else if (idx.getChange() < 0) {
                background = R.drawable.text_panel_minus;
            }
            textLast.setBackground(BrariZoApplication.getInstance().getResources().getDrawable(background));

            textChg.setText(idx.getFormattedChange() + " ( " + idx.getFormattedPercent() + "% )");
            textChg.setBackground(BrariZoApplication.getInstance().getResources().getDrawable(background));
        }
        return null;
    }

    @Override
    public void onResumeWithDataSaved(Hashtable dataSaved) {

    }

    @Override
    public Hashtable prepareDataSaved() {
        return null;
    }
}
