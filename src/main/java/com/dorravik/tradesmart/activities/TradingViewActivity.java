/*
 * Shows a chart web page only in landscape, and closes itself whenever the device is or turns
 * portrait. onCreate loads the page once through setUpView. onResume and onConfigurationChanged
 * then check the orientation, and each calls finish() on portrait. The page's user parameter comes
 * from the live feed session first, then the value stored in Hawk, and is left off if neither is
 * present.
 */
package com.dorravik.tradesmart.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.socket.feed.FeedEngine;
import com.orhanobut.hawk.Hawk;
import com.dorravik.tradesmart.R;

public class TradingViewActivity extends AppCompatActivity {
    View view;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_view);
        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is already set here because onCreate runs setUpView before the first onResume.
        int orientation = getResources().getConfiguration().orientation;
        LogManager.i(this, "check current orientation " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            webView.setVisibility(View.GONE);
            finish();
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape keeps the activity open, so any other orientation, not just portrait,
        // finishes it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogManager.i(this, "Landscape !!!");
        } else {
            LogManager.i(this, "Portrait !!!");
            finish();
        }
    }

    private void setUpView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // The feed username is upper-cased, but the stored one is sent as stored. An empty stored
        // value is treated like a missing one.
        if (FeedEngine.getInstance().username != null) {
            webView.loadUrl("https://charts.example/tv/chart/mobilex/?user=" + FeedEngine.getInstance().username.toUpperCase());
        } else {
            String username = Hawk.get("USERNAME");
            if (username != null && !username.isEmpty()) {
                webView.loadUrl("https://charts.example/tv/chart/mobilex/?user=" + username);
            } else {
                webView.loadUrl("https://charts.example/tv/chart/mobilex");
            }
        }

    }
}
