/*
 * Runs the portfolio screen. A header shows the selected trading account's ID, name and NOB
 * figure, and child portfolio tabs sit below it. On resume the account is loaded at once, or after
 * a trading PIN dialog. performLoadClient takes the cached trading ID if the store still holds
 * that account, otherwise the store's first account. It saves that ID, fills the header and
 * registers for account pushes, which onStop undoes. Pushes for the same trading ID redraw the
 * header on the UI thread. Choosing another account in the identity dialog re-caches it, redraws
 * the header and reloads only the currently selected child tab.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

import java.text.NumberFormat;
import java.util.Vector;

public class TabbedPortfolio extends TabbedBaseFragment implements onAccountListener {
    /**
     * Preference key for the last chosen trading ID. performLoadClient and getAccountDefault read
     * it. performLoadClient, loadAccount and the account dialog write it, so it tracks the account
     * in the header.
     */
    public static String DATA_ACCOUNT_CACHE = "portfolio.account";

    /**
     * Account shown in the header. It stays null while the account store is empty, and loadAccount
     * then does nothing.
     */
    private Account accountselected;

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private RelativeLayout container_identity;
    private TabLayout tabLayout;
    SFUIRegular lbltradingid, lblname, lblnob;
    private Context context;

    private boolean first = true;
    private boolean cashLoaded, stockLoaded, historicalLoaded, withdrawLoaded, changeLoaded;

    /**
     * The pattern groups thousands and shows no fraction digits, so a NOB of 1234567 is shown as
     * "NOB : 1,234,567".
     */
    private NumberFormat numberFormat = Utils.getDecimalFormat("#,##0");

    /**
     * Text colours for a positive, negative or zero NOB. initView reads them from resources and
     * loadAccount picks one by sign.
     */
    private int colplus, colminus, colzero;



    public View onCreateViewtest(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_tabbed_portfolio, container, false);
        context = getContext();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When FeedEngine reports checkKilled() as true, the PIN step is skipped and the account
        // is loaded straight away.
        if (FeedEngine.getInstance().checkKilled()) performLoadClient();
        else {
            UtilsUI.DialogResponse pinResponse = new UtilsUI.DialogResponse() {
                @Override
                public void performClick(DialogInterface dialog, int which) {
                    // PIN_OK continues to the account load. Any other outcome, such as cancelling
                    // the dialog, sends the user to the market page and leaves the header
                    // unloaded.
                    if (which == DialogPinTrading.PIN_OK) {
                        performLoadClient();
                    } else {
                        showMarketPage();
                    }
                }
            };
            // A false return means no PIN dialog was shown, so the account loads now. Otherwise
            // loading waits for the callback above.
            if(!showPinTrading(pinResponse)){performLoadClient();}
        }
    }



    /**
     * The header labels must already be bound by initView, because loadAccount writes to them.
     * Each call adds this fragment as an onAccountListener, and onStop removes it, so a resume
     * after a stop registers it again.
     */
    public void performLoadClient(){
        String lastTradingId = com.brarizo.data.Utils.getString(DATA_ACCOUNT_CACHE, "");
        if (lastTradingId.isEmpty()) {
            getDefaultAccount();
        } else {
            // The lookup key is a one-element array holding the trading ID. Null means the cached
            // account is no longer in the store, so the first account is used instead.
            Account accClient = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{lastTradingId});
            if (accClient == null) {
                getDefaultAccount();
            } else accountselected = accClient;
        }

        // Saving here keeps the cache in line with the account actually resolved, for example the
        // fallback first account rather than a stale ID.
        if (accountselected != null){
            com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, accountselected.getTradingId());
        }
        loadAccount();
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);
    }



    /**
     * Resolves a trading ID the same way performLoadClient does, but only returns it and touches
     * no fragment state. It gives the cached ID if the store has it, else the first account's ID.
     * If the store is empty, it returns the cached value unchanged, which may be the empty string.
     */
    public static String getAccountDefault(){
        String lastTradingId = com.brarizo.data.Utils.getString(DATA_ACCOUNT_CACHE, "");
        if (lastTradingId.isEmpty()) {
            if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0){
                lastTradingId = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0)).getTradingId();
            }
        } else {
            Account accClient = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{lastTradingId});
            if (accClient == null) {
                if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0){
                    lastTradingId = ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0)).getTradingId();
                }

            } else lastTradingId = accClient.getTradingId();
        }

        return  lastTradingId;
    }


    /**
     * With an empty store, accountselected keeps whatever value it already had.
     */
    public void getDefaultAccount() {
        if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0)
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
    }

    /**
     * Copies the selected account into the three header labels and caches its trading ID. When no
     * account is selected it does nothing.
     */
    public void loadAccount() {
        if (accountselected != null) {
            lbltradingid.setText(accountselected.getTradingId());
            lblname.setText(accountselected.getName());
            lblnob.setText("NOB : " + numberFormat.format(accountselected.getNetAC()));

            com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, accountselected.getTradingId());

            // The sign picks the colour: a NetAC of -500 uses colminus, 0 uses colzero and 2500
            // uses colplus.
            if(accountselected.getNetAC() < 0 ){
                lblnob.setTextColor(colminus);
            }else{
                if(accountselected.getNetAC() > 0){
                    lblnob.setTextColor(colplus);
                }else lblnob.setTextColor(colzero);
            }
        }
    }

    @Override
    public void newMessage(final Account dataObj) {
        if(accountselected != null) {
            if (accountselected.getTradingId().equals(dataObj.getTradingId())) {
                accountselected = dataObj;
                LogManager.i(this, "newMessage:" + accountselected.getTradingId());
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAccount();
                    }
                });
            }
        }
    }

    @Override
    public void newMessage(Vector<Account> dataList) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with addUIListener in performLoadClient, so account pushes stop reaching this
        // fragment while it is stopped.
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
    }

    @Override
    protected void initView() {
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
        lbltradingid = (SFUIRegular) view.findViewById(R.id.lbltradingid);
        lblname = (SFUIRegular) view.findViewById(R.id.lblname);
        lblnob = (SFUIRegular) view.findViewById(R.id.lblnob);
        container_identity = (RelativeLayout) view.findViewById(R.id.container_identity);
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
    }

    private void initViewp() {

        container_identity = (RelativeLayout) view.findViewById(R.id.container_identity);
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdentityDialog();
            }
        });
    }







    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check stops the transaction from running while the fragment is not yet
        // resumed. After the rebuild, onResume runs again, so the PIN and account load sequence
        // repeats each time the tab becomes visible.
        if (isVisibleToUser && isResumed()) {
            Log.d("fragment_TabbedMarket", "Visible");

            // detach and re-attach to rebuild the view
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();


        } else {
            Log.d("fragment_TabbedMarket", "Un visible");
        }
     }




    /**
     * Builds one "tradingId [name]" label per stored account, in store order. The index the dialog
     * returns therefore maps straight back to the same position in vacc.
     */
    private void showIdentityDialog() {


        final Vector vacc = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);

        String[] accountLabels = new String[vacc.size()];

        for(int i=0;i<vacc.size();i++){
            accountLabels[i] = ((Account) vacc.get(i)).getTradingId() + " [" + ((Account) vacc.get(i)).getName() + "]";


        }

        new MaterialDialog.
                Builder(getContext()).
                title("CHOOSE ACCOUNT").
                titleColor(ContextCompat.getColor(getContext(),R.color.colorPrimary)).
                titleGravity(GravityEnum.CENTER).
                items(accountLabels).
                itemsGravity(GravityEnum.START).
                itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Nothing changes when the store has no accounts.
                        if(vacc == null) return;
                        if(vacc.size() <=0 ) return;

                        accountselected  = (Account) vacc.get(which);

                        com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, accountselected.getTradingId());
                        loadAccount();

                        // Only the child tab on screen reloads for the new account.
                        refreshSelectedTab();
                    }
                }).
                positiveText("OK").buttonsGravity(GravityEnum.CENTER).
                positiveColor(ContextCompat.getColor(getContext(),R.color.colorGreen)).
                show();
    }




    /**
     * Calls the reload method of the child tab on screen, chosen by its getUiName. A null
     * fragmentSelected gives an empty name, and an unmatched name also does nothing. Each cast
     * depends on the name matching the fragment class registered under the same key in
     * initFragment.
     */
    private void refreshSelectedTab(){
        String uiName ="";
        if(fragmentSelected != null) uiName = fragmentSelected.getUiName();
        if(uiName.equals("ui.cash")) ((PortfolioCash)fragmentSelected).loadForm();
        else if(uiName.equals("ui.stock")) ((PortfolioStock)fragmentSelected).loadPortfolio();
        else if(uiName.equals("ui.fundwithdrawal")) ((PortfolioWithdraw)fragmentSelected).loadForm();
        else if(uiName.equals("ui.stock.table")) ((PortfolioStockTable)fragmentSelected).loadPortfolio();
        else if(uiName.equals("ui.realized")) ((PortofolioRealizedGL)fragmentSelected).loadForm();
        else if(uiName.equals("ui.soa")) ((PortofolioSoAMTD)fragmentSelected).loadForm();
        else if(uiName.equals("ui.cashMtd")) ((PortofolioCashMTD)fragmentSelected).loadForm();
        else if(uiName.equals("ui.portoReturn")) ((PortofolioReturnFragment)fragmentSelected).loadForm();
        else if(uiName.equals("ui.taxReport")) ((PortofolioTaxReport)fragmentSelected).loadForm();
        else if(uiName.equals("ui.tcsoa"))
            ((FragmentTCSoa)fragmentSelected).loadForm();
        else if(uiName.equals("ui.pengkinian"))
        ((FragmentPengkinianData)fragmentSelected).loadForm();
        else if(uiName.equals("ui.exercise"))
        ((FragmentExercise)fragmentSelected).loadForm();
        else if(uiName.equals("ui.profile")) ((Profile)fragmentSelected).load();
    }



    public void refreshPortfolio(){
    }


    private void loadAccountFragment() {
        if (adapter.getCount() > 0) {
            ((PortfolioCash) adapter.getItem(0)).loadForm();
            ((PortfolioStock) adapter.getItem(1)).loadPortfolio();
        }
    }

    /**
     * Treats the first scroll callback that arrives at rest, with zero offset, as selecting page
     * 0. The first flag stops this from happening again.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (first && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
            first = false;
        }
    }

    /**
     * Sets the loaded flag for positions 0 to 4 on first selection. Positions above 4 change
     * nothing.
     */
    public void onPageSelected(int position) {

        if (position == 0 && !cashLoaded) {
            cashLoaded = true;
        }
        if (position == 1 && !stockLoaded) {
            stockLoaded = true;
        }
        if (position == 2 && !historicalLoaded) {
            historicalLoaded = true;
        }
        if (position == 3 && !withdrawLoaded) {
            withdrawLoaded = true;
        }
        if (position == 4 && !changeLoaded) {
            changeLoaded = true;
        }
    }



    @Override
    public void initFragment() {
        uiFragment.put("ui.cash", new PortfolioCash());
        uiFragment.put("ui.stock", new PortfolioStock());
        uiFragment.put("ui.stock.table", new PortfolioStockTable());
        uiFragment.put("ui.profile", new Profile());
        uiFragment.put("ui.tcsoa", new FragmentTCSoa());
        uiFragment.put("ui.realized", new PortofolioRealizedGL());
        uiFragment.put("ui.soa", new PortofolioSoAMTD());
        uiFragment.put("ui.cashMtd", new PortofolioCashMTD());
        uiFragment.put("ui.taxReport", new PortofolioTaxReport());
        uiFragment.put("ui.portoReturn", new PortofolioReturnFragment());
        uiFragment.put("ui.pengkinian", new FragmentPengkinianData());
        uiFragment.put("ui.exercise", new FragmentExercise());
    }

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and tab container come from this layout, which initView then searches for its
        // views.
        return inflater.inflate(R.layout.fragment_tabbed_portfolio, container, false);
    }

    private void refreshAccount() {}

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }
}
