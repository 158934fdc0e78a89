/*
 * Shows a title-less dialog, 90 percent of the screen wide, that reports feed and trading
 * reconnection progress. If trading is not active when the dialog is created, it registers itself
 * with TradingApplication as a trading-state listener and rewrites its trading status line from
 * the reconnect callbacks. Both buttons dismiss the dialog and unregister it. Callers push the
 * title, feed and trading text through the public update methods, which need the views found in
 * onCreate.
 */
package com.dorravik.tradesmart.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;

public class DialogReconnect extends Dialog implements onTradingStateConnectionListener {

    private TextView textTitle;
    private TextView textFeedStatus;
    private TextView textTradingStatus;
    private Button btnexit;
    private Button btnclose;

    /**
     * Receives BUTTON_POSITIVE when Close is pressed; Exit does not notify it.
     */
    private UtilsUI.DialogResponse response;

    Context context;
    /**
     * Created with the dialog, so it posts to the looper of the thread that built the dialog.
     * Listener-driven text changes go through it.
     */
    private Handler handler = new Handler();

    public DialogReconnect(Context context, UtilsUI.DialogResponse response) {
        super(context);
        this.context = context;
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reconnect);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives a 972 px dialog; the cast drops any fraction.
        int percentage = (int) (width * .9);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = percentage;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        textFeedStatus = (TextView) findViewById(R.id.textFeedStatus);
        textTradingStatus = (TextView) findViewById(R.id.textTradingStatus);
        textTitle = (TextView) findViewById(R.id.textTitle);
        btnexit = (Button) findViewById(R.id.btnexit);
        btnclose = (Button) findViewById(R.id.btnclose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs even when onCreate did not register the dialog, which is the case when
                // trading was already active.
                TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, DialogReconnect.this);
                // Close reports BUTTON_POSITIVE to the response after dismissing. Exit only dismisses and sends
                // no callback.
                response.performClick(DialogReconnect.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, DialogReconnect.this);
            }
        });
        // The feed line starts hidden and appears only once updateFeedStatus receives non-empty
        // text.
        textFeedStatus.setVisibility(View.GONE);
        // When trading is already active there is nothing to report, so the trading line is hidden
        // and no listener is registered.
        if (TradingApplication.getInstance().isTradingActive)
            textTradingStatus.setVisibility(View.GONE);
        else {
            textTradingStatus.setVisibility(View.VISIBLE);
            TradingApplication.getInstance().addUIListener(onTradingStateConnectionListener.class, this);
        }


    }
    /**
     * This and the other update methods must be called after onCreate has looked up the views,
     * because the view fields are null until then.
     */
    public void updatetextTitle(String message){
        textTitle.setText(message);
    }
    public void updateFeedStatus(String message){
        textFeedStatus.setText(message);
        // An empty message clears the text but leaves the line's visibility as it was.
        if(!message.isEmpty())textFeedStatus.setVisibility(View.VISIBLE);
    }
    public void updateTrading(String message){
        textTradingStatus.setText(message);
    }
    private void updateTradingStatus(final String text){
        // Updates are dropped while the dialog is not showing. Otherwise the change is posted to
        // the handler's thread rather than applied on the thread that delivered the callback.
        if(isShowing()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    textTradingStatus.setText(text);
                }
            });
        }
    }

    /**
     * Callbacks with empty bodies leave the status line as it is.
     */
    @Override
    public void tradingNotActive() {

    }

    @Override
    public void tradingConnected() {

    }

    @Override
    public void tradingDisconnect() {

    }

    @Override
    public void tradingReconnect(String message) {
        updateTradingStatus(message);
    }

    @Override
    public void tradingReconnectCount(int timer) {
        // For example, timer 5 shows "Reconnecting Trading (5)".
        updateTradingStatus("Reconnecting Trading (" + timer + ")");
    }

    @Override
    public void tradingKilled() {

    }

    @Override
    public void tradingActive() {
        updateTradingStatus("Trading Successfully Reconnect");
    }

    @Override
    public void tradingReconnectOK() {

    }
}
