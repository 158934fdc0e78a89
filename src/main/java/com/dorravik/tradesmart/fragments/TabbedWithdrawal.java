/*
 * Shows the chosen trading account's ID, name and NOB at the top of a withdrawal screen, and hosts
 * two child tabs: a due-date form and a history list. loadForm picks the account by the cached
 * trading ID, or else takes the store's first account. It then fills the header and asks the
 * visible child tab to reload. Tapping the identity area opens a chooser dialog that caches the
 * picked ID and calls loadForm again. While resumed, the fragment listens for account updates and
 * redraws the header on the UI thread when the update matches the shown account.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Vector;

public class TabbedWithdrawal extends TabbedBaseFragment implements onAccountListener, NetworkClient {

    /**
     * Text colours for a negative, positive or zero NOB, read by loadAccount; both getCreateView
     * and initView fill them from resources.
     */
    private int colplus;
    private int colminus;
    private int colzero;

    @BindView(R.id.lblname)
    SFUIRegular lblname;
    @BindView(R.id.lblnob)
    SFUIRegular lblnob;
    @BindView(R.id.lbltradingid)
    SFUIRegular lbltradingid;
    @BindView(R.id.container_identity)
    RelativeLayout container_identity;

    /**
     * Account shown in the header; it stays null until loadForm or the dialog finds one, and
     * newMessage replaces it with newer Account objects for the same trading ID.
     */
    private Account accountselected;
    private View view;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView unbinds it, which sets the four bound
     * view fields back to null.
     */
    Unbinder unbinder;

    /**
     * Grouped pattern with no fraction digits, used for the NOB label, e.g. 1234567 is shown as
     * "1,234,567".
     */
    private NumberFormat numberFormat = Utils.getDecimalFormat("#,##0");
    NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    NumberFormat formatterRoundingDown = Utils.getDecimalRoundingFormat("#,##0", RoundingMode.DOWN);



    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tabbed_withdrawal, container, false);
        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        // Binding must follow inflation so the @BindView fields point into this view; loadAccount
        // and loadForm write to those labels.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Lists every account in the store as "tradingId [name]" in Vector order, so the index the
     * dialog passes to onSelection maps straight back to the same Account.
     */
    private void showIdentityDialog(){
        final Vector<Account> accounts = (Vector)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] stringAccounts = new String[accounts.size()];

        for(int loop = 0; loop<accounts.size(); loop++){
            stringAccounts[loop] = accounts.get(loop).getTradingId() + " ["+accounts.get(loop).getName()+"]";
        }

        MaterialDialog.Builder identityDialog = new MaterialDialog.Builder(getContext())
                .title("CHOOSE ACCOUNT")
                .titleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(stringAccounts)
                .itemsGravity(GravityEnum.START)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if(accounts != null && accounts.size() > 0){
                            // The picked trading ID is cached before loadForm runs, and loadForm
                            // then re-selects the account and refreshes the header and the active
                            // tab.
                            accountselected = accounts.get(which);
                            com.brarizo.data.Utils.putString(PortfolioWithdraw.DATA_ACCOUNT_CACHE, accountselected.getTradingId());
                            loadForm();
                        }
                    }
                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.colorGreen));

        identityDialog.show();
    }

    @Override
    protected void initView() {
        // Assigns the menuTopPanel field, which this class does not declare, from the inflated
        // layout.
        menuTopPanel = (LinearLayout)view.findViewById(R.id.menuTopPanel);

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        container_identity = view.findViewById(R.id.container_identity);
        // Tapping the identity block is the only way shown to open the account chooser.
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdentityDialog();
            }
        });
    }
    /**
     * Writes the header labels and colours the NOB by sign, e.g. getNetAC() of -500 gives
     * colminus, 0 gives colzero and 250 gives colplus; it also re-caches the trading ID each time
     * it draws.
     */
    public void loadAccount(){
        if(accountselected != null){
            lbltradingid.setText(accountselected.getTradingId());
            lblname.setText(accountselected.getName());
            lblnob.setText("NOB : "+numberFormat.format(accountselected.getNetAC()));

            com.brarizo.data.Utils.putString(PortfolioWithdraw.DATA_ACCOUNT_CACHE, accountselected.getTradingId());

            if(accountselected.getNetAC() < 0){
                lblnob.setTextColor(colminus);
            }else if(accountselected.getNetAC() > 0){
                lblnob.setTextColor(colplus);
            }else{
                lblnob.setTextColor(colzero);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listener registration is undone in onStop; loadForm runs on every resume so the header
        // reflects current store data.
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);

        loadForm();
    }

    @Override
    public void onStop() {
        super.onStop();
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
    }

    @Override
    public void newMessage(Account newData) {
        // Updates for other accounts are ignored; a match replaces the held account and the redraw
        // is posted through runOnUIThread.
        LogManager.i(this, "newMessage = "+newData.getTradingId()+":"+newData.getNetAC());
        if(accountselected != null &&  accountselected.getTradingId().equals(newData.getTradingId())){
            accountselected = newData;
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadAccount();
                }
            });
        }
    }

    /**
     * Whole-list updates are not handled here; only single-account updates redraw the header.
     */
    @Override
    public void newMessage(Vector<Account> newData) {

    }

    /**
     * With a cached ID the account is looked up by key; with no cached ID the store's first
     * account is used when one exists. If the store is empty, the previous accountselected is
     * kept.
     */
    public void loadForm(){
        String accountTradingId = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if(!accountTradingId.isEmpty()){
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{accountTradingId});
        }else{
            if(TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0){
                accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
            }
        }

        renderAccount();

        if(accountselected != null){
            lblname.setText(accountselected.getName());
            lbltradingid.setText(accountselected.getTradingId());

            // Defaults to "" so no child is refreshed when no tab is selected; the casts rely on
            // the names mapped to these classes in initFragment.
            String currentUIName = "";
            if(fragmentSelected != null) {
                currentUIName = fragmentSelected.getUiName();
            }

            // refresh whichever child tab is currently shown
            if(currentUIName.equals("ui.withdrawal.form")){
                ((FragmentWithdrawalDueDateForm)fragmentSelected).loadForm();
            }else if(currentUIName.equals("ui.withdrawal.history")){
                ((FragmentWithdrawalList)fragmentSelected).loadForm();
            }
        }
    }

    /**
     * Null guard so loadAccount is only reached with a selected account.
     */
    private void renderAccount(){
        if(accountselected != null){
            loadAccount();
        }
    }

    @Override
    public void onStarted(NetworkProcessor client) {

    }


    @Override
    public void onEnded(NetworkProcessor client) {

    }

    @Override
    public void onTransactionReceived(NetworkProcessor client, Transaction trx) {
        // The cast assumes every incoming transaction is an EQStringTCPTransaction; only
        // TR_ACCOUNT data is passed on to TradingEngine, and other types are dropped.
        EQStringTCPTransaction t = (EQStringTCPTransaction) trx;
        if (t.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            TradingEngine.getInstance().onTRAccount(t.getData());
        }
    }

    @Override
    public void onExceptionThrown(NetworkProcessor client, TransactionException e) {

    }

    @Override
    public void initFragment() {
        // These UI names are the keys loadForm compares to pick which child tab to reload.
        uiFragment.put("ui.withdrawal.form", new FragmentWithdrawalDueDateForm());
        uiFragment.put("ui.withdrawal.history", new FragmentWithdrawalList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogManager.i(this, "onDestroyView");
        // Unbinding a second time would hit the binding's IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
