/*
 * Dialog for changing the trading PIN. It validates three input fields locally, then sends the
 * user name and MD5 hashes of the old and new PIN as a TR_CHGPIN transaction through
 * TradingEngine, registering itself as the network client. The engine's callbacks disable the OK
 * button while the request runs, show failures on the current-PIN field, and dismiss the dialog
 * when a TR_CHGPIN reply arrives. Every view update from those callbacks is posted through a
 * Handler.
 */
package com.dorravik.tradesmart.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.Ostermiller.util.MD5;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;

public class DialogChgPinTrading extends Dialog implements NetworkClient {

    public static Integer PIN_OK=5;

    Context context;
    /**
     * new Handler() binds to the Looper of the thread that constructs the dialog, so callbacks
     * from network threads are run there.
     */
    private Handler handler = new Handler();
    private TextInputEditText currentPin;
    private TextInputEditText newPin;
    private TextInputEditText confirmNewPin;
    private Button btnok,btncancel;

    private UtilsUI.DialogResponse response;

    public DialogChgPinTrading(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chg_pin);
        // Width is 90% of the screen, e.g. 1080 px gives 972 px; height wraps its content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes, so only width and height change.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        currentPin = (TextInputEditText) findViewById(R.id.currentPin);
        newPin = (TextInputEditText) findViewById(R.id.newPin);
        confirmNewPin = (TextInputEditText) findViewById(R.id.newConfirmPin);
        btnok = (Button) findViewById(R.id.btnok);
        btncancel = (Button) findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePinTrading();
            }
        });

    }

    /**
     * Checks run in order and the first failure sets an error on a field and returns without
     * sending anything. For example, current "111111", new "222222" and confirm "222222" pass
     * every check, while new "12345" stops at the length check.
     */
    public void changePinTrading(){
        String oldpin = currentPin.getText().toString();
        String newpin = newPin.getText().toString();
        String confirmnewpin = confirmNewPin.getText().toString();

        LogManager.i(this,"changepintrading = "+newpin.equals(confirmnewpin));

        if(oldpin==null || oldpin.length()==0) {
            currentPin.setError("Failed,current pin cannot empty");
            return;
        }

        // Only the length is checked, so any six or more characters are accepted.
        if(newpin==null || newpin.length()<6) {
            newPin.setError("Failed, Minimum length for PIN is 6");
            return;
        }

        if(!newpin.equals(confirmnewpin)) {
            confirmNewPin.setError("New Pin and Confirm Pin should be same.");
            return;
        }

        // Runs after the confirm check, so at this point all three fields hold the same value when
        // it fails.
        if(newpin.equals(oldpin)) {
            confirmNewPin.setError("New Pin and Current Pin should not be same.");
            return;
        }

        // Only MD5 hash strings of the PINs go into the request, not the typed text.
        String oldPinHash = MD5.getHashString(oldpin);
        String newPinHash = MD5.getHashString(newpin);

        // The user name comes from the FeedEngine singleton's field, not from this dialog.
        String user = FeedEngine.getInstance().username;

        EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CHGPIN);
        transaction.setNetworkClient(this);
        // Payload layout is user|oldHash|newHash, split by the pipe character.
        transaction.setData(user+"|"+oldPinHash+"|"+newPinHash);
        TradingEngine.getInstance().performTransaction(transaction);

    }


    @Override
    public void onStarted(NetworkProcessor processor) {
        // Disables OK while the request runs so the button cannot send a second one.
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
        // Server errors show the server's message on the current-PIN field; any other failure
        // shows a fixed connection message. OK is re-enabled in both cases.
        e.printStackTrace();
        LogManager.i(this,"error "+e.getType());
        runOnUIThread(new Runnable() {
            @Override
            public void run()
            {
                btnok.setEnabled(true);
                if(e.isFromServer())
                {
                    currentPin.setError(e.getMessage());

                }else{
                    currentPin.setError("Failed connect to Server");
                }
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor,
                                      Transaction theTransaction) {
        EQStringTCPTransaction transaction = (EQStringTCPTransaction)theTransaction;
        LogManager.i(this,"onTransactionReceived = "+transaction.getTypedata()+":"+transaction.getData());
        // Only a TR_CHGPIN reply closes the dialog; failures arrive through onExceptionThrown
        // instead.
        if(transaction.getTypedata().equals(TradingEngine.TR_CHGPIN))
        {
            runOnUIThread(new Runnable() {
                @Override
                public void run()
                {
                    btnok.setEnabled(true);
                    dismiss();

                }
            });
        }
    }

    public void runOnUIThread(Runnable r) {
        // Posts to the handler so view changes run on its thread.
        handler.post(r);
    }
}
