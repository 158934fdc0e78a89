/*
 * Shows a confirmation dialog for withdrawing one order, with its price, lot, fee-inclusive amount
 * and a live quote for its stock, and on confirm sends a withdraw request through TradingEngine.
 * onStart registers listenerEQTCP with FeedEngine and requests a stock-summary snapshot. The
 * snapshot reply, handled in onTransactionReceived, starts the "FR5S" live feed only while the
 * started flag holds, and onStop clears the flag and stops that feed. Snapshot data and live
 * "RT5S" data both pass through newMessage, which filters by stock and board. Network callbacks
 * reach the views only by posting to the handler field, directly or through runOnUiThread.
 */
package com.dorravik.tradesmart.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.BottomSheetAdapter;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

import quickfix.Message;

public class WithdrawDialog extends Dialog implements onStockSummReceiverListener, NetworkClient {
    /**
     * The order shown and withdrawn; its stock code plus "#RG" forms the key for the feed requests
     * and cache lookups here.
     */
    private Order order;
    /**
     * Quote labels are kept as fields because newMessage rewrites them after initView.
     */
    SFUIRegular lbllast, lblchg, lblpercent, lblval;
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Non-null only while a withdraw transaction runs; showProgress and hideProgress treat null as
     * "nothing shown".
     */
    protected ProgressDialog progressDialog;
    /**
     * Bound to the looper of the thread that constructs the dialog; runOnUiThread and newMessage
     * post to it so network callbacks touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * True between onStart and onStop; checked before starting the live feed so a snapshot reply
     * arriving after onStop does not restart it.
     */
    private boolean started;

    /**
     * initView and onStart use order without a null check, so it must be non-null.
     */
    public WithdrawDialog(Context context, int themeResId, Order order) {
        super(context, themeResId);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android rejects
        // afterwards; initView then needs the inflated layout for its findViewById calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_withdraw);
        initView();
    }

