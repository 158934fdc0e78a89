/*
 * Shows an order's account, side, stock, price, volume, amount and gtcdate in a confirmation
 * dialog and reports the user's choice. The constructor only stores the values. onCreate inflates
 * dialog_order_confirm, and initView then fills the labels and wires the two buttons. Either
 * button dismisses the dialog first and then, if a DialogResponse was supplied, calls performClick
 * with this dialog and C_NO_DLG for cancel or C_YES_DLG for confirm.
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

public class OrderPadConfirm extends Dialog implements DialogInterface {

    SFUIRegular
            lblaccount, lblside, lblstock, lblprice, lblvolume, lblamount, lblgtcdate;
    LinearLayout
            cancelButton, confirmButton;
    /**
     * Shared by the three numeric labels. The pattern "#,##0" groups thousands and shows no
     * decimal places, so a volume of 1500000.0 reads 1,500,000.
     */
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private String stock, side, sacc, gtcdate;
    private Double price, volume, amount;
    private UtilsUI.DialogResponse respInterface;

    /**
     * The values are only copied to fields here and are not read until initView runs during the
     * first show(). respInterface may be null, in which case both buttons just dismiss.
     */
    public OrderPadConfirm(Context context, int theme, String sacc, String side, String stock, Double price,
                           Double volume, Double amount, String gtcdate, UtilsUI.DialogResponse respInterface) {
        super(context, theme);
        this.sacc = sacc;
        this.stock = stock;
        this.price = price;
        this.volume = volume;
        this.amount = amount;
        this.gtcdate = gtcdate;
        this.side = side;
        this.respInterface = respInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; the platform rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_confirm);
        initView();
    }

    public void initView() {
        lblaccount = (SFUIRegular) this.findViewById(R.id.lblaccount);
        lblside = (SFUIRegular) this.findViewById(R.id.lblside);
        lblstock = (SFUIRegular) this.findViewById(R.id.lblstock);
        lblprice = (SFUIRegular) this.findViewById(R.id.lblprice);
        lblvolume = (SFUIRegular) this.findViewById(R.id.lblvolume);
        lblamount = (SFUIRegular) this.findViewById(R.id.lblamount);
        lblgtcdate = (SFUIRegular) this.findViewById(R.id.lblgtcdate);

        lblaccount.setText(sacc);
        lblstock.setText(stock);
        // price, volume and amount all use the same whole-number pattern, so any fractional part
        // is not displayed.
        lblprice.setText(formatter.format(price));
        lblvolume.setText(formatter.format(volume));
        lblamount.setText(formatter.format(amount));
        lblgtcdate.setText(gtcdate);
        lblside.setText(side);

        cancelButton = (LinearLayout) this.findViewById(R.id.cancelButton);
        confirmButton = (LinearLayout) this.findViewById(R.id.confirmButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the receiver always sees the dialog already
                // closed.
                dismiss();
                if (respInterface != null) {
                    respInterface.performClick(OrderPadConfirm.this, UtilsUI.DialogResponse.C_NO_DLG);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                if (respInterface != null) {
                    respInterface.performClick(OrderPadConfirm.this, UtilsUI.DialogResponse.C_YES_DLG);
                }
            }
        });
    }
}
