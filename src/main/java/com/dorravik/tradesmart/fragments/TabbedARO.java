/*
 * Hosts the ARO screens as a tabbed fragment on top of TabbedBaseFragment. It supplies that base
 * class with its layout, the top menu panel, the main panel id and a map from UI names to
 * fragments: "ui.aro" maps to an ARO and "ui.arosignal" to an AROSignal. It reports its own UI
 * name as "ui.tab.aro". On every resume it checks a stored acceptance flag and shows a disclaimer
 * dialog while the disclaimer has not been accepted.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.DisclaimerDialog;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;

public class TabbedARO extends TabbedBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private Context context;

    private boolean first = true;

    private ARO aro;
    private boolean aroLoaded;

    private AROSignal aroSignal;
    private boolean aroSignalLoaded;


    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabbed_aro, container, false);
    }

    private void showDisclaimer() {
        // The dialog uses the ProgressDialog style and can be dismissed by touching outside it;
        // dismissing it does not change the stored flag.
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog(getContext(), R.style.ProgressDialog);
        disclaimerDialog.setCanceledOnTouchOutside(true);
        disclaimerDialog.show();
        Log.i(getClass().toString(), "showDisclaimer");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default "0" means a missing flag counts as not accepted, so the dialog appears on
        // each resume until some other value is stored under this key.
        if (Utils.getString("IS_ACCEPT_ARO_DISCLAIMER", "0").equals("0")) {
            this.showDisclaimer();
        }
    }

    @Override
    protected void initView() {
        menuTopPanel = (LinearLayout) view.findViewById(R.id.menuTopPanel);
    }


    @Override
    public void initFragment() {
        aro = new ARO();
        aroSignal = new AROSignal();


        uiFragment.put("ui.aro", aro);
        uiFragment.put("ui.arosignal", aroSignal);

    }

    @Override
    public int getIdMainPanel() {
        return R.id.mainPanel;
    }

    @Override
    public String getUiName() {
        return "ui.tab.aro";
    }


}
