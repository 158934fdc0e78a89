package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** First run: terms dialog and FrontAuth, then log in through Login to MainPage. */
@RunWith(RobolectricTestRunner.class)
public class LoginJourneyTest {

    @Test
    public void firstRunShowsTermsThenLoginReachesMainPage() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.login("DEMO", "demo123");
        // the terms dialog opened by itself on FrontAuth, the first screen of a first run
        assertTrue(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.tvContent) != null);
        assertEquals("DEMO", FeedEngine.getInstance().username);
        // the feed's master and the trading login chain's replies are held by the client
        assertEquals(5, FeedEngine.getInstance().DATA_STOCK.size());
        assertEquals("DEMO01", ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId());
    }
}
