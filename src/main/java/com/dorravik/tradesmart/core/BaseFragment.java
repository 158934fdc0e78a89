/*
 * Ties each screen fragment to the real-time feed. onResume registers the inner listener with the
 * FeedEngine singleton and onStop removes it, so a fragment gets pushed transactions only between
 * those two calls. Incoming transactions whose type starts with "RT" are handed to
 * onRealTransaction, which subclasses override, and performReal sends requests through the same
 * engine. It also manages a single progress spinner, a trading-PIN gate backed by the
 * "IS_PIN_INSERT" flag in DataCache, and a jump to the first page of MainPage.
 */
package com.dorravik.tradesmart.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.brarizo.data.DataCache;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.BrariZoHandlerThreadUI;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    /**
     * runOnUIThread delegates to this object to post work.
     */
    protected BrariZoHandlerThreadUI handler = new BrariZoHandlerThreadUI();
    /**
     * One listener instance per fragment, so the same object is added in onResume and removed in
     * onStop.
     */
    protected NetworkClientReal listenerReal = new NetworkClientReal();
    /**
     * Non-null exactly while a spinner is shown; showProgress and hideProgress use null to mean
     * "not shown".
     */
    protected ProgressDialog progressDialog;
    /**
     * Kept so repeated showPinTrading calls reuse one pending dialog; the dialog's click callback
     * clears it.
     */
    private DialogPinTrading dialogPinTrading;

    /**
     * False by default, so showProgress does nothing unless a subclass sets this to true.
     */
    protected boolean showProgress = false;


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Forces portrait each time the fragment resumes, whatever orientation the host activity
        // had.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i(this.getClass().toString(),"------ onResume -------");
        // Paired with removeListener in onStop; between onStop and the next onResume no feed
        // callbacks reach this fragment.
        FeedEngine.getInstance().addListener(listenerReal);
        // Reports the concrete subclass name, so analytics tell subclasses apart even though they
        // share this code.
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), this.getClass().getName(), null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(this.getClass().toString(),"------ onStop -------");
        FeedEngine.getInstance().removeListener(listenerReal);
    }


    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), this.getClass().getName(), null);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a reattached fragment starts with a fresh one
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogManager.i(this, "onDestroyView");
    }

    /**
     * Callback target for the feed's SSL TCP processor. Only onTransactionReceived does work; the
     * connection callbacks are empty and disconnect is only logged.
     */
    public class NetworkClientReal implements EQSSLTCPProcessor.Listener {

        @Override
        public void onConnected(final EQSSLTCPProcessor theProcessor) {
        }

        @Override
        public void onNeedHandShake(final EQSSLTCPProcessor theProcessor, final DataInputStream theIn, final DataOutputStream theOut) throws Exception {
        }

        @Override
        public void onNeedKeepAlive(final EQSSLTCPProcessor theProcessor, final DataInputStream theIn, final DataOutputStream theOut) {
        }

        @Override
        public void onDisconnected(final EQSSLTCPProcessor theProcessor) {
        	LogManager.i(this, "onDisconnected");
        }
        
        @Override
        public void setActualServerAddress(EQSSLTCPProcessor theProcessor, String theServerAddress) {
        }

        @Override
        public void onTransactionReceived(EQSSLTCPProcessor theProcessor, Transaction theTransaction) {
            // The cast assumes the feed delivers EQStringTCPTransaction objects; any other type
            // would throw ClassCastException here.
            EQStringTCPTransaction transaction = (EQStringTCPTransaction) theTransaction;
            String typedata = transaction.getTypedata();

            // Prefix match: a type such as "RT01" is forwarded, while "XRT" or "rt01" is dropped.
            if (typedata.startsWith("RT")) {
                 onRealTransaction(transaction);

            }
        }

    }

    /**
     * Empty by default; subclasses override it to handle "RT" transactions from the feed.
     */
    public void onRealTransaction(EQStringTCPTransaction theTransaction) {

    }

    public void runOnUIThread(Runnable theRunnable) {
        handler.runOnUiThread(theRunnable);
    }

    /**
     * Creates a transaction of the given type from the feed engine, attaches the data string and
     * submits it. No network client is set here, unlike in the PIN dialogs.
     */
    public void performReal(String theTypeReal, String theData) {
        EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(theTypeReal);
        transaction.setData(theData);
        FeedEngine.getInstance().performTransaction(transaction);

    }

    public void showProgress() {
        // Needs both the flag and no existing dialog, so repeated calls never stack spinners.
        if (showProgress && progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
            // Background and custom layout are applied after show() because ProgressDialog
            // installs its own layout when it is first created; the transparent window leaves only
            // the spinner visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.aux_progress_spinner);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showMarketPage()
    {
        // On MainPage, setCurrentItem(0, 0) selects the first page. A detached fragment (null
        // activity) or any other host only logs.
        if (getActivity() != null && getActivity() instanceof MainPage) {
            ((MainPage) getActivity()).setCurrentItem(0, 0);
        } else {
            log("getMainpage = " + getActivity());
        }
    }

    /**
     * Can be called when nothing is shown. Resetting to null lets the next showProgress build a
     * fresh dialog.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showError(NetworkProcessor theProcessor, TransactionException theException) {
        // Only the exception message is shown; the processor argument is not used.
        Toast.makeText(getContext(), theException.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public String getUiName() {
        // Default empty name for subclasses to override.
        return "";
    }

    public void log(String str) {
        LogManager.i(this.getClass(), str);
    }

    /**
     * Returns true when the PIN has not been entered yet and the dialog is being shown, so the
     * caller should wait for the response callback. Returns false when the flag is already set;
     * nothing is shown and the caller can proceed.
     */
    public boolean showPinTrading(final UtilsUI.DialogResponse response)
    {
        // A missing flag reads as FALSE, so a fresh cache always asks for the PIN.
        Boolean pinInserted = (Boolean) DataCache.getInstance(getContext()).get("IS_PIN_INSERT", Boolean.FALSE);

        if(!pinInserted)
        {
            LogManager.i(this,"showPinTrading="+dialogPinTrading+":"+response);
            // Reuses the dialog if one is still pending, so a second call re-shows it instead of
            // creating another.
            if(dialogPinTrading ==null){
                dialogPinTrading = new DialogPinTrading(getContext(), new UtilsUI.DialogResponse()
                {
                    @Override
                    public void performClick(DialogInterface dialog, int id)
                    {
                        // On success, sets the session PIN flag and the "IS_BUYOR_SELL_ACTIVE"
                        // preference before forwarding PIN_OK. Both branches clear the cached
                        // dialog so the next request builds a new one.
                        if(id == DialogPinTrading.PIN_OK)
                        {
                            DataCache.getInstance(getContext()).put("IS_PIN_INSERT", new Boolean (true));
                            Utils.putBoolean("IS_BUYOR_SELL_ACTIVE", Boolean.TRUE);
                            LogManager.i(this,"buy.clicked.active.true");
                            if(response!=null)
                                response.performClick(dialogPinTrading, DialogPinTrading.PIN_OK);
                            dialogPinTrading=null;
                        }else{
                            // Other ids, such as -1 from the cancel button, are passed through
                            // unchanged.
                            if(response!=null)
                                response.performClick(dialogPinTrading, id);
                            dialogPinTrading=null;
                        }
                    }
                });
            }

            dialogPinTrading.show();

        }

        // Computed from the flag read before the dialog, so a PIN entered later does not change
        // this call's result.
        return !pinInserted;
    }
	
	    public boolean isReguler() {
	    	// Compares the app_type string resource with "RG". Requires an attached activity.
	    	if(getActivity().getResources().getString(R.string.app_type).equals("RG"))
	    		return true;
	    	else
	    		return false;
	    }
}