    /**
     * Fills the labels from data the feed parsers have already cached, computes the amount, wires
     * the three buttons and attaches an empty list adapter.
     */
    public void initView() {
        RecyclerView listdetail = (RecyclerView) this.findViewById(R.id.list_withdraw);
        SFUIRegular tvQuestionWithdraw = (SFUIRegular) this.findViewById(R.id.tvQuestionWIthdraw);
        LinearLayout cancelWithdrawButton = (LinearLayout) this.findViewById(R.id.cancelWithdrawButton);
        LinearLayout confirmWithdrawButton = (LinearLayout) this.findViewById(R.id.confirmWithdrawButton);
        LinearLayout closeWithdrawButton = (LinearLayout) this.findViewById(R.id.closeWithdraw);
        SFUISemiBold textstock = (SFUISemiBold) this.findViewById(R.id.textstock);
        SFUIRegular textstockname = (SFUIRegular) this.findViewById(R.id.textstockname);
        SFUIRegular lblprice = (SFUIRegular) this.findViewById(R.id.lblprice);
        SFUIRegular lblvolume = (SFUIRegular) this.findViewById(R.id.lblvolume);
        SFUIRegular lblamount = (SFUIRegular) this.findViewById(R.id.lblamount);
        SFUIRegular textwithdraw = (SFUIRegular) this.findViewById(R.id.textwithdraw);
        SFUIRegular lblstock = (SFUIRegular) this.findViewById(R.id.lblstock);
        lbllast = (SFUIRegular) this.findViewById(R.id.lbllast);
        lblchg = (SFUIRegular) this.findViewById(R.id.lblchg);
        lblpercent = (SFUIRegular) this.findViewById(R.id.lblpercent);
        lblval = (SFUIRegular) this.findViewById(R.id.lblval);
        SFUIRegular tvactiontitle = (SFUIRegular) findViewById(R.id.textTitleConfirm);
        // Side code "1" is shown as BUY; every other value is shown as SELL.
        String action = order.getBOS().equals("1") ? "BUY" : "SELL";
        textwithdraw.setText("[WITHDRAW ORDER]");
        tvactiontitle.setText("WITHDRAW " + action + " CONFIRMATION");
        // Lots are converted to shares with the default lot size, e.g. price 1,000 × lot 5 × lot
        // size 100 gives 500,000.
        double value = order.getPrice() * order.getLot() * Utils.defaultLotSize.intValue();
        lblval.setText(StockParser.getStockValPercent(order.getStock()) + "%");
        // Null until the feed has cached a summary under "<code>#RG".
        StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(order.getStock() + "#RG");
        if (ss != null) {
            lbllast.setText(ss.getFormattedClosing());
            lblchg.setText(ss.getFormattedRealChange());
            lblpercent.setText(ss.getFormattedPercent());
            lbllast.setTextColor(ss.getColorLast());
            lblchg.setTextColor(ss.getColorChg());
            lblpercent.setTextColor(ss.getColorChg());
        } else {
            lbllast.setText("0");
            lblchg.setText("0");
            lblpercent.setText("0");
            lblval.setText("0");
        }
        Account selected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
        // Adds the fee for the buy or sell side using the account matched by the order's trading
        // id; lblamount shows this amount, not value.
        double amount = OrderIDGenerator.getAmountWithFee(order.getBOS().equals("1") ? "BUY" : "SELL", value, selected);
        textstock.setText(order.getStock());
        lblstock.setText(order.getStock());
        Stock stock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(order.getStock());
        // When the stock is not cached, the name label keeps whatever the layout holds.
        if (stock != null) {
            textstockname.setText(stock.getName());
        }
        lblprice.setText(formatter.format(order.getPrice()));
        lblvolume.setText(formatter.format(order.getLot()));
        lblamount.setText(formatter.format(amount));
        cancelWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.i(WithdrawDialog.this, "selected order " + order);
                // The order is wrapped in a one-element vector because createWithdrawMulti takes a
                // batch.
                Vector<Order> orders = new Vector<Order>();
                orders.add(order);
                for (int i = 0; i < orders.size(); i++) {
                    Order o = orders.elementAt(i);
                    // Changes the dialog's order object itself: status "o" becomes "SE" and any
                    // other status becomes "ST", and the entry and update fields get the current
                    // user, time and terminal. The caller sees these values even if the request
                    // later fails.
                    o.setStatus(o.getStatus().equals("o") ? "SE" : "ST");
                    o.setEntryTime(OrderIDGenerator.getTime());
                    o.setEntryBy(TradingEngine.getInstance().username.toUpperCase());
                    o.setEntryTerminal(OrderIDGenerator.getTerminal());
                    o.setUpdateBy(TradingEngine.getInstance().username.toUpperCase());
                    o.setUpdateDate(OrderIDGenerator.getTime());
                    o.setTerminalId(OrderIDGenerator.getTerminal());
                }
                final Vector<Message> messages = TradingEngine.getInstance().createWithdrawMulti(orders);
                StringBuffer args = new StringBuffer();
                for (Message msg : messages) {
                    // quickfix.Message.toString separates fields with the SOH character (\001);
                    // each one is turned into "|", and the messages are joined one per line as the
                    // transaction payload.
                    args.append(msg.toString().replace("\001", "|"));
                    args.append("\n");
                }
                EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
                tr.setData(args.toString());
                // Each callback does its view work through runOnUiThread, so progress, errors and
                // dismissal happen on the handler's thread.
                tr.setNetworkClient(new NetworkClient() {
                    @Override
                    public void onStarted(final NetworkProcessor networkProcessor) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
                            }
                        });
                    }

                    @Override
                    public void onEnded(final NetworkProcessor networkProcessor) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showError(networkProcessor, e);
                            }
                        });
                    }

                    @Override
                    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                        if (((EQStringTCPTransaction) transaction).getTypedata().equals(TradingEngine.TR_ENTRY_ORDER)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                    }
                });
                TradingEngine.getInstance().performTransaction(tr);
            }
        });
        closeWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter gets an empty list, and nothing in this class adds items to it.
        BottomSheetAdapter adapter = new BottomSheetAdapter(getContext(), new ArrayList<>());
        listdetail.setLayoutManager(new LinearLayoutManager(getContext()));
        listdetail.setItemAnimator(new DefaultItemAnimator());
        listdetail.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Live updates arrive on the feed's listener, registered before the live feed is started.
        FeedEngine.getInstance().addListener(listenerEQTCP);
        // Asks for a one-off stock-summary snapshot with this dialog as client; its reply in
        // onTransactionReceived is what starts the live feed.
        final EQStringTCPTransaction tr = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
        tr.setNetworkClient(this);
        tr.setData(order.getStock() + "#RG");
        FeedEngine.getInstance().performTransaction(tr);

    }

    /**
     * Registers the dialog as a stock-summary UI listener with DataFeedApplication and subscribes
     * to "5S" through FeedParser. Unlike onStart, it neither sets started nor adds listenerEQTCP,
     * and it is not a lifecycle override.
     */
    protected void onStart456() {
        super.onStart();
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, this);
        FeedParser.getInstance().subscribe("5S", "5S|" + order.getStock() + "#RG");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared first so a snapshot reply still in flight does not start the live feed again
        // after the stop below.
        started = false;
        FeedEngine.getInstance().removeListener(listenerEQTCP);
        // stop the realtime stock summary feed for this stock
        performReal("FR5S", "0!" + order.getStock() + "#RG");
    }

    @Override
    public void newMessage(final StockSummary ss) {
        // Summaries for other codes or boards are dropped, since live "RT5S" transactions reach
        // here without any filtering.
        if (order != null && ss.getCode().equals(order.getStock())
                && ss.getBoard().equals(order.getBoard())) {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    lbllast.setText(ss.getFormattedClosing());
                    lblchg.setText(ss.getFormattedRealChange());
                    // Here the percent label gets a "%" suffix, which the initial fill in initView
                    // does not add.
                    lblpercent.setText(ss.getFormattedPercent() + "%");
                    lbllast.setTextColor(ss.getColorLast());
                    lblchg.setTextColor(ss.getColorChg());
                    lblpercent.setTextColor(ss.getColorChg());
                    lblval.setText(StockParser.getStockValPercent(order.getStock()) + "%");
                }
            });

        }
    }

    @Override
    public void newMessage(Vector<StockSummary> sums) {
        for (StockSummary ss : sums) {
            newMessage(ss);
        }
    }

    /**
     * The snapshot request shows no progress and ignores failures; if it fails,
     * onTransactionReceived never runs and the live feed is never started.
     */
    @Override
    public void onStarted(NetworkProcessor networkProcessor) {

    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {

    }

    @Override
    public void onExceptionThrown(NetworkProcessor networkProcessor, TransactionException e) {

    }

    /**
     * Registered with FeedEngine only between onStart and onStop. Of its callbacks only
     * onTransactionReceived does anything; connection, handshake and keep-alive events are
     * ignored.
     */
    private EQSSLTCPProcessor.Listener listenerEQTCP = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onDisconnected(EQSSLTCPProcessor processor) {

        }

        @Override
        public void onConnected(EQSSLTCPProcessor processor) {

        }

        @Override
        public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) throws Exception {

        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) {

        }

        @Override
        public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

        }

        @Override
        public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction transaction) {
            EQStringTCPTransaction tt = (EQStringTCPTransaction) transaction;
            // "RT5S" carries the live stock summaries that the "FR5S" request started.
            if (tt.getTypedata().startsWith("RT5S")) {
                // Parsed and rendered the same way as the snapshot reply, then filtered by
                // newMessage.
                StockSummary ss = new StockSummary(tt.getData());
                StockSummParser.renderSS(ss);
                newMessage(ss);
            }
        }
    };

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
        if (tr.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
            StockSummary ss = new StockSummary(tr.getData());
            StockSummParser.renderSS(ss);
            newMessage(ss);
            // start the realtime stock summary feed for this stock, unless the dialog has stopped
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read only when the posted runnable runs, so a stop that happened in between
                    // still prevents the subscription.
                    if (started) {
                        performReal("FR5S", "1!" + order.getStock() + "#RG");
                    }
                }
            });
        }
    }

    /**
     * Sends a feed transaction of the given type. In this class, "FR5S" with a "1!" prefix starts
     * live summaries and with "0!" stops them, e.g. "1!ABCD#RG".
     */
    public void performReal(String type, String data) {
        EQStringTCPTransaction tr = FeedEngine.getInstance().createTransaction(type);
        tr.setData(data);
        FeedEngine.getInstance().performTransaction(tr);
    }

    public void showProgress() {
        // A second onStarted while a progress dialog is showing reuses it instead of stacking
        // another.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.getContext());
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Reset even when nothing was showing, so the next transaction creates a fresh progress
        // dialog.
        progressDialog = null;
    }

    public void runOnUiThread(Runnable runnable) {
        // Unlike Activity.runOnUiThread, this always queues the runnable, even when the caller is
        // already on the handler's thread.
        handler.post(runnable);
    }

    public void showError(NetworkProcessor networkProcessor, TransactionException e) {
        // Shows the exception's message to the user as a toast.
        Toast.makeText(getContext(), e.getMessage(), 2000).show();
    }

    public void requestAccount() {

    }
}
