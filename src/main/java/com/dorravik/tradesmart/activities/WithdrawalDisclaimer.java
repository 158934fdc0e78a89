package com.dorravik.tradesmart.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorravik.tradesmart.R;

/**
 * Disclaimer shown before a request goes on. OK closes the dialog and then runs onClickOK, so
 * the caller's next step only happens on acceptance; cancel only closes it. The views exist once
 * show() has run, so setContent and the button getters must come after it.
 */
public class WithdrawalDisclaimer extends Dialog {

    public View.OnClickListener onClickOK;

    private TextView tvContent;
    private TextView btnOk;
    private TextView btnCancel;

    public WithdrawalDisclaimer(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; a window feature cannot be requested once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_withdrawal_disclaimer);
        initView();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickOK != null) {
                    onClickOK.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the text the layout gives; callers that never call this show the withdrawal text.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    public TextView getBtnOk() {
        return btnOk;
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }
}
