/*
 * Reconnect dialog sized to 90% of the screen width, with Close and Exit buttons that dismiss it,
 * unregister it and report to a DialogResponse. While trading is inactive, it registers as a
 * trading connection listener and shows reconnect progress in a status line. Those updates are
 * posted through a Handler and are applied only while the dialog is showing.
 */
package com.brarizo.etop.mobile.core.ui;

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

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.brarizo.etop.mobile.utils.UtilsUI;

/**
 * Callbacks for connected, reconnect OK, not active, killed and disconnect are empty, so only the
 * count, reconnect text and active events change the display.
 */
public class DialogReconnect extends Dialog implements onTradingStateConnectionListener {
    Context context;
    private UtilsUI.DialogResponse response;
    private TextView textFeedStatus, textTradingStatus, textTitle;
    private Button btnexit, btnclose;
    /**
     * Created with the dialog, so status updates run on the Looper of the thread that built it.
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
        // For example, a 1080-pixel-wide display gives a 972-pixel-wide dialog; the height wraps
        // its content.
        int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        textFeedStatus = (TextView) findViewById(R.id.textFeedStatus);
        textTradingStatus = (TextView) findViewById(R.id.textTradingStatus);
        textTitle = (TextView) findViewById(R.id.textTitle);

        btnexit = (Button) findViewById(R.id.btnexit);
        btnclose = (Button) findViewById(R.id.btnclose);

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, DialogReconnect.this);
                // Close dismisses the dialog and then reports BUTTON_POSITIVE to the response; Exit
                // reports BUTTON_NEGATIVE.
                response.performClick(DialogReconnect.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, DialogReconnect.this);
                response.performClick(DialogReconnect.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        // The feed line starts hidden and appears only when updateFeedStatus is given non-empty
        // text.
        textFeedStatus.setVisibility(View.GONE);
        if (TradingApplication.getInstance().isTradingActive) {
            textTradingStatus.setVisibility(View.GONE);
        } else {
            textTradingStatus.setVisibility(View.VISIBLE);
            // Registers for trading events only when trading is not yet active; both buttons
            // remove this listener again when pressed.
            TradingApplication.getInstance().addUIListener(onTradingStateConnectionListener.class, this);
        }
    }

    public void updatetextTitle(String text) {
        // The text views are bound in onCreate, so this and the other update methods need the
        // dialog to have been created first.
        textTitle.setText(text);
    }

    public void updateFeedStatus(String text) {
        textFeedStatus.setText(text);
        // Empty text clears the line but leaves its visibility unchanged, so a visible line stays
        // visible.
        if (!text.isEmpty()) {
            textFeedStatus.setVisibility(View.VISIBLE);
        }
    }

    public void updateTrading(String text) {
        textTradingStatus.setText(text);
    }

    @Override
    public void tradingConnected() {
    }

    @Override
    public void tradingReconnectOK() {
    }

    @Override
    public void tradingNotActive() {
    }

    @Override
    public void tradingKilled() {
    }

    @Override
    public void tradingReconnectCount(int count) {
        // For example, a count of 3 shows "Reconnecting Trading (3)".
        updateTradingStatus("Reconnecting Trading (" + count + ")");
    }

    @Override
    public void tradingDisconnect() {
    }

    @Override
    public void tradingReconnect(String text) {
        updateTradingStatus(text);
    }

    private void updateTradingStatus(final String text) {
        // Updates that arrive while the dialog is hidden are dropped, not queued.
        if (isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    textTradingStatus.setText(text);
                }
            });
        }
    }

    @Override
    public void tradingActive() {
        // The success text replaces the reconnect progress line, and the listener stays registered
        // until a button is pressed.
        updateTradingStatus("Trading Successfully Reconnect");
    }
}
