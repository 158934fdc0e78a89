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
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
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

import java.text.NumberFormat;
import java.util.ArrayList;

import quickfix.Message;

public class WithdrawAdvanceDialog extends Dialog {

    SFUIRegular lbllast;
    SFUIRegular lblchg;
    SFUIRegular lblpercent;
    SFUIRegular lblval;
    private LinearLayout viewInfoStockSumm;
    protected ProgressDialog progressDialog;
    private AdvanceOrderList order;
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private Handler handler = new Handler();

    public WithdrawAdvanceDialog(Context context, int theme, AdvanceOrderList order) {
        super(context, theme);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_action_withdraw);
        initView();
    }

    public void initView() {
        RecyclerView recyclerList = (RecyclerView) findViewById(R.id.list_withdraw);
        SFUIRegular questionWithdraw = (SFUIRegular) findViewById(R.id.tvQuestionWIthdraw);

        LinearLayout cancelWithdrawButton = (LinearLayout) findViewById(R.id.cancelWithdrawButton);
        LinearLayout confirmWithdrawButton = (LinearLayout) findViewById(R.id.confirmWithdrawButton);
        LinearLayout closeWithdraw = (LinearLayout) findViewById(R.id.closeWithdraw);
        SFUISemiBold textstock = (SFUISemiBold) findViewById(R.id.textstock);
        SFUIRegular textstockname = (SFUIRegular) findViewById(R.id.textstockname);
        SFUIRegular textprice = (SFUIRegular) findViewById(R.id.lblprice);
        SFUIRegular textvolume = (SFUIRegular) findViewById(R.id.lblvolume);
        SFUIRegular textamount = (SFUIRegular) findViewById(R.id.lblamount);
        SFUIRegular textwithdraw = (SFUIRegular) findViewById(R.id.textwithdraw);
        SFUIRegular lblstock = (SFUIRegular) findViewById(R.id.lblstock);

        lbllast = (SFUIRegular) findViewById(R.id.lbllast);
        lblchg = (SFUIRegular) findViewById(R.id.lblchg);
        lblpercent = (SFUIRegular) findViewById(R.id.lblpercent);
        lblval = (SFUIRegular) findViewById(R.id.lblval);
        viewInfoStockSumm = (LinearLayout) findViewById(R.id.viewInfoStockSumm);
        viewInfoStockSumm.setVisibility(View.GONE);
        SFUIRegular textTitleConfirm = (SFUIRegular) findViewById(R.id.textTitleConfirm);

        String side = order.getBOS().equals("Buy") ? "BUY" : "SELL";
        textwithdraw.setText("[WITHDRAW ADVANCE ORDER]");
        textTitleConfirm.setText("WITHDRAW " + side + " CONFIRMATION");

        double price = order.getPrice();
        double lot = order.getLot();
        double value = price * lot;
        double lotSize = Utils.defaultLotSize;
        double amount = value * lotSize;

        lblval.setText(StockParser.getStockValPercent(order.getStock()) + "%");

        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getAccId()});
        String oSide = order.getBOS().equals("Buy") ? "BUY" : "SELL";
        double orderAmount = OrderIDGenerator.getAmountWithFee(oSide, amount, account);

        textstock.setText(order.getStock());
        lblstock.setText(order.getStock());
        Stock stock = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(order.getStock());
        if (stock != null) {
            textstockname.setText(stock.getName());
        }

        textprice.setText(formatter.format(order.getPrice()));
        textvolume.setText(formatter.format(order.getLot()));
        textamount.setText(formatter.format(orderAmount));
        cancelWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogManager.i(WithdrawAdvanceDialog.this, "selected order " + order);
                Message message = TradingEngine.getInstance().createWithdrawAdvance(order);
                final String oldstatus = order.getStatusId();
                order.setStatusId("SW");
                EQStringTCPTransaction tr = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ENTRY_ORDER);
                // FIX field separators are sent as pipes
                tr.setData(message.toString().replace("\u0001", "|"));
                tr.setNetworkClient(new NetworkClient() {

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

                    @Override
                    public void onStarted(NetworkProcessor networkProcessor) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
                            }
                        });

                    }

                    @Override
                    public void onEnded(NetworkProcessor networkProcessor) {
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
                                order.setStatusId(oldstatus);
                                hideProgress();
                                showError(networkProcessor, e);
                            }
                        });

                    }
                });
                TradingEngine.getInstance().performTransaction(tr);
            }
        });
        closeWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        BottomSheetAdapter mAdapter = new BottomSheetAdapter(getContext(), new ArrayList<>());
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(mAdapter);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onStart456() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    public void performReal(String type, String data) {
        EQStringTCPTransaction tr = FeedEngine.getInstance().createTransaction(type);
        tr.setData(data);
        FeedEngine.getInstance().performTransaction(tr);
    }

    public void requestAccount() {

    }

    public void showProgress(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public void runOnUiThread(Runnable newRunnable) {
        handler.post(newRunnable);
    }

    public void showError(NetworkProcessor networkProcessor, TransactionException e) {
        Toast.makeText(getContext(), e.getMessage(), 2000).show();
    }
}
