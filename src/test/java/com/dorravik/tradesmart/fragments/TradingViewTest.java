package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.TradingViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** The chart tab loads the web chart of the user and the chosen stock; in landscape the full-screen chart opens. */
@RunWith(RobolectricTestRunner.class)
public class TradingViewTest {

    @Test
    public void chartOpensWithTheUserAndStock() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("demo", "demo123");
        // the stock picked on the ARO tab is synced to the quote's key the chart reads
        View aro = MarketPage.open(host, main, 1).getView();
        MarketPage.pick(host, aro.findViewById(R.id.ivSearch), "BBR");
        host.runUntil(5000, () -> MarketPage.text(aro, R.id.textSignal).equals("BULL")); // ARO has its replies

        WebView chart = MarketPage.open(host, main, 6).getView().findViewById(R.id.webView);
        assertEquals("https://charts.tradeapp.example/tv/chart/mobilex/?user=DEMO&stock=BBRI", shadowOf(chart).getLastLoadedUrl());

        MarketPage.open(host, main, 0);
        RuntimeEnvironment.setQualifiers("+land");
        MarketPage.open(host, main, 6);
        TradingViewActivity full = host.await(TradingViewActivity.class, 5000);
        assertEquals("https://charts.example/tv/chart/mobilex/?user=DEMO", shadowOf((WebView) full.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
