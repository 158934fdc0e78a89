/*
 * Lets the user change their trading PIN. On submit it checks the old, new and confirm fields. It
 * then hashes the old and new PIN with MD5 and sends them, with the username, as a change-PIN
 * transaction through the trading engine. The fragment registers itself as that transaction's
 * NetworkClient, so the engine's callbacks drive progress display, error display and the success
 * or failure dialog. setUpLayout456 runs the same field checks but does the work itself on a
 * background thread through TradingConnection: it verifies the old PIN first and then sends the
 * change, updating a wait dialog from the UI thread.
 */
package com.dorravik.tradesmart.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Ostermiller.util.MD5;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class PortfolioChangePin extends BaseFragment implements NetworkClient {

    /**
     * Root of the inflated layout; both setup routines look up their fields in it, so it must be
     * assigned before either runs.
     */
    View view;
    private EditText oldPin, newPin, confirmPin;

    private SFUIRegular btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_portfolio_change_pin, container, false);

        // Must follow the inflate above, because setUpLayout reads its views from view.
        setUpLayout();
        onLoad();

        return view;
    }

    private void setUpLayout() {

        //setup
        oldPin = (EditText) view.findViewById(R.id.oldPin);
        newPin = (EditText) view.findViewById(R.id.newPin);
        confirmPin = (EditText) view.findViewById(R.id.confirmPin);
        btnSubmit = (SFUIRegular) view.findViewById(R.id.btnSubmit);

        // Checks run in a fixed order (old empty, new empty, confirm empty, match, digits,
        // length), and the first failure marks its field and stops the submit.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ssvalue = oldPin.getText().toString();
                String valuepassnew = newPin.getText().toString();
                String valuepassconfirm = confirmPin.getText().toString();

                if (ssvalue.isEmpty()) {
                    oldPin.setError("cannot empty");
                    return;
                }
                // There is no return here, but an empty new PIN is still stopped below: either the
                // confirm field is also empty, or the two fields differ.
                if (valuepassnew.isEmpty()) {
                    newPin.setError("cannot empty");
                }
                if (valuepassconfirm.isEmpty()) {
                    confirmPin.setError("cannot empty");
                    return;
                }

                // Exact string comparison, so "123456" and "123456 " count as different.
                if (!valuepassnew.equals(valuepassconfirm)){
                    confirmPin.setError("new pin and confirm pin not same");
                    return;
                }

                try {
                    // matches needs the whole string to be one or more ASCII digits, so "123456"
                    // passes and "12a456" fails; throwing routes control into the catch, which
                    // shows the numeric-only error.
                    if (!valuepassnew.matches("[0-9]+")) throw new NumberFormatException(valuepassnew);
                }catch (Exception e){
                    e.printStackTrace();
                    newPin.setError("Failed, your PIN must be numeric only");
                    return;
                }

                // Only digits reach this point, so trim changes nothing. "12345" (length 5) is
                // rejected and "123456" is accepted; there is no upper limit.
                if (valuepassnew.trim().length()<6){
                    newPin.setError("Failed, Minimum length for PIN is 6");
                    return;
                }



                String md5_old = com.Ostermiller.util.MD5.getHashString(ssvalue);
                String md5_new = com.Ostermiller.util.MD5.getHashString(valuepassnew);
                String md5_confirm = com.Ostermiller.util.MD5.getHashString(valuepassconfirm);


                // The transaction is created with the change-PIN code, and this fragment is set as
                // its client so the engine reports progress and the reply to the callbacks below.
                EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_CHGPIN);
                trans.setNetworkClient(PortfolioChangePin.this);

                // Pipe-delimited payload of username, old hash and new hash; the confirm PIN is
                // not sent because the equality check above already covered it.
                String data = TradingEngine.getInstance().username + "|" + md5_old + "|" + md5_new;
                trans.setData(data);
                // Only starts the request; the outcome arrives later in onTransactionReceived or
                // onExceptionThrown.
                TradingEngine.getInstance().performTransaction(trans);


            }
        });
    }

    /**
     * Same field checks as setUpLayout, except the numeric test. Integer.parseInt also accepts a
     * leading sign and rejects values above 2147483647, so "-12345" passes here and "9999999999"
     * gets the numeric-only error.
     */
    private void setUpLayout456() {

        //setup
        oldPin = (EditText) view.findViewById(R.id.oldPin);
        newPin = (EditText) view.findViewById(R.id.newPin);
        confirmPin = (EditText) view.findViewById(R.id.confirmPin);
        btnSubmit = (SFUIRegular) view.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ssvalue = oldPin.getText().toString();
                String valuepassnew = newPin.getText().toString();
                String valuepassconfirm = confirmPin.getText().toString();

                if (ssvalue.isEmpty()) {
                    oldPin.setError("cannot empty");
                    return;
                }
                if (valuepassnew.isEmpty()) {
                    newPin.setError("cannot empty");
                }
                if (valuepassconfirm.isEmpty()) {
                    confirmPin.setError("cannot empty");
                    return;
                }

                if (!valuepassnew.equals(valuepassconfirm)){
                    confirmPin.setError("new pin and confirm pin not same");
                    return;
                }

                try {
                    int i = Integer.parseInt(valuepassnew);
                }catch (Exception e){
                    e.printStackTrace();
                    newPin.setError("Failed, your PIN must be numeric only");
                    return;
                }

                if (valuepassnew.trim().length()<6){
                    newPin.setError("Failed, Minimum length for PIN is 6");
                    return;
                }



                final String md5_old = com.Ostermiller.util.MD5.getHashString(ssvalue);
                final String md5_new = com.Ostermiller.util.MD5.getHashString(valuepassnew);
                String md5_confirm = com.Ostermiller.util.MD5.getHashString(valuepassconfirm);
                // The wait dialog stays up, and each outcome below rewrites its message and makes
                // it cancelable.
                final AlertDialog dialog = UtilsUI.showMessageDialog("Please Wait", getActivity(), false);
                // The PIN check and the change request run off the UI thread; every dialog update
                // is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at 0, so an exception from checkPINWithResult is treated like a
                        // rejected old PIN.
                        int reply = 0;
                        try {
                            reply = TradingConnection.instance.checkPINWithResult(TradingConnection.instance.username.toUpperCase(), md5_old);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogManager.i(PortfolioChangePin.this, "change pin " + reply);
                        // Replies below 1 fail, except -5, which proceeds. For example, 0 shows
                        // "Old Pin is not valid", while 1 or -5 goes on to send the change.
                        if (reply < 1 && reply != -5) {
                            //failed
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setMessage("Old Pin is not valid");
                                    dialog.setCancelable(true);
                                }
                            });
                        } else {
                            //if success
                            try {
                                String reply2 = TradingConnection.instance.sendChangePin(md5_old, md5_new);
                                // Only the exact reply "ok" counts as success here; any other
                                // reply changes neither the dialog nor the stored PIN.
                                if (reply2.equals("ok")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.setMessage("success change pin");
                                            dialog.setCancelable(true);
                                        }
                                    });
                                    // After success the new PIN hash is kept in
                                    // TradingConnection.pintrading for later use.
                                    TradingConnection.instance.pintrading = md5_new;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setMessage("Failed to change pin, please try again");
                                        dialog.setCancelable(true);
                                    }
                                });
                            }
                        }
                    }
                }).start();


            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each NetworkClient callback posts its view work through runOnUIThread rather than touching
     * views on the calling thread.
     */
    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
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
                showError(networkProcessor, e);
            }
        });
    }

    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        // The cast relies on the reply being the EQStringTCPTransaction type that the click
        // handler created.
        EQStringTCPTransaction tran = (EQStringTCPTransaction) transaction;
        log("rcv.reply = " + tran.getData());

        // The comparison ignores case, so "OK" and "ok" both succeed; any other text shows the
        // failure dialog and leaves the fields filled.
        if (tran.getData().toLowerCase().equals("ok")) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    final AlertDialog dialog = UtilsUI.showMessageDialog("Pin Changed", getActivity());
                    dialog.setCancelable(true);

                    // The fields are cleared only on success, so a failed attempt can be
                    // resubmitted without retyping.
                    oldPin.setText("");
                    newPin.setText("");
                    confirmPin.setText("");
                }
            });
        } else {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog dialog = UtilsUI.showMessageDialog("Failed to change pin, please try again", getActivity());
                    dialog.setCancelable(true);
                }
            });
        }
    }

    /**
     * Empty hook called from onCreateView once the layout is set up.
     */
    public void onLoad() {
    }

}
