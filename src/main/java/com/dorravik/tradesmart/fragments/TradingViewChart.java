/*
 * Shows a web chart for the stock saved under the quote screen's selection key and opens a
 * full-screen chart activity when the device is in landscape. Both onResume and
 * onConfigurationChanged can call loadTV. loadTV sets tvLaunched, and the next onResume reads that
 * flag so returning from the activity does not open it again at once.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.TradingViewActivity;
import com.dorravik.tradesmart.core.BaseFragment;

public class TradingViewChart extends BaseFragment {

    View view;

    private WebView webView;

    /**
     * Set by loadTV, then read and cleared in onResume.
     */
    private boolean tvLaunched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tv_chart, container, false);
        initView();
        return view;
    }

    private void initView(){
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Falls back to an empty stock when nothing is selected; the username, when the feed
        // engine has one, is upper-cased into the query.
        String stock = Utils.getString(TabbedQuote.UI_STOCK_SELECTED, "");

        if(FeedEngine.getInstance().username != null){
            webView.loadUrl("https://charts.tradeapp.example/tv/chart/mobilex/?user="+FeedEngine.getInstance().username.toUpperCase()+"&stock="+stock);
        }else{
            webView.loadUrl("https://charts.tradeapp.example/tv/chart/mobilex?stock="+stock);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any fixed orientation so the screen can follow the device.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int orientation = getResources().getConfiguration().orientation;
        LogManager.i(this, "check current orientation "+orientation);
        // If the screen is already landscape on resume, the full chart activity starts straight
        // away, unless this resume is the return from that activity.
        boolean returning = tvLaunched;
        // Example: resuming in landscape after the chart activity closes gives returning true, so
        // nothing launches, and the flag is now false. A later resume in landscape launches again.
        tvLaunched = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !returning) {
            loadTV();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        LogManager.i(this, "onConfigurationChanged "+orientation);
        // Each change into landscape launches the chart activity; portrait only logs.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogManager.i(this, "Landscape !!!");
            loadTV();
        }else{
            LogManager.i(this, "Portrait !!!");
        }
    }

    public void loadTV(){
        Intent i = new Intent(getActivity(), TradingViewActivity.class);
        // Set before startActivity so the resume that follows the activity's return skips a
        // relaunch.
        tvLaunched = true;
        startActivity(i);
    }

    @Override
    public String getUiName() {
        return "ui.tradingview.chart";
    }
}
