/*
 * Shows a read-only confirmation of a trailing-stop order and reports the user's choice to a
 * UtilsUI.DialogResponse listener. The constructor only stores the order values. onCreate inflates
 * the layout and calls initView, which finds the labels, picks buy-side or sell-side captions from
 * trailingtype, fills in the values and wires the two buttons. Either button closes the dialog and
 * then, if a listener was given, passes it this dialog with C_NO_DLG for cancel or C_YES_DLG for
 * confirm.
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

public class AdvancedTrailingStopConfirm extends Dialog implements DialogInterface {

    SFUIRegular lblaccount;
    SFUIRegular lblstock;
    SFUIRegular lblprice;
    SFUIRegular lblvolume;
    SFUIRegular lblpricesell;
    SFUIRegular lbltrailingstepprice;
    SFUIRegular lbltrailingstopprice;
    SFUIRegular lblgtcdate;
    SFUIRegular lblvolsell;
    SFUIRegular lbladvancedtype;
    SFUIRegular lblinfopricebuy;
    SFUIRegular lblinfolotbuy;

    LinearLayout cancelButton;
    LinearLayout confirmButton;

    /**
     * Receives the cancel or confirm result; it may be null, and then the buttons only close the
     * dialog.
     */
    private UtilsUI.DialogResponse respInterface;

    private String sacc;
    private String stock;
    /**
     * These six amounts go through formatter in initView, so each must be non-null by then,
     * because NumberFormat.format rejects a null argument.
     */
    private Double pricebuy;
    private Double volbuy;
    private Double pricesell;
    private Double stepPrice;
    private Double stopPrice;
    private Double volsell;
    private String gtcdate;
    private String trailingtype;

    /**
     * The pattern "#,##0" asks for thousands grouping and no fraction digits, so 12500.0 shows as
     * 12,500 where the locale groups with commas.
     */
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");

    /**
     * Only stores the values; no view exists until onCreate runs, so nothing is shown or checked
     * here.
     */
    public AdvancedTrailingStopConfirm(Context context, int theme, String sacc, String stock, Double pricebuy, Double volbuy,
                       Double pricesell, Double stepPrice, Double stopPrice, Double volsell, String gtcdate, String trailingtype,
                                       UtilsUI.DialogResponse listener) {
        super(context, theme);
        this.sacc = sacc;
        this.stock = stock;
        this.pricebuy = pricebuy;
        this.volbuy = volbuy;
        this.pricesell = pricesell;
        this.stepPrice = stepPrice;
        this.stopPrice = stopPrice;
        this.volsell = volsell;
        this.gtcdate = gtcdate;
        this.respInterface  = listener;
        this.trailingtype = trailingtype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView adds
        // content, otherwise it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advanceorder_trailingstop_confirm);
        this.initView();

    }

    /**
     * Each findViewById searches the layout set in onCreate, so this only works after
     * setContentView has run.
     */
    public void initView(){
        lblaccount = findViewById(R.id.lblaccount);
        lblstock = findViewById(R.id.lblstock);
        lblprice = findViewById(R.id.lblprice);
        lblvolume= findViewById(R.id.lblvolume);
        lblpricesell= findViewById(R.id.lblpricesell);
        lbltrailingstepprice= findViewById(R.id.lbltrailingstepprice);
        lbltrailingstopprice= findViewById(R.id.lbltrailingstopprice);
        lblvolsell= findViewById(R.id.lblvolsell);
        lbladvancedtype= findViewById(R.id.lbladvancedtype);
        lblinfopricebuy= findViewById(R.id.lblinfopricebuy);
        lblinfolotbuy= findViewById(R.id.lblinfolotbuy);
        lblgtcdate= findViewById(R.id.lblgtcdate);



        // The match ignores case, so "SELL" or "Sell" get the portfolio captions and any other
        // value, such as "buy", gets the buy-order captions; trailingtype must not be null.
        if (trailingtype.toLowerCase().contentEquals("sell")){
            lbladvancedtype.setText("FROM PORTFOLIO");
            lblinfopricebuy.setText("Market Price");
            lblinfolotbuy.setText("Vol Available");
        } else {
            lbladvancedtype.setText("Buy Order");
            lblinfopricebuy.setText("Price");
            lblinfolotbuy.setText("Vol");
        }

        // sacc, stock and gtcdate are shown as passed in, while the numeric fields all go through
        // formatter.
        lblaccount.setText(sacc);
        lblstock.setText(stock);
        lblprice.setText(formatter.format(pricebuy));
        lblvolume.setText(formatter.format(volbuy));
        lblpricesell.setText(formatter.format(pricesell));
        lbltrailingstepprice.setText(formatter.format(stepPrice));
        lbltrailingstopprice.setText(formatter.format(stopPrice));
        lblvolsell.setText(formatter.format(volsell));
        lblgtcdate.setText(gtcdate);

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told, so it is already closed
                // when the caller handles C_NO_DLG.
                dismiss();
                if (respInterface != null) respInterface.performClick(AdvancedTrailingStopConfirm.this, UtilsUI.DialogResponse.C_NO_DLG);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Same order as cancel: close first, then report C_YES_DLG with this dialog as the
                // source.
                if (respInterface != null) respInterface.performClick(AdvancedTrailingStopConfirm.this, UtilsUI.DialogResponse.C_YES_DLG);
            }
        });

    }



}
