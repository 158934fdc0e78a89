/*
 * Dialog that asks for the trading PIN before trading. OK sends the PIN's MD5 hash as a
 * TR_CHECK_PIN transaction through TradingEngine with this dialog as the network client. A
 * TR_CHECK_PIN reply records the idle start time, sets "IS_PIN_INSERT" in DataCache and reports
 * PIN_OK to the response; cancel reports -1. A server error of type "PIN_EXPIRED" swaps this
 * dialog for DialogChgPinTrading. sendPinTradingReq checks the PIN through a blocking
 * TradingConnection call on a background thread instead.
 */
package com.dorravik.tradesmart.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.Ostermiller.util.MD5;
import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.AccountDetail;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;

public class DialogPinTrading extends Dialog implements NetworkClient {

    /**
     * Click id sent to the response after a successful check; BaseFragment compares against it.
     */
    public static Integer PIN_OK=5;

    Context context;
    /**
     * Bound to the Looper of the constructing thread; callbacks post view updates through it.
     */
    private Handler handler = new Handler();
    private EditText pintrading;
    private Button btnok,btncancel;

    /**
     * Receives PIN_OK on success and -1 on cancel.
     */
    private UtilsUI.DialogResponse response;

    public DialogPinTrading(Context context, UtilsUI.DialogResponse response) {
        super(context);
        this.context = context;
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pin);
        // Width is 90% of the screen, e.g. 720 px gives 648 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        getWindow().setAttributes(layoutParams);

        pintrading = (EditText) findViewById(R.id.pintrading);
        btnok = (Button) findViewById(R.id.btnok);
        btncancel = (Button) findViewById(R.id.btncancel);
        // Outside touches do not close the dialog, so it ends through its buttons or the
        // transaction callbacks, which notify the response.
        setCanceledOnTouchOutside(false);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports -1, which the caller can tell apart from PIN_OK.
                dismiss();
                LogManager.i(DialogPinTrading.this, "cek type = "+response);
                if(response!=null)
                    response.performClick(DialogPinTrading.this, -1);
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pintrade = pintrading.getText().toString();
                // An empty field only shows an error; nothing is sent.
                if(pintrade.isEmpty()){
                    pintrading.setError("pin cannot empty");
                }else {
                    String pintradeh = MD5.getHashString(pintrade);

                    EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CHECK_PIN);
                    transaction.setNetworkClient(DialogPinTrading.this);
                    // Only the hash is sent, with no user name, unlike the change-PIN request.
                    transaction.setData(pintradeh);
                    TradingEngine.getInstance().performTransaction(transaction);
                    // Cleared right after sending, so a retry starts from an empty field.
                    pintrading.setText("");
                }


            }
        });

    }
    /**
     * Runs the blocking checkpin call on a new thread and posts the result back through the
     * handler. True dismisses and reports PIN_OK; false shows an error. This path sets neither the
     * DataCache flag nor the idle time.
     */
    public void sendPinTradingReq(final String spin){

        // Disabled before the thread starts; both result branches re-enable it.
        btnok.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(TradingConnection.instance.checkpin(MD5.getHashString(spin)))
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnok.setEnabled(true);
                            dismiss();
                            response.performClick(DialogPinTrading.this, PIN_OK);
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnok.setEnabled(true);
                            pintrading.setError("invalid pin trading");
                        }
                    });
                }
            }
        }).start();


    }


    @Override
    public void onStarted(NetworkProcessor processor) {
        // Disables OK while the request runs so a second click cannot send another check.
        runOnUIThread(new Runnable() {
            @Override
            public void run()
            {
                btnok.setEnabled(false);

            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor processor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run()
            {
                btnok.setEnabled(true);
            }
        });
    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor,final TransactionException e) {
        e.printStackTrace();
        LogManager.i(this,"rcv.error = "+e.getType());
        runOnUIThread(new Runnable() {
            @Override
            public void run()
            {
                // Clears the field and re-enables OK before deciding how to report the error.
                pintrading.setText("");
                btnok.setEnabled(true);
                // Only a server-originated "PIN_EXPIRED" opens the change dialog. This dialog is
                // then dismissed without notifying the response.
                if(e.isFromServer() && e.getType().equals("PIN_EXPIRED"))
                {
                    final DialogChgPinTrading dialog = new DialogChgPinTrading(getContext());
                    dismiss();
                    dialog.show();
                }else{
                    // Any other failure, including a connection error, shows the exception message
                    // on the PIN field.
                    pintrading.setError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor,
                                      Transaction theTransaction) {
        EQStringTCPTransaction transaction = (EQStringTCPTransaction)theTransaction;
        LogManager.i(this,"onTransactionReceived:");
        // Replies of other types are only logged.
        if(transaction.getTypedata().equals(TradingEngine.TR_CHECK_PIN))
        {
            // Stores the current time as the idle start, so the idle period counts from a
            // successful PIN check.
            AccountDetail.setTimeBeforeIdle(getContext(),System.currentTimeMillis());
            // Written before the UI post, so the flag is already set when the response runs.
            DataCache.getInstance(getContext()).put("IS_PIN_INSERT", Boolean.TRUE);
            runOnUIThread(new Runnable() {
                @Override
                public void run()
                {
                    btnok.setEnabled(true);
                    dismiss();
                    response.performClick(DialogPinTrading.this, PIN_OK);
                }
            });
        }
    }

    public void runOnUIThread(Runnable r) {
        // Posts to the handler so view changes run on its thread.
        handler.post(r);
    }
}
