/*
 * Shows the details of a conditional-price advanced order and reports whether the user confirms or
 * cancels. The constructor only stores the values. onCreate drops the title bar, inflates the
 * layout and calls initView, which fills the labels once and wires the two buttons. Each button
 * dismisses the dialog and then passes a yes or no code to the DialogResponse listener.
 */
package com.dorravik.tradesmart.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;

/**
 * Confirmation dialog for a conditional-price advanced order.
 */
public class AdvancedOrderConditionalPriceConfirm extends Dialog implements DialogInterface{

    /**
     * The listener is optional; when it is null the buttons only dismiss the dialog, and the
     * choice is reported to nobody.
     */
    private UtilsUI.DialogResponse respInterface;
    private String sacc;
    private String stock;
    private String bosk;
    private Double price;
    private Double lot;
    private Double amount;
    private String gtcdate;
    private String validdate;
    private String condition;
    private String equation;
    private Double conditionprice;

    /**
     * One formatter is shared by all four numeric labels, so price, lot, amount and condition
     * price appear in the same format.
     */
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");

    private SFUIRegular lblaccount;
    private SFUIRegular lblstock;
    private SFUIRegular lblbos;
    private SFUIRegular lblprice;
    private SFUIRegular lblvolume;
    private SFUIRegular lblamount;
    private SFUIRegular lblgtcdate;
    private SFUIRegular lblvaliddate;
    private SFUIRegular lblcondition;
    private SFUIRegular lblequation;
    private SFUIRegular lblconditionprice;

    LinearLayout cancelButton;
    LinearLayout confirmButton;

    /**
     * The values are read only in initView, so they must be complete at construction, because
     * nothing updates the labels after initView has run.
     */
    public AdvancedOrderConditionalPriceConfirm(Context context, int themeResId, String sacc, String stock, String bosk,
                                                Double price, Double lot, Double amount, String gtcdate, String validdate,
                                                String condition, String equation, Double conditionprice, UtilsUI.DialogResponse respInterface) {
        super(context, themeResId);
        this.respInterface = respInterface;
        this.sacc = sacc;
        this.stock = stock;
        this.bosk = bosk;
        this.price = price;
        this.lot = lot;
        this.amount = amount;
        this.gtcdate = gtcdate;
        this.validdate = validdate;
        this.condition = condition;
        this.equation = equation;
        this.conditionprice =conditionprice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call precedes
        // setContentView; Android rejects the request if it comes afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advanceorder_conditional_confirm);
        initView();
    }

    public void initView() {

        lblaccount = (SFUIRegular) findViewById(R.id.lblaccount);
        lblbos = (SFUIRegular) findViewById(R.id.lblbos);
        lblstock = (SFUIRegular) findViewById(R.id.lblstock);
        lblprice = (SFUIRegular) findViewById(R.id.lblprice);
        lblvolume = (SFUIRegular) findViewById(R.id.lblvolume);
        lblamount = (SFUIRegular) findViewById(R.id.lblamount);
        lblgtcdate = (SFUIRegular) findViewById(R.id.lblgtcdate);
        lblvaliddate = (SFUIRegular) findViewById(R.id.lblvaliddate);
        lblcondition = (SFUIRegular) findViewById(R.id.lblcondition);
        lblequation = (SFUIRegular) findViewById(R.id.lblequation);
        lblconditionprice = (SFUIRegular) findViewById(R.id.lblconditionprice);

        lblaccount.setText(sacc);
        lblstock.setText(stock);
        lblbos.setText(bosk);
        // Because the argument is a boxed Double, Java chooses the formatter's format(Object)
        // overload rather than format(double).
        lblprice.setText(formatter.format(price));
        lblvolume.setText(formatter.format(lot));
        lblamount.setText(formatter.format(amount));

        // Dates, condition and equation are shown exactly as passed, without any formatting.
        lblgtcdate.setText(gtcdate);
        lblvaliddate.setText(validdate);
        lblcondition.setText(condition);
        lblequation.setText(equation);
        lblconditionprice.setText(formatter.format(conditionprice));

        cancelButton = (LinearLayout) findViewById(R.id.cancelButton);
        confirmButton = (LinearLayout) findViewById(R.id.confirmButton);

        // 1 = cancelled, 0 = confirmed
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener sees the dialog already closed and may open
                // another screen or dialog.
                dismiss();
                // The dialog passes itself, so a listener shared by several dialogs can tell which
                // one answered.
                if (respInterface != null) respInterface.performClick(AdvancedOrderConditionalPriceConfirm.this, UtilsUI.DialogResponse.C_NO_DLG);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Confirm differs from cancel only in the response code it sends.
                if (respInterface != null) respInterface.performClick(AdvancedOrderConditionalPriceConfirm.this, UtilsUI.DialogResponse.C_YES_DLG);
            }
        });
    }

}
