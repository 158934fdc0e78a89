/*
 * Builds the advance-order tab inside the shared tabbed base: it inflates its layout, binds the
 * top menu panel, and registers an order pad, a trailing-stop form and an order list under string
 * keys in the inherited uiFragment collection. Each time the tab resumes, it asks for the trading
 * PIN through a dialog callback. Any answer other than PIN_OK moves the user back to the market
 * page.
 */
package com.dorravik.tradesmart.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.core.TabbedBaseFragment;

public class TabbedAdvanceOrder extends TabbedBaseFragment{

    private FragmentAdvanceOrderList fragmentAdvanceOrderList;
    private FragmentAdvanceOrderPad fragmentAdvanceOrderPad;
    private FragmentAdvancedTrailingStopForm fragmentAdvancedTrailingStopForm;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabbed_advancorder, container, false);
    }

    @Override
    protected void initView() {
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
    }

    @Override
    public void initFragment() {
        // The three children are created on each initFragment call and kept in fields as well as
        // in uiFragment.
        fragmentAdvanceOrderList = new FragmentAdvanceOrderList();
        fragmentAdvanceOrderPad = new FragmentAdvanceOrderPad();
        fragmentAdvancedTrailingStopForm = new FragmentAdvancedTrailingStopForm();

        uiFragment.put("ui.advance.orderpad", fragmentAdvanceOrderPad);
        uiFragment.put("ui.advance.trailingstop.orderpad", fragmentAdvancedTrailingStopForm);
        uiFragment.put("ui.advance.orderlist", fragmentAdvanceOrderList);
    }

    @Override
    public void onResume() {
        super.onResume();

        showPinTrading(new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {

                // Only PIN_OK keeps the user on this tab. Every other button value leads to
                // showMarketPage.
                if(which != DialogPinTrading.PIN_OK.intValue()){
                    showMarketPage();
                }
            }
        });
    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }

    @Override
    public String getUiName() {
        return "ui.tab.advanceorder";
    }
}
